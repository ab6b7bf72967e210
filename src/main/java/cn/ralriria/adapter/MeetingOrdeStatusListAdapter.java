/*
 * Lists meeting rooms, each row showing the room name, its capacity and a nested grid of time
 * slots. The grid is driven by a MeetingOrderStatusTimeAdapter fed with the room's times and the
 * stored date string. The grid's invalid-position touch callback is passed to the registered
 * OnGridViewListener together with that row's room. setCanCheck swaps the date and redraws, so
 * every nested adapter is fed again with the new date.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.MeetingRoomRun.MeetingRoomItem;

import com.norlevel.adapterbase.MyAdapterBaseAbs;
import com.norlevel.view.MyGridView;

public class MeetingOrdeStatusListAdapter extends MyAdapterBaseAbs<MeetingRoomItem> {
	
	private String yyyymmdd;
	public MeetingOrdeStatusListAdapter(String yyyymmdd) {
		this.yyyymmdd=yyyymmdd;
	}
	
	class ViewHolder {
		TextView title;
		TextView text;
		MyGridView gridlayout;
		TextView usercount;
		MeetingOrderStatusTimeAdapter adapter;
	}
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		ViewHolder holder;
	    final MeetingRoomItem item;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_meeting_create_item, null); 
			holder.title=(TextView)convertView.findViewById(R.id.title);
			holder.gridlayout=(MyGridView)convertView.findViewById(R.id.gridlayout);
			holder.usercount=(TextView)convertView.findViewById(R.id.usercount);
			// Each row owns one nested time adapter, created and recycled with the row. On rebind
			// it only receives new data, and no new adapter is set.
			holder.adapter=new MeetingOrderStatusTimeAdapter();
			holder.gridlayout.setAdapter(holder.adapter);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		item=getItem(position);
		holder.usercount.setText("可容纳"+item.getMeetingRoom().getMaxPeopleCount()+"人");
		holder.title.setText(item.getMeetingRoom().getName());
		holder.adapter.replaceListRef(item.getTime(),yyyymmdd);
		// The listener reads the room from the grid's tag, so after recycling it reports the room
		// currently bound to the row.
		holder.gridlayout.setTag(item);
		holder.gridlayout.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
			@Override
			public boolean onTouchInvalidPosition(MyGridView gridView, int position) {
				// Returns false when no listener is registered; otherwise the listener's answer
				// goes back to the grid.
				if(onGridViewListener!=null){
					MeetingRoomItem item=(MeetingRoomItem)gridView.getTag();
					return onGridViewListener.onGridView(item);
				}
				return false;
			}});
		return convertView;
    }
	
	public void setCanCheck(String yyyymmdd){
		this.yyyymmdd=yyyymmdd;
		notifyDataSetChanged();
	}
	

	public void setOnGridViewListener(OnGridViewListener onGridViewListener){
		this.onGridViewListener=onGridViewListener;
	}
	private OnGridViewListener onGridViewListener;
	public interface OnGridViewListener{
		boolean onGridView(MeetingRoomItem item);
	}
	
}
