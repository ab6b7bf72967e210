/*
 * Shows a room's time slots as colored cells and reads back the chosen slots. Each cell's color
 * follows a priority: selected first, then normal and bookable on the stored date, then normal but
 * not bookable, else the remaining color. setCanCheck swaps the date and redraws. getTimes
 * collects the selected slot IDs, and isContinuous checks that the selected slots form at most one
 * unbroken run.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.MeetingRoomRun;
import cn.ralriria.protocol.MeetingRoomRun.MeetingTime;

import com.norlevel.adapterbase.MyAdapterBaseAbs;

import java.util.ArrayList;
import java.util.List;

/**时间控件,外面可以改变是否可用,如果要调用时,都要调用一下*/
public class MeetingOrderCreateTimeAdapter extends MyAdapterBaseAbs<MeetingRoomRun.MeetingTime> {
	
	private String yyyymmdd;
	public MeetingOrderCreateTimeAdapter(String yyyymmdd) {
		this.yyyymmdd=yyyymmdd;
	}
	
	class ViewHolder {
		TextView title;
	}
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		ViewHolder holder;
	    final MeetingTime item;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_meeting_create_calendar_item, null); 
			holder.title=(TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		item=getItem(position);
		holder.title.setText(item.getTime());
		// Selection wins over availability, so a selected slot looks the same whether or not it is
		// bookable on the date.
		if(item.getSel()){
			holder.title.setBackgroundColor(0xff286090);
		}else if(item.isNormal()){
			if(item.isCanCheck(yyyymmdd)){
				holder.title.setBackgroundColor(0xff449d44);
			}else{
				holder.title.setBackgroundColor(0xffcccccc);
			}
		}else{
			holder.title.setBackgroundColor(0xffc9302c);
		}
		holder.title.setTextColor(0xffffffff);
		return convertView;
    }
	
	public void setCanCheck(String yyyymmdd){
		this.yyyymmdd=yyyymmdd;
		notifyDataSetChanged();
	}
	
	public String[] getTimes(){
		List<String> times=new ArrayList<String>();
		for (int i = 0; i < getCount(); i++) {
			MeetingTime mt=getItem(i);
			if(mt.getSel()){
				times.add(mt.getId());
			}
		}
		// Returns null rather than an empty array when nothing is selected, so callers must check
		// for null. The IDs keep list order.
		if(times.size()<=0){
			return null;
		}
		String[] t=new String[times.size()];
		times.toArray(t);
		return t;
	}
	
	/*时间是否连续的*/
	public boolean isContinuous(){
		// Counts runs of consecutive selected slots in list order. Selections at slots 1, 2, 3
		// give one run and true, and at 1, 2, 4 give two runs and false. No selection gives zero
		// runs and true.
		int count=0; //选中时间的段数
		boolean inRun=false;
		for (MeetingTime mt:getListRef()) {
			if(mt.getSel()){
				if(!inRun){
					count++;
				}
				inRun=true;
			}else{
				inRun=false;
			}
		}
		return count<=1; //最多一段选中时间，算 连续的
	}
	
}
