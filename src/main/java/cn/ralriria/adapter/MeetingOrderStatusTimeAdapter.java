/*
 * Renders meeting time slots as text cells colored by slot state for one date, which
 * replaceListRef(list, date) stores and getView reads.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.MeetingRoomRun;

import com.norlevel.adapterbase.MyAdapterBaseAbs;

import java.util.List;

@SuppressWarnings("unused")
public class MeetingOrderStatusTimeAdapter extends MyAdapterBaseAbs<MeetingRoomRun.MeetingTime> {

	/**
	 * Date handed to each item's isCanCheck; the inherited one-argument replaceListRef leaves it
	 * unchanged.
	 */
	private String yyyymmdd;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_meeting_status_calendar_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MeetingRoomRun.MeetingTime item = getItem(position);
		holder.title.setText(item.getTime());
		// A slot that is not normal gets one color whatever the date; normal slots split on
		// isCanCheck for the stored date.
		if (item.isNormal()) {
			if (item.isCanCheck(yyyymmdd)) {
				holder.title.setBackgroundColor(0xff449d44);
			} else {
				holder.title.setBackgroundColor(0xffcccccc);
			}
		} else {
			holder.title.setBackgroundColor(0xffc9302c);
		}
		holder.title.setTextColor(0xffffffff);
		return convertView;
	}

	public void replaceListRef(List<MeetingRoomRun.MeetingTime> list, String strYyyyyMMdd) {
		// Set before the list is swapped in, so rows drawn for the new list see this date.
		this.yyyymmdd = strYyyyyMMdd;
		super.replaceListRef(list);
	}

	class ViewHolder {
		TextView title;

	}

}
