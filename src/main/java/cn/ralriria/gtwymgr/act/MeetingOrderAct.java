/*
 * Shows the user's meeting-room bookings on two ViewPager pages, each a pull-to-refresh list with
 * its own adapter. Page 0 loads the user's own orders in a single request, while page 1 loads all
 * orders a page at a time, using offset2 as the start index. Each request goes through
 * quickHttpRequest tagged ID_TAB1, ID_TAB2 or ID_DEL, and onHttpResult routes the reply by that
 * tag to replace or append rows and to show or detach the empty view. The top tab group, the
 * underline group and the pager are kept in step in both directions. Tapping a row opens a delete
 * confirmation whose OK sends a cancel request and then reloads page 0; the nav button opens
 * MeetingOrderStatusAct to create a booking.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ralriria.adapter.MeetingOrderAdapter;
import cn.ralriria.gtwymgr.R;
import cn.ralriria.protocol.CancelmeetingorderRun;
import cn.ralriria.protocol.MyAllMeetingOrderRun;
import cn.ralriria.protocol.MyMeetingOrderRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;
import com.norlevel.view.ConfirmDialog;

public class MeetingOrderAct extends HttpLoginMyActBase {

    /**
     * Request tags passed to quickHttpRequest and matched in onHttpResult, so the three values
     * must stay distinct.
     */
    private final int ID_TAB1=16;
    private final int ID_TAB2=17;
    private final int ID_DEL=18;

    private RadioGroup horizontalLine , tab ;
    protected RadioButton todoRd;
    protected RadioButton allRd;
    private ViewPager viewPager;

    protected PullToRefreshListView refreshgridview1;
    protected PullToRefreshListView refreshgridview2;
    protected int offset1 = 0;
    /**
     * Start index of the next all-orders page; 0 means the reply replaces page 1's rows, and any
     * other value means the reply is appended.
     */
    protected int offset2 = 0 ;
    private MeetingOrderAdapter adapter1 ;
    private MeetingOrderAdapter adapter2 ;
    /**
     * Empty views are inflated lazily and reused across replies: index 0 belongs to page 0 and
     * index 1 to page 1.
     */
    private View[] emptyView = new View[2];


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addViewFillInRoot(R.layout.act_meeting_order);
        addTextNav(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMeetingOrderStatusAct();
            }
        },"会议室预定","创建");

        // initTab1 and initTab2 must run before initTabPageView, because the pager adapter is
        // built from refreshgridview1 and refreshgridview2, which would still be null otherwise.
        initTab1();
        initTab2();
        initTabPageView();
        onRefresh();
    }

    private   void startMeetingOrderStatusAct(){
        Intent intent = new Intent(this, MeetingOrderStatusAct.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    protected void onRefresh() {
        offset1 = 0 ;
        offset2 = 0 ;
        // Resetting both offsets first makes both replies take the replace path rather than the
        // append path.
        onRefresh(0);
        onRefresh(1);
    }

    /**
     * Index 0 loads the user's orders with no offset; any other index loads the all-orders page
     * starting at offset2, sent as its decimal string.
     */
    protected void onRefresh(int index) {
        if ( index==0 ) {
            quickHttpRequest(ID_TAB1, new MyMeetingOrderRun());
        } else {
            quickHttpRequest(ID_TAB2, new MyAllMeetingOrderRun(offset2+""));
        }
    }

    /**
     * tabpageview
     */
    private void initTabPageView() {
        tab = (RadioGroup) findViewById(R.id.radiogroup);
        todoRd = (RadioButton) findViewById(R.id.todo);
        allRd = (RadioButton) findViewById(R.id.all);
        horizontalLine = (RadioGroup) findViewById(R.id.horizontal_line);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The underline group only mirrors the selected page, and its checked child is driven
        // through changeLine.
        horizontalLine.setEnabled(false);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(new View[]{refreshgridview1, refreshgridview2});
        viewPager.setAdapter(pagerAdapter);

        // A tab tap moves the underline and the pager together.
        tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.todo:
                        changeLine(0);
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.all:
                        changeLine(1);
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        // A swipe checks the matching tab button, which fires the tab listener and calls
        // setCurrentItem on the page already shown, so the two listeners settle after one round.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        todoRd.setChecked(true);
                        break;
                    case 1:
                        allRd.setChecked(true);
                        break;
                }

                changeLine(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Start with the first underline to match page 0, the pager's initial page.
        changeLine(0);

    }


    /**
     * 初始化未完成
     */
    private void initTab1() {
        refreshgridview1 = (PullToRefreshListView)findViewById( R.id.refreshgridview1 ) ;
        ListView listView = refreshgridview1.getRefreshableView();
        listView.setDivider(null);

        // Page 0 allows only pull-from-start, since its request carries no offset.
        refreshgridview1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshgridview1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                offset1 = 0;
                refreshgridview1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                onRefresh(0);
                hideLoading(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                offset1 = refreshView.getRefreshableView().getAdapter().getCount() - refreshView.getRefreshableView().getHeaderViewsCount();
                onRefresh(0);
                hideLoading(true);
            }
        });

        adapter1 = new MeetingOrderAdapter( ) ;
        refreshgridview1.setAdapter( adapter1 );
        refreshgridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


              // Positions from the list view count a leading header row, so position 1 maps to
              // adapter item 0; rows on both tabs are read as MeetingOrderItem.
              MyMeetingOrderRun.MeetingOrderItem item = adapter1.getItem( position-1 );

              delConfirmDialog(item);
            }
        });
    }


    private ConfirmDialog confirmDialog ;
    private void delConfirmDialog(MyMeetingOrderRun.MeetingOrderItem item){
        // Only one dialog at a time: a tap while the previous dialog is still showing is ignored.
        if(  confirmDialog!=null && confirmDialog.isShowing() )
            return ;
        // The tapped item goes into the dialog and comes back as obj in onOKItem.
        confirmDialog = new ConfirmDialog( this, "您确定要删除么？" , item );
        confirmDialog.setOnDialogOKListener(new ConfirmDialog.OnDialogOKListener() {
            @Override
            public void onOKItem(Object obj ) {
                MyMeetingOrderRun.MeetingOrderItem item = (MyMeetingOrderRun.MeetingOrderItem)obj;
                // The reply arrives under ID_DEL, and a success reloads page 0.
                quickHttpRequest( ID_DEL ,new CancelmeetingorderRun(item.getMeetingOrderId()));
            }

            @Override
            public void onCancelItem(Object obj) {

            }
        });
        confirmDialog.show();
    }


    private void initTab2() {
        refreshgridview2 = (PullToRefreshListView)findViewById( R.id.refreshgridview2 ) ;
        ListView listView  = refreshgridview2.getRefreshableView();
        listView.setDivider(null);

        // BOTH enables pull-up paging, which onHttpResult switches off after an empty page.
        refreshgridview2.setMode(PullToRefreshBase.Mode.BOTH);
        refreshgridview2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                offset2 = 0;
                // Pull-down restarts at offset 0 and restores pull-up in case an earlier empty
                // page had turned it off.
                refreshgridview2.setMode(PullToRefreshBase.Mode.BOTH);
                onRefresh(1);
                hideLoading(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The wrapped adapter's count includes header rows, so subtracting them gives the
                // number of loaded data rows; for example, a count of 21 with 1 header gives
                // offset 20, so the next page starts after the 20 rows already shown.
                offset2 = refreshView.getRefreshableView().getAdapter().getCount() - refreshView.getRefreshableView().getHeaderViewsCount();
                onRefresh(1);
                hideLoading(true);
            }
        });

        adapter2 = new MeetingOrderAdapter( ) ;
        refreshgridview2.setAdapter( adapter2 );
        refreshgridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                MyMeetingOrderRun.MeetingOrderItem item = adapter2.getItem( position-1 );

                delConfirmDialog(item);
            }
        });
    }

    @Override
    protected void onBroadcastReceiverListener(Context context, Intent intent) {
        // Either of the two meeting broadcast actions reloads page 0 only; page 1 and offset2 are
        // left as they are.
        if(  "com.ralriria.sls.add_meeting".equals(intent.getAction())
                || "com.ralriria.sls.meeting.users.change".equals(intent.getAction())


        ){
             offset1 = 0;
            refreshgridview1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            onRefresh(0);
            hideLoading(true);
        }

    }

    /**
     * The underline group needs a RadioButton child at the given position, here 0 or 1.
     */
    private void changeLine(int position) {
        ((RadioButton) horizontalLine.getChildAt(position)).setChecked(true);
    }

    /**
     * Runs for every reply, whatever its tag, so the refresh indicator is stopped on both lists
     * even when only one list made the request.
     */
    @Override
    public void onHttpForResult(int what, HttpResultBeanBase base, Object result) {
        super.onHttpForResult(what, base, result);
        refreshgridview1.onRefreshComplete();
        refreshgridview2.onRefreshComplete();
    }

    @Override
    protected void onHttpResult(int what, HttpResultBeanBase base, Object result) {

        // After a successful cancel, only page 0 is reloaded.
        if ( what ==  ID_DEL )
        {
            if (base.isCODE_200()) {
                onRefresh(0);
                showSuccessToast(base.getMsg());
            } else {
                showErrorToast(base.getMsg());
            }
            return;
        }

        if ( ID_TAB1==what)
        {
            if (base.isCODE_200())
            {
                MyMeetingOrderRun.MyMeetingOrderResultBean myOrders = (MyMeetingOrderRun.MyMeetingOrderResultBean) base;
                // A successful body replaces page 0's rows wholesale; a failure keeps the old
                // rows.
                adapter1.replaceListRef(myOrders.getBody());

            } else {
                showErrorToast(base.getMsg());

            }

            // The empty view is attached whenever no rows remain after the reply, including a
            // failure with no earlier rows, and it is detached from its parent once rows exist.
            if (adapter1.getCount() <= 0) {
                if (emptyView[0] == null)
                    emptyView[0] = getLayoutInflater(R.layout.empty);
                refreshgridview1.setEmptyView(emptyView[0]);
            } else {
                if (emptyView[0] != null && emptyView[0].getParent() != null)
                    ((ViewGroup) emptyView[0].getParent()).removeView(emptyView[0]);
            }

            return;
        }
        if ( ID_TAB2 == what )
        {
            if (base.isCODE_200()) {
                MyMeetingOrderRun.MyMeetingOrderResultBean allOrders = (MyMeetingOrderRun.MyMeetingOrderResultBean) base;
                // An empty page means no more rows, so pull-up is turned off until the next
                // pull-down. An empty first page also clears the list.
                if (allOrders.getBody().size() <= 0) {
                    if (offset2 == 0)
                        adapter2.clear();
                    refreshgridview2.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    // Offset 0 is a first page, so it replaces the rows; for example, after 20
                    // rows a pull-up with offset2 20 appends the next page behind them.
                    if (offset2 == 0)
                    {
                        adapter2.replaceListRef(allOrders.getBody());
                    }
                    else
                    {
                        adapter2.addToListBack(allOrders.getBody());
                    }
                }
            } else {
                showErrorToast(base.getMsg());
            }

            // The empty view for page 1 works the same way as page 0's, using slot 1 of emptyView.
            if (adapter2.getCount() <= 0) {
                if (emptyView[1] == null)
                    emptyView[1] = getLayoutInflater(R.layout.empty);
                refreshgridview2.setEmptyView(emptyView[1]);
            } else {
                if (emptyView[1] != null && emptyView[1].getParent() != null)
                    ((ViewGroup) emptyView[1].getParent()).removeView(emptyView[1]);
            }
        }
    }
    /**
     * Pager adapter over a fixed array of views, so the page count equals the array length and
     * each page object is the view itself.
     */
    private static class ViewPagerAdapter extends PagerAdapter {
        private View[] views;

        public ViewPagerAdapter(View[] views) {
            this.views = views;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views[position];
            // Removing the view from the container before adding it means a view still attached
            // there is not added a second time.
            container.removeView(view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views[position]);
        }

        @Override
        public int getCount() {
            return views.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }
    }
}
