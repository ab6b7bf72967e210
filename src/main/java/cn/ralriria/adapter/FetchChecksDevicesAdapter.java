/*
 * Shows each device item's place as the single text line of an adapter_checks_device_item row,
 * reusing rows through a ViewHolder kept in the view's tag.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.FetchDeviceByIDSRun.DevicesItem;

import com.norlevel.adapterbase.MyAdapterBaseAbs;

public class FetchChecksDevicesAdapter extends MyAdapterBaseAbs<DevicesItem> {
	
	class ViewHolder {
		TextView mTextViewName; 
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
	    final DevicesItem item;
		if (convertView == null) {
			holder=new ViewHolder();
			// Inflated without a parent, so the layout_ attributes on the XML root are not applied
			// and the list supplies its own layout parameters.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_checks_device_item, null); 
			holder.mTextViewName=(TextView)convertView.findViewById(R.id.title); 
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		item=getItem(position);
		holder.mTextViewName.setText(item.getPlace());
		return convertView;
	}
}
