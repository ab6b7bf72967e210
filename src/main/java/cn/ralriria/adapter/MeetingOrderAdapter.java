/*
 * Shows meeting orders, one per row, with title, status name, content, start and end time, room
 * name and the applying user's real name. Most of these follow a fixed label. Rows reuse a static
 * Holder kept in the view tag.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.MyMeetingOrderRun.MeetingOrderItem;

import com.norlevel.adapterbase.MyImgAdapterBaseAbs;

public class MeetingOrderAdapter extends MyImgAdapterBaseAbs<MeetingOrderItem> {
	
	public static class Holder{
		public TextView title; 
		public TextView status;  
		public TextView content; 
		public TextView startTime;  
		public TextView endTime; 
		public TextView user; 
		public TextView meetingroom; 
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		Holder holder;
	     final MeetingOrderItem item;
		if (convertView == null) {
			holder=new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_metting_order_item, null); 
			holder.title=(TextView)convertView.findViewById(R.id.title);
			holder.status=(TextView)convertView.findViewById(R.id.status);
			holder.content=(TextView)convertView.findViewById(R.id.content);
			holder.startTime=(TextView)convertView.findViewById(R.id.startTime);
			holder.endTime=(TextView)convertView.findViewById(R.id.endTime);
			holder.user=(TextView)convertView.findViewById(R.id.user);
			holder.meetingroom=(TextView)convertView.findViewById(R.id.meetingroom);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		item=getItem(position);
		// Every field is rewritten on each bind, so a recycled row shows nothing of its previous
		// order.
		holder.title.setText(item.getTitle()); 
		// Chained getters require each order to have a mode, a meeting room and an apply user; a
		// null in any of them throws while the row binds.
		holder.status.setText(item.getMode().getName());
		holder.content.setText("内容："+item.getContent());
		holder.startTime.setText("开始时间:"+item.getStartTime());
		holder.endTime.setText("结束时间:"+item.getEndTime());
		holder.meetingroom.setText("地址:"+item.getMeetingRoom().getName());
		holder.user.setText("邀请人:"+item.getApplyUser().getRealname());
		
		

		return convertView;
	        
    }
	 
	
}
