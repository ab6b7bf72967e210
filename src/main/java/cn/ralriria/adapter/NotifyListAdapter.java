/*
 * Lists messages as rows with a title taken from the content, a line with the sender's username
 * and creation time, and an unread marker.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.entity.Messages;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.adapterbase.MyAdapterBaseAbs;

public class NotifyListAdapter extends MyAdapterBaseAbs<Messages> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_notify_item, null);
			holder.readtip = (TextView) convertView.findViewById(R.id.readtip);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Messages item = getItem(position);
		// The marker is set both ways on every bind, since a recycled row may carry the previous
		// message's visibility.
		if (item.getIsRead()) {
			holder.readtip.setVisibility(View.GONE);
		} else {
			holder.readtip.setVisibility(View.VISIBLE);
		}
		holder.title.setText(item.getContent());
		// The label prefixes the sender's username, and three spaces separate it from the
		// timestamp.
		holder.date.setText("发送者:"+item.getSender().getUsername()+"   "+item.getCreateDatetime());
		
		return convertView;
	}

	class ViewHolder {
		TextView readtip;
		TextView title;
		TextView date;
	}

}
