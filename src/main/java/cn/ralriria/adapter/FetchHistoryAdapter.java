/*
 * Shows history check records, one per row, with the user name as title and the creation date-time
 * as date. Rows keep their child views in a ViewHolder set as the view's tag.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.FetchHistoryChecksRun.ChecksHistoryResultItem;

import com.norlevel.adapterbase.MyAdapterBaseAbs;

public class FetchHistoryAdapter extends MyAdapterBaseAbs<ChecksHistoryResultItem> {
	
	class ViewHolder {
		TextView title;
		TextView text;
		TextView date;
		ImageView pic_min_btn;
		ImageView sound_min_btn;
	}
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		ViewHolder holder;
	    final ChecksHistoryResultItem item;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_fetch_history_item, null); 
			// Any new binding needs its findViewById added here, because a recycled row reuses
			// this holder without further lookups.
			holder.title=(TextView)convertView.findViewById(R.id.title);
			holder.date=(TextView)convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		item=getItem(position);
		holder.title.setText(item.getUserName());
		holder.date.setText(item.getCreateDateTime());
		return convertView;
    }
}
