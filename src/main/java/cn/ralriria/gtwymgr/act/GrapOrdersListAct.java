/*
 * Shows two pull-to-refresh lists as the two pages of a ViewPager: page 0 lists Orders, which open
 * the claim screen, and page 1 lists active to-dos, which open the to-do detail. Each list pages
 * by its own offset. A pull-down or a full refresh sets it to 0, and a pull-up sets it to the
 * adapter's row count. onHttpResult tells the replies apart by request code and clears an adapter
 * only when its offset is 0. A state broadcast, such as the one sent after a successful claim,
 * reloads both lists. The radio tabs, the indicator group and the pager are kept on the same page.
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

import cn.ralriria.adapter.OrderAdapter;
import cn.ralriria.adapter.TodoAdapter;
import cn.ralriria.entity.Orders;
import cn.ralriria.entity.Todos;
import cn.ralriria.protocol.FetchOrdersBaseRun;
import cn.ralriria.protocol.FetchTodoOrdersListRun;
import cn.ralriria.protocol.FetchTodosBaseRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;

public class GrapOrdersListAct extends HttpLoginMyActBase implements
        AdapterView.OnItemClickListener {

    protected PullToRefreshListView refreshgridview1;
    protected PullToRefreshListView refreshgridview2;
    protected RadioButton allRd, todoRd;
    private RadioGroup horizontalLine;
    protected OrderAdapter adapter1;

    private TodoAdapter adapter2;
    private RadioGroup tab;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTextNav("抢单");
        addViewFillInRoot(R.layout.act_grap_order_list);
        // Both lists must be looked up before initTabPageView, which puts these two views into the
        // pager's page array.
        initTab1();
        initTab2();
        initTabPageView();
        adapter1 = new OrderAdapter();
        refreshgridview1.setAdapter(adapter1);
        refreshgridview1.setOnItemClickListener(this);
        adapter2 = new TodoAdapter();
        refreshgridview2.setAdapter(adapter2);
        refreshgridview2.setOnItemClickListener(this);
        // Loads the first page of both lists, with both offsets at 0.
        onRefresh();
    }

    /**
     * Request codes that route each reply in onHttpResult to its own list and adapter.
     */
    private final int ID_TAB1 = 16;
    private final int ID_TAB2 = 17;
    /**
     * Row offsets sent as the start of the next page request; 0 means the list is reloaded from
     * the top.
     */
    protected int offset1 = 0;
    protected int offset2 = 0;

    /**
     * Type 0 fetches orders for page 0, and any other value fetches active to-dos for page 1, each
     * passing its offset as a string.
     */
    protected void onRefresh(int type) {
        if (type == 0) {
            quickHttpRequest(ID_TAB1, new FetchTodoOrdersListRun(offset1 + ""));
        } else {
            quickHttpRequest(ID_TAB2, new FetchTodosBaseRun.FetchActiveTodosRun(offset2 + ""));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 检测是工单还是任务去明细
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof Orders) {
            startGrapDetailAct((Orders) item);
        } else {
            startDetailAct((Todos) item);
        }
    }

    /**
     * 去工单明细界面
     */
    private void startDetailAct(Todos todos) {
        Intent intent = new Intent(this, TodoDetailAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Todos", todos);
        startActivityWithLogin(intent);
    }

    /**
     * 去抢单界面
     */
    private void startGrapDetailAct(Orders order) {
        Intent intent = new Intent(this, GrapOrderDetailAct.class);
        intent.putExtra("Orders", order);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityWithLogin(intent);
    }

    /**
     * 是否刷新后端数据，根据广播
     */
    protected void onBroadcastReceiverListener(Context context, Intent intent) {
        // This is the action GrapOrderDetailAct broadcasts after a claim, so both lists restart
        // from offset 0; other actions are left to the base class.
        if (intent.getAction().equals("com.ralriria.sls.order.state")) {
            offset1 = 0;
            offset2 = 0;
            onRefresh(0);
            onRefresh(1);
        } else {
            super.onBroadcastReceiverListener(context, intent);
        }
    }

    /**
     * 获取订单单独请求
     */
    @Override
    protected void onHttpResult(int requestCode, HttpResultBeanBase result,
                                Object param) {
        if (requestCode == ID_TAB1) {
            if (result.isCODE_200()) {
                FetchOrdersBaseRun.FetchOrdersResultBean bean = (FetchOrdersBaseRun.FetchOrdersResultBean) result;
                // A reply for offset 0 replaces the list; a later page is appended after the rows
                // already shown.
                if (offset1 == 0) {
                    adapter1.clear();
                }
                // An empty page turns off pull-up until a pull-down sets the mode back to BOTH.
                // Example: with 20 rows shown, a pull-up sends "20" and the reply is empty, so the
                // rows stay at 20 and only pull-down remains.
                if (bean.getBody().size() <= 0) {
                    refreshgridview1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    adapter1.addToListBack(bean.getBody());
                }
            } else {
                // A failed reply leaves the rows as they were, even for offset 0.
                showErrorToast(result.getMsg());
            }
            // Runs after success and after failure, so an empty list shows the empty view either
            // way.
            if (adapter1.getCount() <= 0) {
                refreshgridview1.setEmptyView(getEmptyView());
            }


        } else if (requestCode == ID_TAB2) {
            // Same handling as the orders reply, applied to the to-do adapter and offset2.
            if (result.isCODE_200()) {
                FetchTodosBaseRun.TodosResultBean bean = (FetchTodosBaseRun.TodosResultBean) result;
                if (offset2 == 0) {
                    adapter2.clear();
                }
                if (bean.getBody().size() <= 0) {
                    refreshgridview2.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    adapter2.addToListBack(bean.getBody());
                }
            } else {
                showErrorToast(result.getMsg());
            }


            if (adapter2.getCount() <= 0) {
                refreshgridview2.setEmptyView(getEmptyView());
            }
        }
    }

    @Override
    protected void onRefresh() {
        // Resetting the offsets first makes both replies clear their adapters before adding rows.
        offset1 = 0;
        offset2 = 0;
        onRefresh(0);
        onRefresh(1);
    }

    private void initTabPageView() {
        tab = (RadioGroup) findViewById(R.id.radiogroup);
        todoRd = (RadioButton) findViewById(R.id.todoRd);
        allRd = (RadioButton) findViewById(R.id.allRd);
        horizontalLine = (RadioGroup) findViewById(R.id.horizontal_line);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        horizontalLine.setEnabled(false);
        // Page order matters: index 0 is the orders list and index 1 the to-do list, matching the
        // radio ids and the changeLine indexes used below.
        View[] pages = new View[]{refreshgridview1, refreshgridview2};
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.todoRd:
                        changeLine(0);
                        viewPager.setCurrentItem(0);
                        break;

                    case R.id.allRd:
                        changeLine(1);
                        viewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {//页面选择响应函数
                // A swipe checks the matching radio, which runs the check listener above for the
                // same page, so tabs, indicator and pager stay in step.
                if (position == 0) {
                    todoRd.setChecked(true);
                } else if (position == 1) {
                    allRd.setChecked(true);
                }

                changeLine(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {//滑动状态改变

            }
        });
        // Marks page 0 in the indicator to match the pager's starting page.
        changeLine(0);
    }

    private void initTab1() {
        refreshgridview1 = (PullToRefreshListView) findViewById(R.id.refreshgridview1);
        refreshgridview1.getRefreshableView().setDivider(null);
        // BOTH allows a pull-down to reload and a pull-up to load the next page.
        refreshgridview1.setMode(PullToRefreshBase.Mode.BOTH);
        refreshgridview1
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    // 下拉刷新
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        offset1 = 0;
                        // Restores pull-up in case an earlier empty page turned it off.
                        refreshgridview1.setMode(PullToRefreshBase.Mode.BOTH);
                        onRefresh(0);
                        hideLoading(true);
                    }

                    // 上拉加载更多
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The next page starts after the rows already shown. With 20 rows loaded,
                        // the request sends "20"; the list's own count would add the header row.
                        offset1 = adapter1.getCount();
                        onRefresh(0);
                        hideLoading(true);

                    }
                });
    }

    private void initTab2() {
        refreshgridview2 = (PullToRefreshListView) findViewById(R.id.refreshgridview2);
        refreshgridview2.getRefreshableView().setDivider(null);
        refreshgridview2.setMode(PullToRefreshBase.Mode.BOTH);
        refreshgridview2
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    // 下拉刷新
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        offset2 = 0;
                        refreshgridview2.setMode(PullToRefreshBase.Mode.BOTH);
                        onRefresh(1);
                        hideLoading(true);
                    }

                    // 上拉加载更多
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Same offset rule as the orders list: the adapter's row count, not the
                        // list view's.
                        offset2 = adapter2.getCount();
                        onRefresh(1);
                        hideLoading(true);

                    }
                });
    }

    /**
     * Serves a fixed array of already-built page views, and each view is its own page key, which
     * is why isViewFromObject compares by identity.
     */
    private static class ViewPagerAdapter extends PagerAdapter {
        private View[] views;

        public ViewPagerAdapter(View[] views) {
            this.views = views;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views[position];
            // The page views are inflated inside the pager, so they are detached before adding.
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
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 改变下方标示
     *
     * @param currentId
     */
    private void changeLine(int currentId) {
        // currentId must be the index of an existing child of the indicator group (here 0 or 1),
        // and the child at that index is checked.
        RadioButton checkRadioButton = (RadioButton) horizontalLine
                .getChildAt(currentId);
        checkRadioButton.setChecked(true);
    }

    /**
     * Every reply ends the refresh animation on both lists, whichever list made the request.
     */
    @Override
    public void onHttpForResult(int requestCode, HttpResultBeanBase result,
                                Object param) {
        super.onHttpForResult(requestCode, result, param);
        refreshgridview1.onRefreshComplete();
        refreshgridview2.onRefreshComplete();
    }
}
