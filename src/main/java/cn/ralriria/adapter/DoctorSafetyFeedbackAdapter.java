/*
 * Binds safety feedback items to rows built from adapter_feed_item. Each row shows the item's
 * state mode as title, its content and its creation time, plus small picture and sound markers. A
 * freshly inflated row caches its child views in a ViewHolder stored as the view's tag, and a
 * recycled row reads that holder back.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.FetchDoctorFeedBacksRun.SafetyDoctorFeedBacksItem;

import com.norlevel.adapterbase.MyAdapterBaseAbs;

public class DoctorSafetyFeedbackAdapter extends MyAdapterBaseAbs<SafetyDoctorFeedBacksItem> {
	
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
	    final SafetyDoctorFeedBacksItem item;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_item, null); 
			holder.title=(TextView)convertView.findViewById(R.id.title);
			holder.text=(TextView)convertView.findViewById(R.id.text);
			holder.date=(TextView)convertView.findViewById(R.id.date);
			holder.pic_min_btn=(ImageView)convertView.findViewById(R.id.pic_min);
			holder.sound_min_btn=(ImageView)convertView.findViewById(R.id.sound_min);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		item=getItem(position);
		holder.title.setText(item.getStateMode());
		holder.text.setText(item.getContent());
		// A marker shows only when its count is above zero. Both branches set visibility because a
		// recycled row may still carry the marker state of another item. GONE also removes the
		// icon's space.
		if(item.getImages2Int()>0){
			holder.pic_min_btn.setVisibility(View.VISIBLE);
		}else{
			holder.pic_min_btn.setVisibility(View.GONE);
		}
		if(item.getVoices2Int()>0){
			holder.sound_min_btn.setVisibility(View.VISIBLE);
		}else{
			holder.sound_min_btn.setVisibility(View.GONE);
		}
		holder.date.setText("创建者:"+item.getCreateDatetime());
		return convertView;
    }
}
