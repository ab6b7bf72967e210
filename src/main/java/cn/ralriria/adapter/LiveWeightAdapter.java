/*
 * Lists live-weight waste types, showing each type's name in a single title view per row. The
 * Holder is a static nested class, so it holds no adapter reference, and rows reuse it through the
 * view tag.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.LiveWasteWeightTypeRun.LiveWeightWasteType;

import com.norlevel.adapterbase.MyAdapterBaseAbs;

public class LiveWeightAdapter extends MyAdapterBaseAbs<LiveWeightWasteType> {
	
	public static class Holder{
		public TextView title;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
	    final LiveWeightWasteType item;
		if (convertView == null) {
			holder=new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_live_weight, null); 
			holder.title=(TextView)convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		item=getItem(position);
		holder.title.setText(item.getNAME());
		return convertView;
    }
}
