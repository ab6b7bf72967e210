/*
 * Lists messages as rows showing the message content and its creation time. Each inflated row
 * keeps its child views in a Holder stored as the view tag, so recycled rows skip the lookups.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralriria.entity.Messages;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.adapterbase.MyImgAdapterBaseAbs;

public class NotifyHomeAdapter extends MyImgAdapterBaseAbs<Messages> {

	public NotifyHomeAdapter() {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_home_list_item, null);
			holder.home_icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.item_text = (TextView) convertView.findViewById(R.id.text);
			holder.item_des = (TextView) convertView.findViewById(R.id.des);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Messages item = getItem(position);
		
		holder.item_text.setText(item.getContent());
		holder.item_des.setText(item.getCreateDatetime());
		return convertView;
	}

	class Holder {
		public TextView item_text,item_des;
		public ImageView home_icon;
	}

}
