/*
 * Rates a finished order: with bReadOnly it shows the stored stars and feedback and hides the
 * submit button; otherwise it marks the order complete as soon as it opens and lets the user send
 * stars and feedback. Both requests reply with an updated order, which replaces the field and is
 * broadcast under the order-state action. A successful rating also closes the screen.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.ralriria.entity.Orders;
import cn.ralriria.gtwymgr.R;
import cn.ralriria.protocol.CloseOrderRun;
import cn.ralriria.protocol.CompleteOrderRun;
import cn.ralriria.protocol.StarOrderRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.MyRatingBar;

/**
* 评分.
*/
public class StartOrderAct extends HttpLoginMyActBase {

	/**
	 * Request ids that onHttpResult uses to tell the rating reply from the completion reply.
	 */
	private final static int ID_STAR = 16;
	private final static int ID_COM = 18;

	private boolean bReadOnly;

	private EditText edit1;
	private MyRatingBar mRatingBar;

	/**
	 * Last value reported by the rating listener. The bar is not read at submit time, so this
	 * stays 0 until the listener fires.
	 */
	private int currCount;

	private Orders order;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bReadOnly = getIntent().getExtras().getBoolean("bReadOnly");
		order = (Orders) getIntent().getExtras().getSerializable("Orders");

		addTextNav("评分");
		addViewFillInRoot(R.layout.act_start_order);

		// The tip shows only when the order's materiel flag is exactly 1.
		this.findViewById(R.id.tip).setVisibility(
				order.getUseMateriel() == 1 ? View.VISIBLE : View.GONE);

		edit1 = (EditText) findViewById(R.id.edit1);
		mRatingBar = (MyRatingBar) findViewById(R.id.ratingbar);
		mRatingBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {

			@Override
			public void onChange(MyRatingBar view, int oldCount, int newCount) {
				currCount = newCount;
			}
		});

		if (bReadOnly) {
			mRatingBar.setTouchRating(false);
			mRatingBar.setClickRating(false);
			edit1.setEnabled(false);

			mRatingBar.setCount(order.getStarValue());

			if (!ParamsCheckUtils.isNull(order.getFeedback())) {
				edit1.setText(order.getFeedback());
			} else {
				edit1.setHint("没有评价内容");
			}

			this.findViewById(R.id.submit_btn).setVisibility(View.GONE);
		} else {
			this.findViewById(R.id.submit_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							agreeAction();
						}
					});

			// Completion is sent as soon as an editable screen opens, before any rating is
			// submitted.
			this.completeTodoAction();
		}
	}

	private void completeTodoAction() {
		this.quickHttpRequest(ID_COM, new CompleteOrderRun(order.getOrderId()));
	}

	private void agreeAction() {
		String feedback = edit1.getText().toString().trim();

		this.quickHttpRequest(ID_STAR,
				new StarOrderRun(order.getOrderId(), String.valueOf(currCount),
						feedback));
	}

	@Override
	protected void onHttpResult(int reqId, HttpResultBeanBase result,
			Object cacheObject) {
		if (reqId == ID_STAR) {
			if (result.isCODE_200()) {
				// Both replies are read as CloseOrderRun.OrderResultBean, and the returned order
				// replaces the one taken from the intent.
				order = ((CloseOrderRun.OrderResultBean) result).getBody();

				this.sendNewOrderBroadcast();

				finish();

				this.showSuccessToast(result.getMsg());
			} else {
				this.showErrorToast(result.getMsg());
			}
		} else if (reqId == ID_COM) {
			if (result.isCODE_200()) {
				order = ((CloseOrderRun.OrderResultBean) result).getBody();
				this.sendNewOrderBroadcast();

				this.showSuccessToast(result.getMsg());
			} else {
				this.showErrorToast(result.getMsg());
			}
		}
	}

	private void sendNewOrderBroadcast() {
		// Receivers get the refreshed order under the same "Orders" key the intent used.
		Intent intent = new Intent("com.ralriria.sls.order.state");
		intent.putExtra("Orders", order);
		this.sendBroadcast(intent);
	}

}
