/*
 * Lists the devices whose beacons the phone currently sees. Each beacon report from the base class
 * is turned into one server request (16) keyed by minor values and Bluetooth addresses. The reply
 * fills the list, and tapping a device opens the check history for its place. An empty view is
 * added or removed as the list empties or fills.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralriria.adapter.FetchChecksDevicesAdapter;
import cn.ralriria.gtwymgr.act.base.BluetoothBaseAct;
import cn.ralriria.ibeacon.IBeaconClass;
import cn.ralriria.protocol.FetchDeviceByIDSRun;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;

import java.util.List;

/*
* 当前设备列表
*/
public class FetchChecksDevicesAct extends BluetoothBaseAct implements AdapterView.OnItemClickListener
{
	private PullToRefreshListView refreshgridview;
	private FetchChecksDevicesAdapter adapter;
	/**
	 * Created at most once while the list is empty, and dropped again when items arrive.
	 */
	private View emptyView=null;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addTextNav("当前设备列表");
		refreshgridview = (PullToRefreshListView) findViewById(R.id.refreshgridview);
		// Pull is off, so the list changes only through beacon reports.
		refreshgridview.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new FetchChecksDevicesAdapter();
		refreshgridview.setAdapter(adapter);
		refreshgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				FetchChecksDevicesAct.this.onRefresh();
				FetchChecksDevicesAct.this.hideLoading(true);
			}
		});
		refreshgridview.setOnItemClickListener(this);
		
		onRefresh();
	}
    
	@Override
	protected void addFillInView() {
		addViewFillInRoot(R.layout.act_checks_devices_list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// The list position is one more than the adapter index, so position 1 is item 0.
		FetchDeviceByIDSRun.DevicesItem item = adapter.getItem(position - 1);
				Intent intent = new Intent(FetchChecksDevicesAct.this,
						FetchChecksUsersHistoryListAct.class);
				intent.putExtra("DevicePlaceId", item.getDevicePlaceId());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
	}
	
	@Override
	public void onHttpForResult(int requestId, HttpResultBeanBase resultBean,
			Object obj) {
		super.onHttpForResult(requestId, resultBean, obj);
	}
	@Override
	protected void setPlaceState(BluetoothBaseAct.PLACE_STATE placestate, String msg)
	{
		super.setPlaceState(placestate, msg);
		// The place banner is hidden once a place is found and visible in every other scan state.
		if(ScanState==BluetoothBaseAct.PLACE_STATE.FOUND_PLACE)PlaceState.setVisibility(View.GONE);
		else PlaceState.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onLightenMinor(List<IBeaconClass.IBeacon> list){
		// No beacons in range means no devices, so the list is cleared without asking the server.
		if(list==null||list.isEmpty()){
			adapter.clear();
			setEmpty();
			return;
		}
		// The two arrays are parallel: index i holds the minor and address of the same beacon. For
		// example, beacons with minors 5 and 9 give minors {"5","9"}.
		String[] minors=new String[list.size()];
		String[] addresses=new String[list.size()];
		for(int index=0;index<list.size();index++){
			minors[index]=String.valueOf(list.get(index).getMinor());
			addresses[index]=list.get(index).getBluetoothAddress();
		}
		quickHttpRequest(16,new FetchDeviceByIDSRun(minors,addresses));
	}

	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase resultBean, Object obj){
		if(16==requestId){
			 if(resultBean.isCODE_200()){
				FetchDeviceByIDSRun.DevicesResultBean devicesResult=(FetchDeviceByIDSRun.DevicesResultBean)resultBean;
				adapter.replaceListRef(devicesResult.getBody());
			}
			// Runs after failures too, so the empty view follows whatever the list holds.
			setEmpty();
		}
		
	}
	private void setEmpty(){
		if(adapter.getCount()<=0){
			if(this.emptyView==null){
				this.emptyView = this.getEmptyView();
				refreshgridview.setEmptyView(this.emptyView);
			}
		}else{
			if(emptyView!=null){
				((ViewGroup)emptyView.getParent()).removeView(emptyView);
				emptyView=null;
			}
		}
	}
		
}
