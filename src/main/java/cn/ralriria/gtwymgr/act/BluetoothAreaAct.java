/*
 * Fetches the floor areas and shows each as a tappable tag. Tapping one opens BluetoothMap for
 * that area and closes this screen. The latest response is kept in flowResult so that a tag's
 * click can look up its area from the view id it was given.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.protocol.FetchFlowRun;

import com.alibaba.fastjson.JSON;
import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.velsanix.algorithm.tag.TagsLayout;

import java.util.List;

public class BluetoothAreaAct extends HttpLoginMyActBase {

	private TagsLayout stlayout;
	private static final int ID_GET_STATE = 17;
	private FetchFlowRun.FlowResultBean flowResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav("楼层名");
		addViewFillInRoot(R.layout.act_area);
		stlayout = (TagsLayout) findViewById(R.id.stlayout);
		onRefresh();
	}

	@Override
	protected void onRefresh() {
		quickHttpRequest(ID_GET_STATE, new FetchFlowRun());
	}

	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase httpresult, Object obj) {
		if (ID_GET_STATE == requestId) {
			if (httpresult.isCODE_200()) {
				flowResult = (FetchFlowRun.FlowResultBean) httpresult;
				setTags(flowResult.getBody());
			} else {
				showErrorToast(httpresult.getMsg());
			}
		}
	}

	public void setTags(List<FetchFlowRun.FLowItem> mTags) {
		// Clearing first keeps a repeated refresh from adding a second set of tags; one
		// layout-params object is shared by every tag.
		stlayout.removeAllViews();
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (FetchFlowRun.FLowItem tag : mTags) {
			final TextView tv = new TextView(this);
			stlayout.addView(tv, lp);
			tv.setText(tag.getName());
			// The area id doubles as the view id, which the click handler reads back to find the
			// area in flowResult.
			tv.setId(tag.getAreaId());
			tv.setTextColor(Color.GRAY);
			tv.setBackgroundResource(R.drawable.rounded_n);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FetchFlowRun.FLowItem area = flowResult.getIndexByAreaId(v.getId());
					startBluetoothMapAct(area);
					finish();
				}
			});
		}
	}

	private void startBluetoothMapAct(FetchFlowRun.FLowItem area) {
		Intent intentmap = new Intent(this, BluetoothMap.class);
		// The area is serialized with fastjson and passed under the key "FLowItem".
		intentmap.putExtra("FLowItem", JSON.toJSONString(area));
		intentmap.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intentmap);
	}
}
