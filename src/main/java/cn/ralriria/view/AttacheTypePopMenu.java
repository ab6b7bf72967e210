/*
 * Shows a bottom popup where the user picks an attachment type from the body list of the result
 * bean and enters a whole-number quantity, then hands both to a listener. The constructor dims the
 * activity window right away, and the dismiss listener undoes that, so cancel, confirm and an
 * outside touch all restore the screen. Picking in the nested PopupDialog fills the unit and
 * content labels and stores the chosen entry. Confirming checks those labels and the quantity,
 * builds a TranTypeRqItem from them and closes.
 */
package cn.ralriria.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralriria.entity.TranTypeRqItem;
import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.AttacheTypeRun;

import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.utils.Utils;
import com.norlevel.view.PopupDialog;

public class AttacheTypePopMenu extends PopupWindow implements View.OnClickListener {

    private View parent;
    private Activity act;
    /**
     * Its body list supplies the choices, and the whole bean is passed back as the listener's
     * second argument.
     */
    private AttacheTypeRun.AttacheTypeResultBean it;
    private OnTranTypeOKItemListener l = null;
    /**
     * Kept as a field because show() needs its measured height to place the window.
     */
    private View currView = null;
    private PopupDialog dialog=null;
    private EditText editText;
    private TextView txt,unit;
    /**
     * Stays null until an entry is picked in the list dialog.
     */
    private AttacheTypeRun.AttacheTypeItem typeItem;

    public AttacheTypePopMenu(Activity act, View parent, final AttacheTypeRun.AttacheTypeResultBean it) {
        this.parent = parent;
        this.act = act;
        this.it = it;
        currView = View.inflate(act, R.layout.dialog_tran_type, null);
        // Measuring with zero specs, which is UNSPECIFIED, gives the content's natural size;
        // without it getMeasuredHeight() in show() would be 0.
        currView.measure(0, 0);
        currView.startAnimation(AnimationUtils.loadAnimation(act, R.anim.slide_in_from_bottom));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(Utils.dip2px(act, 300));
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(currView);
        editText = (EditText) currView.findViewById(R.id.tip);
        txt = (TextView) currView.findViewById(R.id.txt);
        unit = (TextView) currView.findViewById(R.id.unit);
        currView.findViewById(R.id.btnSel).setOnClickListener(this);
        currView.findViewById(R.id.btnOK).setOnClickListener(this);
        currView.findViewById(R.id.btnCancel).setOnClickListener(this);
        // Dimming starts at construction, not at show(), so a menu that is built but never shown
        // leaves the activity at 0.6 alpha.
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.alpha = 0.6f;
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        act.getWindow().setAttributes(lp);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        // Resets alpha to 1 and clears the dim flag, the exact reverse of the constructor's
        // dimming.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = act.getWindow().getAttributes();
                lp.alpha = 1f;
                act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                act.getWindow().setAttributes(lp);
            }

        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnSel) {
            showPopupDialog();
        } else if (id == R.id.btnOK) {
            showTypeOK();
        } else if (id == R.id.btnCancel) {
            dismiss();
        }
    }

    /**
     * The guard stops a second list dialog from opening on top of one that is already showing.
     */
    private void showPopupDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Labels keep body order, so a tapped position maps straight back to the same body index.
        String[] item = new String[it.getBody().size()];
        for (int i = 0; i < it.getBody().size(); i++) {
            item[i] = it.getBody().get(i).getContent();
        }
        dialog = new PopupDialog(act, null, item);
        dialog.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
            @Override
            public void onDialogItem(int position, Object item) {
                // Position indexes the body list, so the unit, label and stored entry all come
                // from one element.
                unit.setText(it.getBody().get(position).getUnit());
                txt.setText(it.getBody().get(position).getContent());
                typeItem = it.getBody().get(position);
            }
        });
        dialog.show();
    }

    private void showTypeOK() {
        // In this class only a list choice sets the unit label, so it serves as the check that a
        // type was picked; an entry with a blank unit is refused the same way.
        if (ParamsCheckUtils.isNull(unit.getText().toString().trim())) {
            Toast.makeText(act, "类型不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        String countText = editText.getText().toString().trim();
        if (ParamsCheckUtils.isNull(countText)) {
            Toast.makeText(act, "数量不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // A quantity that is not a whole number in int range, such as "1.5", is refused with a
        // toast. For example, "12" gives 12.
        int count;
        try {
            count = Integer.parseInt(countText);
        } catch (NumberFormatException e) {
            Toast.makeText(act, "数量格式不正确", Toast.LENGTH_LONG).show();
            return;
        }
        // The listener runs before dismiss(), so it sees the window still open and the activity
        // still dimmed.
        TranTypeRqItem tranTypeItem = new TranTypeRqItem(typeItem,
                count);
        if (l != null) {
            l.onTranTypeOKItem(tranTypeItem, it);
        }
        dismiss();
    }

    /**
     * With NO_GRAVITY the y offset counts from the top: screen height minus content height minus
     * 40 px. For example, 1920 and 600 give y = 1280.
     */
    public void show() {
        final  DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, dm.heightPixels-currView.getMeasuredHeight()-40);
        this.update();
    }

    public void setOnTranTypeOKItemListener(OnTranTypeOKItemListener tranType) {
        this.l = tranType;
    }

    /**
     * The second argument is the result bean from the constructor, typed as Object.
     */
    public interface OnTranTypeOKItemListener {
        public void onTranTypeOKItem(TranTypeRqItem it, Object obj);
    }

}
