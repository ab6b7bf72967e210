/*
 * Lets the user draw a signature and submits it as a Base64 PNG, together with the text view's
 * text and the CODE extra, to an endpoint chosen by the MODE extra. Each response message is shown
 * as a toast, and the screen closes only on a 200 result.
 */
package cn.ralriria.gtwymgr.act;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralriria.protocol.LURLInterface;
import cn.ralriria.protocol.UpdateWasteLiveRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.BitmapToBaseUtils;
import com.norlevel.view.LinePathView;

import java.io.ByteArrayOutputStream;

/**
 * 电子签名
 *
 */
public class SignAct extends HttpLoginMyActBase {
	private LinePathView mPathView;
	private TextView txt;
	/**
	 * Request id that matches the submit response in onHttpResult.
	 */
	private int ID_SUBMIT = 16;

	private String MODE, CODE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras must be present. MODE picks the endpoint, and CODE is sent with the signature.
		MODE = getIntent().getExtras().getString("MODE");
		CODE = getIntent().getExtras().getString("CODE");
		addTextNav("验证结果");
		this.addViewFillInRoot(R.layout.act_sign);
		mPathView = (LinePathView) findViewById(R.id.LiView);
		txt = (TextView) findViewById(R.id.txt);
		addBottomView(R.layout.tools_sign_todobar);
		findViewById(R.id.btnClear).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空画布
				mPathView.clear();
				// 设置画布背景颜色
				mPathView.setBackColor(Color.WHITE);
				// 设置画笔默认宽度
				mPathView.setPaintWidth(20);
				// 设置默认画笔颜色
				mPathView.setPenColor(Color.BLACK);
			}
		});
		findViewById(R.id.btnSubmit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submits only after the canvas has been drawn on; otherwise it shows a toast.
				if (mPathView.getTouched()) {
					submit();
				} else {
					Toast.makeText(SignAct.this, "您没有签名~", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void submit() {
		String text = txt.getText().toString();
		Bitmap mBitmap = mPathView.getCachebBitmap();
		if (mBitmap == null) {
			showToast("图片不能为空");
		} else {
			String quest = "";
			if ("waste".equals(MODE)) {
				quest = LURLInterface.GET_checkwaste();
			}
			if ("live".equals(MODE)) {
				quest = LURLInterface.GET_checklive();
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);// 压缩位图
			byte[] bitmapByte = baos.toByteArray();// 取出压缩后的字节数组
			String base64 = "";
			if (bitmapByte == null) {
				base64 = BitmapToBaseUtils.bitmapToBase64(mBitmap);// 将位图作为Base64字符串
			} else {
				// Base64.DEFAULT breaks the output into lines.
				base64 = Base64.encodeToString(bitmapByte, Base64.DEFAULT);
			}
			quickHttpRequest(ID_SUBMIT, new UpdateWasteLiveRun(quest, text,
					base64, CODE));
		}
	}

	@Override
	protected void onHttpResult(int requestId,
			HttpResultBeanBase resultBeanBase, Object queryobject) {
		if (requestId == ID_SUBMIT) {
			showToast(resultBeanBase.getMsg());
			// Failed results keep the screen open so the user can sign and submit again.
			if (resultBeanBase.isCODE_200()) {
				this.finish();
			}
		}
	}
}
