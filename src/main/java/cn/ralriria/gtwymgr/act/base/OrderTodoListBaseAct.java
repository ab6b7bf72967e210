/*
 * Shows two pull-to-refresh lists as pages of a ViewPager, switched by a two-button tab bar and
 * tracked by an indicator row. Each list keeps its own offset. Pull-down resets that offset,
 * pull-up sets it to the loaded row count, and then onRefresh(tabIndex) runs with 0 for the first
 * list and 1 for the second. The tab listener moves the pager, and the page listener checks the
 * matching tab. Both update the indicator through changeLine.
 */
package cn.ralriria.gtwymgr.act.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ralriria.gtwymgr.act.R;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;

public abstract class OrderTodoListBaseAct extends HttpLoginMyActBase {
    protected PullToRefreshListView refreshgridview1;
    protected PullToRefreshListView refreshgridview2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        addViewFillInRoot(R.layout.act_todo_order_list);

        // The lists must be looked up before initTabPageView, because the pager adapter is built
        // from these two views.
        initTab1();
        initTab2();
        initTabPageView();

        onRefresh();
    }

    @Override
    protected void onRefresh() {
        // A full refresh restarts both tabs at offset 0 before requesting each one.
        offset1=offset2=0;

        onRefresh(0);
        onRefresh(1);
    }

    /**
     * Paging offsets for the first and second list, read by onRefresh(int) when it builds a
     * request.
     */
    protected int offset1=0;
    protected int offset2=0;

    private void initTabPageView() {
        tab=(RadioGroup) findViewById(R.id.radiogroup);
        todoRd=(RadioButton) findViewById(R.id.todoRd);
        allRd=(RadioButton) findViewById(R.id.allRd);
        horizontalLine=(RadioGroup) findViewById(R.id.horizontal_line);

        viewPager=(ViewPager) findViewById(R.id.viewpager);

        // The indicator group is disabled and set only through changeLine, so it follows the tabs
        // and pages.
        horizontalLine.setEnabled(false);

        ViewPagerAdapter adapter=new ViewPagerAdapter(
                new View[]{refreshgridview1,refreshgridview2});
        viewPager.setAdapter(adapter);

        tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group,int checkedId) {
                switch (checkedId) {
                    case R.id.todoRd:
                        changeLine(0);
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.allRd:
                        changeLine(1);
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageSelected(int position) {
                //tab也跟着变
                if(position==0){
                    // Swiping checks the matching tab, which keeps the tab bar in step with the
                    // page.
                    todoRd.setChecked(true);
                }else if(position==1){
                    allRd.setChecked(true);
                }
                changeLine(position);
            }

            @Override
            public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int index) {
            }
        });
        // The first page is shown at start, so the indicator begins at position 0.
        changeLine(0);

    }


    private void initTab1() {
        refreshgridview1=(PullToRefreshListView) findViewById(R.id.refreshgridview1);
        refreshgridview1.getRefreshableView().setDivider(null);
        refreshgridview1.setMode(PullToRefreshBase.Mode.BOTH);
        refreshgridview1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                offset1=0;
                refreshgridview1.setMode(PullToRefreshBase.Mode.BOTH);
                onRefresh(0);
                hideLoading(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The count of the list's own adapter includes header rows, so they are
                // subtracted. With 21 entries and 1 header, the next page starts at 20.
                offset1=refreshView.getRefreshableView().getAdapter().getCount() - refreshView.getRefreshableView().getHeaderViewsCount();
                onRefresh(0);
                hideLoading(true);
            }
        });
    }

    private void initTab2() {
        refreshgridview2=(PullToRefreshListView) findViewById(R.id.refreshgridview2);
        refreshgridview2.getRefreshableView().setDivider(null);
        refreshgridview2.setMode(PullToRefreshBase.Mode.BOTH);
        refreshgridview2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                offset2=0;
                // Both directions are restored here, since a subclass may have limited the mode
                // after an empty page.
                refreshgridview2.setMode(PullToRefreshBase.Mode.BOTH);
                onRefresh(1);
                hideLoading(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                offset2=refreshView.getRefreshableView().getAdapter().getCount() - refreshView.getRefreshableView().getHeaderViewsCount();
                onRefresh(1);
                hideLoading(true);
            }
        });
    }


    private void changeLine(int position) {
        RadioButton rb;
        // The child index is used as the page index, so the indicator group needs a RadioButton
        // child at positions 0 and 1.
        rb=(RadioButton) horizontalLine.getChildAt(position);
        rb.setChecked(true);
    }

    /**
     * Hook for loading one tab: 0 is the first list, 1 the second. It does nothing here.
     */
    protected void onRefresh(int tabIndex) {

    }

    private RadioGroup tab;
    protected RadioButton todoRd;
    protected RadioButton allRd;
    private ViewPager viewPager;
    private RadioGroup horizontalLine;

    @Override
    public void onHttpForResult(int taskId,HttpResultBeanBase result,Object resultObject) {
        super.onHttpForResult(taskId,result,resultObject);

        // The task id is not checked, so any response ends the refresh animation on both lists.
        refreshgridview1.onRefreshComplete();
        refreshgridview2.onRefreshComplete();
    }


    /**
     * Serves a fixed array of existing views as pages instead of creating new ones.
     */
    private static class ViewPagerAdapter extends PagerAdapter {
        private View[] views;

        public ViewPagerAdapter(View[] views) {
            this.views=views;
        }

        @Override
        public int getCount() {
            return views.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container,int position) {
            View item=views[position];
            // The page views are inflated inside the pager, so they are detached before adding.
            container.removeView(item);
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container,int position,Object obj) {
            // Only detaches the view, and the same instance is added back in instantiateItem.
            container.removeView(views[position]);
        }

        @Override
        public boolean isViewFromObject(View v,Object obj) {
            // A page matches its key object only when it is the same view instance, which
            // instantiateItem returns.
            return v==obj;
        }
    }

}
