/*
 * Dialog that lets the user attach at most one picture, optionally tick a material checkbox, and
 * report both on OK. The picture data lives in the shared reference instance of
 * BitmapDataListInstanceUtils: it is cleared on construction and on cancel and read on OK. Setters
 * may be called before onCreate; they store values in fields that onCreate applies once the views
 * exist. The host activity must forward onActivityResult so the picker's result reaches utils.
 */
package cn.ralriria.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;

import com.norlevel.imgutils.BitmapDataListInstanceUtils;
import com.norlevel.imgutils.IPopMenuUtils;
import com.norlevel.imgutils.PopMenuUtils;
import com.norlevel.view.MyDialog;

public class ConfirmImgMaterielDialog extends MyDialog implements View.OnClickListener {
    private OnDialogCheckedImgListener l = null;
    private CheckBox checkedMateriel;
    private TextView tipTxt;
    private ViewGroup li;
    private IPopMenuUtils utils = null;
    /**
     * Pending values kept so that setters called before onCreate still take effect.
     */
    private boolean bVisiable = false;
    private String tip = "";
    private View.OnClickListener listener;

    public ConfirmImgMaterielDialog(Activity context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        utils = new PopMenuUtils(context);
        // One picture in one column, which fits OK reading only the first list element.
        utils.setMaxPic(1);
        utils.setNumColumns(1);
        // Clears pictures left in the shared list by an earlier use.
        BitmapDataListInstanceUtils.getRefInstance().clear();//清空图片数据
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_img_materiel_dialog);
        checkedMateriel = (CheckBox) findViewById(R.id.checkedMateriel);
        tipTxt = (TextView) findViewById(R.id.tip);
        li = (ViewGroup) findViewById(R.id.li);
        li.addView(utils.InitBitmapView());
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        // Applies any values that were set before the views existed.
        setCheckedMaterielVisiable(bVisiable);
        setTip(tip);
        setlinkbtn();
    }

    private void setlinkbtn() {
        SpannableString str = new SpannableString("物料选择");
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (null != listener)
                    listener.onClick(view);
            }
        };
        TextView linkbtn = (TextView) findViewById(R.id.linkbtn);
        // Span 0 to 4 covers all four characters of the label, so the whole text is clickable.
        str.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkbtn.setText(str);
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        linkbtn.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Every button closes the dialog. Cancel discards the picture, while OK leaves the shared list
     * as it is.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            BitmapDataListInstanceUtils.getRefInstance().clear();//清空图片数据
        } else if (id == R.id.ok) {
            if (l != null) {
                String path = "";
                // With no picture chosen, the listener gets an empty path.
                if (!BitmapDataListInstanceUtils.getRefInstance().getListRef().isEmpty())
                    path = BitmapDataListInstanceUtils.getRefInstance().getListRef().get(0).getFileLocalPath();
                l.onCheckedItem(checkedMateriel.isChecked(), path);
            }
        }
        dismiss();
    }

    public void setCheckedMaterielVisiable(boolean visiable) {
        bVisiable = visiable;
        if (null != checkedMateriel) {
            if (bVisiable)
                checkedMateriel.setVisibility(View.VISIBLE);
            else
                checkedMateriel.setVisibility(View.GONE);
        }
    }

    public void setTip(String tip) {
        this.tip = tip;
        if (null != tipTxt) {
            tipTxt.setText(tip);
            // Any call makes the tip visible, even one with an empty string.
            tipTxt.setVisibility(View.VISIBLE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        utils.onBitmapUtilsMyActivityResult(requestCode, resultCode, data);
    }

    public void setOnDialogCheckedListener(OnDialogCheckedImgListener l) {
        this.l = l;
    }

    public interface OnDialogCheckedImgListener {
        public void onCheckedItem(boolean isChecked, String PicPath);
    }
}
