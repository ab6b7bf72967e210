/*
 * Bottom popup that collects a typed reason for cancelling an order and passes it, together with a
 * caller-supplied object, to a listener. OK is refused with a toast when ParamsCheckUtils.isNull
 * accepts the text. Cancel simply closes the popup.
 */
package cn.ralriria.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.ralriria.gtwymgr.act.R;

import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.utils.Utils;

/**
 * 取消工单原因的pupu
 *
 */
public class DispatchCancelOrderPopMenu extends PopupWindow implements
        View.OnClickListener {

	private View parent;
	private Activity act;
	private OnDialogOKListener l = null;
	private EditText editText;
	/**
	 * Opaque object that is handed back unchanged to the listener.
	 */
	private Object it;

	public DispatchCancelOrderPopMenu(Activity act, View parent,Object it) {
		this.parent = parent;
		this.act = act;
		this.it=it;
		View view = View.inflate(act, R.layout.dialog_dispatch_cancel_order,
				null);
		view.startAnimation(AnimationUtils.loadAnimation(act,
				R.anim.slide_in_from_bottom));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(Utils.dip2px(act, 300));
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		editText = (EditText) view.findViewById(R.id.tip);
		view.findViewById(R.id.btnOK).setOnClickListener(this);
		view.findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btnCancel) {
			dismiss();
		} else if (id == R.id.btnOK) {
			// The reason is passed untrimmed, so surrounding spaces reach the listener.
			String reason = editText.getText().toString();
			if(ParamsCheckUtils.isNull(reason)){
				Toast.makeText(act, "原因不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// The popup closes before the listener runs, so the listener can open other windows
			// without overlapping this one.
			this.dismiss();
			if (l != null) {
				l.onOKItem(reason,it);
			}
		}
	}

	public void show() {
		// Anchored to the bottom of the parent's window with no offset.
		showAtLocation(parent, Gravity.BOTTOM,  0, 0);
		this.update();
	}

	public void setOnDialogOKListener(OnDialogOKListener tranType) {
		this.l = tranType;
	}

	public interface OnDialogOKListener {
		public void onOKItem(String it, Object obj);
	}

}
