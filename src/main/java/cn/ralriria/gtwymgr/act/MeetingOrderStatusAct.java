/*
 * Lets the user pick a date on a DateScroller and shows room availability for it, loading
 * MeetingRoomRun for that date on create, on pull-down and on each date tap. The date is kept as a
 * zero-padded year-month-day string, and the same string feeds the request, the adapter's check,
 * the nav title and the extra passed to the create screen. Choosing a room, either from a list row
 * or through the adapter's grid callback, opens MeetingOrderCreateAct and finishes this screen.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralriria.adapter.MeetingOrdeStatusListAdapter;
import cn.ralriria.gtwymgr.R;
import cn.ralriria.protocol.MeetingRoomRun;

import com.alibaba.fastjson.JSON;
import com.arjinmc.libdatescroller.DateScroller;
import com.arjinmc.libdatescroller.DateScrollerData;
import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;

public class MeetingOrderStatusAct extends HttpLoginMyActBase  implements  AdapterView.OnItemClickListener , MeetingOrdeStatusListAdapter.OnGridViewListener {
    private PullToRefreshListView   refreshgridview;
    private DateScroller dateScroller;
    private   MeetingOrdeStatusListAdapter adapter;
    private String date="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addViewFillInRoot(R.layout.act_meeting_status_order);

        findViewById(R.id.nav_text);
        refreshgridview = (PullToRefreshListView) findViewById(R.id.refreshgridview);
        dateScroller = (DateScroller) findViewById( R.id.dateScroller ) ;
        refreshgridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshgridview.getRefreshableView().setDivider(null);
        refreshgridview.setOnRefreshListener(  new PullToRefreshBase.OnRefreshListener<ListView>()     {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    MeetingOrderStatusAct.this.onRefresh();
                    hideLoading();
                }
            }
        );
        refreshgridview.setOnItemClickListener(this);
         dateScroller.setOnItemClickListener(new DateScroller.OnItemClickListener() {
            @Override
            public void onItemClick(DateScrollerData date) {
                // Formats the date as a four-digit year with two-digit month and day, zero-padded.
                MeetingOrderStatusAct.this.date =
                        String.format( "%04d-%02d-%02d",date.getYear(),date.getMonth(),date.getDayOfMonth());
                // The adapter receives the new date before the reload, so its check uses the same
                // date the request sends.
                adapter.setCanCheck( MeetingOrderStatusAct.this.date);
                addTextNav(MeetingOrderStatusAct.this.date);
                onRefresh();
            }
        });
        // The initial date is taken from the scroller before the adapter is built, because the
        // adapter's constructor needs it.
        DateScrollerData current = dateScroller.getCurrentDate();
        this.date =
                String.format( "%04d-%02d-%02d",current.getYear(),current.getMonth(),current.getDayOfMonth());

        adapter = new MeetingOrdeStatusListAdapter( this.date );
        adapter.setOnGridViewListener( this );
        refreshgridview.setAdapter( adapter );
        addTextNav(this.date );
        onRefresh();
    }

    @Override
    protected void onRefresh() {
        // Each request sends the current date string; onHttpResult ignores the tag because this is
        // the only request this screen sends.
        quickHttpRequest( 16,new MeetingRoomRun(this.date) ) ;
    }


    @Override
    public void onHttpForResult(int what, HttpResultBeanBase base, Object result) {
        super.onHttpForResult(what, base, result);
        refreshgridview.onRefreshComplete();
    }

    @Override
    protected void onHttpResult(int what, HttpResultBeanBase base, Object result) {
              // On success the room rows are replaced; on failure the old rows stay, and the empty
              // view is set only when there are none.
              if ( base.isCODE_200() ) {
                    MeetingRoomRun.MeetingRoomResultBean rooms = (MeetingRoomRun.MeetingRoomResultBean)base ;
                    adapter.replaceListRef( rooms.getBody() );
              } else{
                  showErrorToast( base.getMsg() );
                  if( adapter.getCount()<=0) {
                      refreshgridview.setEmptyView(getEmptyView());
                  }
              }

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // Subtracts the pull-to-refresh header row, so position 1 maps to adapter item 0.
         startMeetingOrderCreateAct(adapter.getItem(position-1));
    }

    @Override
    public boolean onGridView(MeetingRoomRun.MeetingRoomItem room) {
        startMeetingOrderCreateAct(room);
        // Returns true after opening the create screen for the room passed in.
        return true;
    }

    private void startMeetingOrderCreateAct( MeetingRoomRun.MeetingRoomItem room) {
        Intent intent = new Intent(this, MeetingOrderCreateAct.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("DATE", this.date);
        // The room travels as a JSON string, which MeetingOrderCreateAct parses back into a
        // MeetingRoomItem.
        intent.putExtra("MeetingRoomItem", JSON.toJSONString(room));
        startActivityWithLogin(intent);
        // This screen finishes once the create screen is started.
        finish();
    }


}
