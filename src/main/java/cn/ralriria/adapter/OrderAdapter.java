/*
 * Lists work orders as rows with a type icon, type name, colored state, HTML-rendered content,
 * creation time and markers for attached pictures, voice and video. replaceListRef,
 * addToListBack(list) and changeOrderState each end in sortRed2Top, which moves orders in state 8
 * ahead of the rest. changeOrderState swaps in an updated copy of an order matched by id.
 * tryRemoveOrder drops a matched order without re-sorting.
 */
package cn.ralriria.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralriria.entity.Orders;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.adapterbase.MyImgAdapterBaseAbs;

import java.util.Comparator;
import java.util.List;

public class OrderAdapter extends MyImgAdapterBaseAbs<Orders> {
	
	/**
	 * Icons picked by work type: index 0 for type 1 and for any unknown type, index 1 for type 2,
	 * and index 2 for type 3.
	 */
	static final int[] nRes = new int[] {
		R.drawable.icon_cleaning,
		R.drawable.icon_ship,
		R.drawable.icon_repair
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_order_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.order = (TextView) convertView.findViewById(R.id.order);
			holder.des = (TextView) convertView.findViewById(R.id.des);
			holder.pic_min_btn = convertView.findViewById(R.id.pic_min_btn);
			holder.sound_min_btn = convertView.findViewById(R.id.sound_min_btn);
			holder.video_min_btn = convertView.findViewById(R.id.video_min_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Orders order = getItem(position);
		holder.icon.setImageResource(getWorkTypes(order.getWorkType().getMode()));
		holder.text.setText(order.getWorkType().getName());
		holder.status.setTextColor(getTextColor(order.getOrderState().getMode()));
		holder.status.setText(order.getOrderState().getName());
		// Content is parsed as HTML markup, so tags in it are rendered rather than shown as text.
		holder.order.setText(Html.fromHtml(order.getContent()));
		holder.des.setText(order.getCreateDatetime());
		// Each marker shows only when its file list is non-null and non-empty; both branches set
		// visibility because rows are recycled.
		if (null != order.getImageFiles() && !order.getImageFiles().isEmpty()) {
			holder.pic_min_btn.setVisibility(View.VISIBLE);
		} else {
			holder.pic_min_btn.setVisibility(View.GONE);
		}
		if (null != order.getVoiceFiles() && !order.getVoiceFiles().isEmpty()) {
			holder.sound_min_btn.setVisibility(View.VISIBLE);
		} else {
			holder.sound_min_btn.setVisibility(View.GONE);
		}
		if (null != order.getVideosFiles() && !order.getVideosFiles().isEmpty()) {
			holder.video_min_btn.setVisibility(View.VISIBLE);
		} else {
			holder.video_min_btn.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void changeOrderState(Orders order) {
		if (order == null) {
			return;
		}
		// Searches from the end and replaces only the first match found there; if no order has
		// this id, nothing is added, but the list is still re-sorted.
		for (int i = getCount() - 1; i >= 0; i--) {
			if (getItem(i).getOrderId().equals(order.getOrderId())) {
				this.remove(i);
				// 在列表头部插入指定数据对象
				this.addToListHead(order);
				break;
			}
		}
		sortRed2Top();
	}

	public void tryRemoveOrder(Orders order) {
		if (order == null) {
			return;
		}
		for (int i = getCount() - 1; i >= 0; i--) {
			if (getItem(i).getOrderId().equals(order.getOrderId())) {
				this.remove(i);
				break;
			}
		}
	}

	@Override
	public void replaceListRef(List<Orders> list) {
		super.replaceListRef(list);
		sortRed2Top();
	}

	@Override
	public void addToListBack(List<Orders> list) {
		super.addToListBack(list);
		sortRed2Top();
	}

	private void sortRed2Top() {
		this.sort(new Comparator<Orders>() {

			@Override
			public int compare(Orders lhs, Orders rhs) {
				boolean leftIsRed = isRed(lhs);
				boolean rightIsRed = isRed(rhs);
				// State 8 orders compare before the rest, and any two orders in the same group
				// compare equal, so order within a group comes from the sort itself; states 3, 8,
				// 1, 8 end with both 8s first.
				if (rightIsRed && !leftIsRed) {
					return 1;
				}

				if (leftIsRed && !rightIsRed) {
					return -1;
				}
				return 0;
			}
		});
	}

	private boolean isRed(Orders item) {
		// 状态为8的工单以红色显示
		return 8 == item.getOrderState().getMode();
	}
	
	private int getWorkTypes(int workTypeId) {
		int result = nRes[0];
		switch (workTypeId) {
		case 1:
			result = nRes[0];
			break;
		case 2:
			result = nRes[1];
			break;
		case 3:
			result = nRes[2];
			break;
		}
		return result;
	}

	final int getTextColor(int orderStateId) {
		// States without a case keep this default color; states 2 to 5 share one color, and state
		// 8, the state isRed tests, gets its own.
		int color = 0xff0c9cd0;

		switch (orderStateId) {
		case 2:
		case 3:
		case 4:
		case 5:
			color = 0xff666666;
			break;
		case 8:
			color = 0xffff0000;
			break;
		default:
			break;
		}

		return color;
	}

	class Holder {

		public ImageView icon;
		public TextView text;
		public TextView status;
		public TextView order;
		public TextView des;
		public View pic_min_btn;
		public View sound_min_btn;
		public View video_min_btn;
		
	}

}
