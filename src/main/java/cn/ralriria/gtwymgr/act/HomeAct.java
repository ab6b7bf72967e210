/*
 * Builds a menu grid from the logged-in user's app auth items, using the MODE and TITLE extras.
 * onCreate looks for top-level items whose mode equals MODE and adds their children to the grid. A
 * match with no children closes the screen, and a match with exactly one child runs that child's
 * action at once and then closes. Tapping a leaf runs its action through HomeActionUtils, while
 * tapping an item with children opens another HomeAct for that item's mode and name.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.ralriria.adapter.StatisticsAdapter;
import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.Users;
import cn.ralriria.gtwymgr.act.utils.HomeActionUtils;
import cn.ralriria.protocol.FetchIconListByUserRun;

import com.norlevel.actbase.MyActBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshScrollView;
import com.norlevel.view.NoScrollGridView;

import java.util.List;

/**
 * 首页菜单
 *
 */
public class HomeAct extends MyActBase implements AdapterView.OnItemClickListener {
    protected StatisticsAdapter homeAdapter;
    protected NoScrollGridView noScrollGridView;
    private HomeActionUtils actionUtils;
    private PullToRefreshScrollView scrollView;
    private LinearLayout liContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionUtils = new HomeActionUtils(this);
        String title = getIntent().getExtras().getString("TITLE");
        int mode = getIntent().getExtras().getInt("MODE");
        addTextNav(title);
        addViewFillInRoot(R.layout.act_statistics);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.idScrollView);
        // The scroll view still scrolls, but pull-to-refresh is switched off.
        scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        liContent = (LinearLayout) findViewById(R.id.liContent);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.refreshgridview);
        // Colour 0 is transparent, so grid items show no selection highlight.
        noScrollGridView.setSelector(new ColorDrawable(0));
        homeAdapter = new StatisticsAdapter();
        noScrollGridView.setAdapter(homeAdapter);
        noScrollGridView.setOnItemClickListener(this);

        Users user = DataInstance.getInstance().getUserBody();
        List<FetchIconListByUserRun.HomeItem> homeItems = user.getAppAuth();
        // Only top-level items are compared with MODE, and the loop does not stop at a match, so
        // every top-level item with that mode adds its children. With no match the grid stays
        // empty and the screen stays open.
        for (FetchIconListByUserRun.HomeItem homeItem : homeItems) {
            if (homeItem.getMode() == mode) {
                List<FetchIconListByUserRun.HomeItem> list = homeItem.getChildren();
                if (list == null || list.isEmpty()) {
                    finish();
                    break;
                }
                if (list.size() == 1) {
                    actionUtils.action(list.get(0));
                    finish();
                    return;
                }
                homeAdapter.addToListBack(list);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        FetchIconListByUserRun.HomeItem homeItem = homeAdapter.getItem(position);
        // Children must not be null here, unlike in onCreate, which checks for null.
        if (homeItem.getChildren().isEmpty()) {
            actionUtils.action(homeItem);
        } else {
            startDispathAct(homeItem);
        }
    }

    public void startDispathAct(FetchIconListByUserRun.HomeItem homeItem) {
        Intent intent = new Intent(this, HomeAct.class);
        intent.putExtra("MODE", homeItem.getMode());
        intent.putExtra("TITLE", homeItem.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
