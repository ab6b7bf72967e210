/*
 * Drives the home tab: a looping banner of welcome images, a menu built from the user's
 * permissions, a hospital picker and to-do counters. onCreate builds the views, fills the menu
 * from the permissions already cached on the user, and fires the image, icon and hospital
 * requests. Every reply comes back through onHttpResult by request id; the icon reply stores new
 * permissions and rebuilds the menu. A main-looper Handler polls the to-do counts between onResume
 * and onStop. Choosing a hospital is a two-step popup that writes the picked hospital into the
 * saved user.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ralriria.adapter.BannerAdapter;
import cn.ralriria.adapter.HomeAdapter;
import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.Hospitals;
import cn.ralriria.entity.Image;
import cn.ralriria.entity.Users;
import cn.ralriria.gtwymgr.R;
import cn.ralriria.gtwymgr.act.utils.HomeActionUtils;
import cn.ralriria.protocol.FetchHospitalListByUserRun;
import cn.ralriria.protocol.FetchHospitalListByUserRun.HospitalGroupItem;
import cn.ralriria.protocol.FetchHospitalListByUserRun.HospitalsResultBean;
import cn.ralriria.protocol.FetchIconListByUserRun;
import cn.ralriria.protocol.FetchIconListByUserRun.HomeItem;
import cn.ralriria.protocol.FetchIconListByUserRun.HomeItemResultBean;
import cn.ralriria.protocol.FetchWelcomeImagesRun;
import cn.ralriria.protocol.FetchWelcomeImagesRun.FetchWelcomeImagesResultBean;
import cn.ralriria.protocol.InfoTodoRun;
import cn.ralriria.protocol.InfoTodoRun.InfoTodo;
import cn.ralriria.protocol.InfoTodoRun.InfoTodoResultBean;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.norlevel.pulltorefresh.PullToRefreshScrollView;
import com.norlevel.tab.HttpMyActTabChildBase;
import com.norlevel.view.NoScrollGridView;
import com.norlevel.view.PopupDialog;
import com.norlevel.view.PopupDialog.OnDialogItemListener;
import com.norlevel.viewflow.MyViewFlow;
import com.norlevel.viewflow.ViewFlow.ViewSwitchListener;

import java.util.List;
import java.util.Stack;

public class Tab1HomeAct extends HttpMyActTabChildBase implements
		OnItemClickListener {

	/** banner */
	private MyViewFlow viewFlow;

	/** banner控制点 */
	private LinearLayout indicator;

	/** 展示图片的适配器. */
	private BannerAdapter bannerAdapter;

	protected HomeAdapter homeAdapter;

	protected NoScrollGridView noScrollGridView;

	protected TextView noIconTip;

	private PullToRefreshScrollView scrollView;

	private TextView hospitalTxt;

	private LinearLayout liContent, li2Content;

	private HomeActionUtils actionUtils;

	/**
	 * Request ids matched in onHttpResult; the timed poll uses ID_COUNT.
	 */
	private final int ID_GETIMG = 17, ID_PUSHID = 18, ID_GETICONS = 19,
			ID_GETHOSPITAL = 20, ID_COUNT = 21;

	private Handler mHandler;

	{
		// 定时刷新待办数量
		mHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				quickHttpRequest(ID_COUNT, new InfoTodoRun());

				hideLoading();

				if (!mHandler.hasMessages(0)) {
					mHandler.sendEmptyMessageDelayed(0, 30 * 1000);
				}
			};
		};
	}

	private TextView todoCount;
	private TextView todoOkCount;
	private TextView todoOkOverCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionUtils = new HomeActionUtils(this);

		addTitleView(R.layout.nav_tab1);

		addViewFillInRoot(R.layout.act_tab1);

		scrollView = (PullToRefreshScrollView) this
				.findViewById(R.id.idScrollView);
		// Only a pull from the top refreshes, and a refresh reloads just the icon list; the
		// spinner is stopped in onHttpForResult.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						fetchIconList();
					}
				});

		liContent = (LinearLayout) findViewById(R.id.liContent);
		li2Content = (LinearLayout) findViewById(R.id.li2Content);
		hospitalTxt = (TextView) findViewById(R.id.hospital);
		viewFlow = (MyViewFlow) findViewById(R.id.viewflow);
		indicator = (LinearLayout) findViewById(R.id.indicator);
		noIconTip = (TextView) this.findViewById(R.id.noIconTip);
		noScrollGridView = (NoScrollGridView) this
				.findViewById(R.id.refreshgridview);
		noScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		homeAdapter = new HomeAdapter();
		noScrollGridView.setAdapter(homeAdapter);
		noScrollGridView.setOnItemClickListener(this);

		showNavTitle();

		this.findViewById(R.id.emailbtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startNotifyListAct();
			}
		});

		// replaceMenuList must run after showTab2, since it writes into the icon, text and
		// actionBtn slots that showTab2 fills. Here it uses the cached permissions, and it runs
		// again when the icon reply arrives.
		picRequest();
		fetchIconList();
		fetchHostpitalList();
		showTab();
		showTab2();
		replaceMenuList();

	}

	public void startNotifyListAct(){
		Intent intent = new Intent(this, NotifyListAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void showTab() {
		View view = getLayoutInflater(R.layout.tab1_work);
		liContent.addView(view);

		 // These counters are looked up inside the inflated block and filled by ID_COUNT replies.
		 todoCount = (TextView) liContent.findViewById(R.id.todoCount);
		 todoOkCount = (TextView) liContent.findViewById(R.id.todoOkCount);
		 todoOkOverCount = (TextView) liContent.findViewById(R.id.todoOkOverCount);
	}

	/**
	 * One entry per shortcut slot; the size 3 matches the three-slot limit in replaceMenuList.
	 */
	private View[] actionBtn = new View[3];
	private ImageView[] icon = new ImageView[3];
	private TextView[] text = new TextView[3];

	private void showTab2() {
		View view = getLayoutInflater(R.layout.tab2_work);
		li2Content.addView(view);

		text[0] = (TextView) li2Content.findViewById(R.id.text1);
		text[1] = (TextView) li2Content.findViewById(R.id.text2);
		text[2] = (TextView) li2Content.findViewById(R.id.text3);

		icon[0] = (ImageView) li2Content.findViewById(R.id.icon1);
		icon[1] = (ImageView) li2Content.findViewById(R.id.icon2);
		icon[2] = (ImageView) li2Content.findViewById(R.id.icon3);

		actionBtn[0] = li2Content.findViewById(R.id.createBtn1);
		actionBtn[1] = li2Content.findViewById(R.id.createBtn2);
		actionBtn[2] = li2Content.findViewById(R.id.createBtn3);
	}

	/**
	 * 根据用户权限分配菜单
	 */
	private void replaceMenuList() {
		// Cleared first so that a rebuild after a new icon reply replaces the grid instead of
		// appending to it.
		homeAdapter.clear();

		List<HomeItem> list = DataInstance.getInstance().getUserBody()
				.getAppAuth();

		// temp feeds the grid, temp2 the shortcut row, and the mode 1010 item becomes the click
		// target of liContent. Mode 181231 items past the row's three slots go to the grid.
		List<HomeItem> temp = new Stack<HomeItem>();
		List<HomeItem> temp2 = new Stack<HomeItem>();
		HomeItem jingli = null;

		if (null != list) {
			for (HomeItem item : list) {
				// If several items have mode 1010, the last one wins.
				if (item.getMode() == 1010) {
					jingli = item;
				} else if (item.getMode() == 181231 && temp2.size() < 3) {
					temp2.add(item);
				} else {
					temp.add(item);
				}
			}
		}

		// Fill order after mode 181231 continues until there are three: the first mode 50 item
		// only, then every mode 60, then every mode 1110, then any leftover in list order.
		// Example: modes [1010, 181231, 50, 60, 70, 80] give the 1010 card, a row of [181231, 50,
		// 60] and a grid of [70, 80].
		for (HomeItem item : temp) {
			if (temp2.size() >= 3) {
				break;
			}

			if (50 == item.getMode()) {
				temp2.add(item);
				break;
			}
		}

		for (HomeItem item : temp) {
			if (temp2.size() >= 3) {
				break;
			}

			if (60 == item.getMode()) {
				temp2.add(item);
			}
		}

		for (HomeItem item : temp) {
			if (temp2.size() >= 3) {
				break;
			}

			if (1110 == item.getMode()) {
				temp2.add(item);
			}
		}

		// temp2 不足3个时, 用其他内容补足
		temp.removeAll(temp2);
		for (HomeItem item : temp) {
			if (temp2.size() >= 3) {
				break;
			}
			temp2.add(item);
		}
		temp.removeAll(temp2);

		if (temp.size() > 0) {
			homeAdapter.addToListBack(temp);
		}

		if (null != jingli) {
			liContent.setTag(jingli);
			liContent.setVisibility(View.VISIBLE);
			liContent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HomeItem model = (HomeItem) v.getTag();
					actionUtils.action(model);
				}
			});
		} else {
			liContent.setVisibility(View.GONE);
		}


		// Slots at or past temp2.size() are hidden again, as laid out, so no earlier item stays.
		for(int i = 0; i < temp2.size() ; i++){
			HomeItem model = temp2.get(i);
			icon[i].setImageResource(model.getResWhiteId());
			text[i].setText(model.getName());
			actionBtn[i].setTag(model);
			actionBtn[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HomeItem model = (HomeItem) v.getTag();
					actionUtils.action(model);
				}
			});
			actionBtn[i].setVisibility(View.VISIBLE);
		}
		for(int i = temp2.size(); i < actionBtn.length ; i++){
			actionBtn[i].setVisibility(View.INVISIBLE);
		}

		if (temp2.size() > 0) {
			li2Content.setVisibility(View.VISIBLE);
		} else {
			li2Content.setVisibility(View.GONE);
		}


		// The no-permission tip shows only when the grid, the row and the mode 1010 card are all
		// empty.
		if (homeAdapter.isEmpty() && temp2.isEmpty() && null == jingli) {
			noIconTip.setText("请联系管理员给您配置权限");
			noIconTip.setVisibility(View.VISIBLE);
		} else {
			noIconTip.setVisibility(View.GONE);
		}
	}

	private void picRequest() {
		quickHttpRequest(ID_GETIMG, new FetchWelcomeImagesRun());

		hideLoading();
	}

	/**
	 * The request carries the user's current auth key, and the reply's key and list are stored by
	 * saveAuth2User.
	 */
	private void fetchIconList() {
		Users user = DataInstance.getInstance().getUserBody();
		String key = user.getAppAuthKey();

		quickHttpRequest(ID_GETICONS, new FetchIconListByUserRun(key));

		hideLoading();
	}

	private void fetchHostpitalList() {
		quickHttpRequest(ID_GETHOSPITAL, new FetchHospitalListByUserRun());

		hideLoading();
	}

	private void showNavTitle() {
		Users user = DataInstance.getInstance().getUserBody();

		hospitalTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showHospitalGroupList();
			}
		});

		hospitalTxt.setText(user.getHospital().getName());
	}

	private PopupDialog hospitalGroupListPop = null;
	private PopupDialog hospitalListPop = null;

	/**
	 * 展示区域
	 */
	private void showHospitalGroupList() {
		if (hospitalGroupListPop != null && hospitalGroupListPop.isShowing()) {
			return;
		}

		final Users user = DataInstance.getInstance().getUserBody();
		// The dialog is built on getParent(), the activity hosting this tab child. The isShowing
		// guard above stops a second copy from opening while one is visible.
		hospitalGroupListPop = new PopupDialog(this.getParent(), null,
				user.getHospitalsGroupToStr());
		hospitalGroupListPop.show();

		hospitalGroupListPop.setOnDialogItemListener(new OnDialogItemListener() {

			@Override
			public void onDialogItem(int position, Object values) {
				// The picked position is mapped back to a group by index, which opens that group's
				// hospital list.
				final HospitalGroupItem item = user.getHospitalsGroupByIdx(position);
				showHospitalList(item);
			}
		});
	}

	/**
	 * 切换医院区域.
	 * @param group
	 */
	private void showHospitalList(final HospitalGroupItem group) {
		if (hospitalListPop != null && hospitalListPop.isShowing()) {
			return;
		}

		hospitalListPop = new PopupDialog(this.getParent(), null,
				group.getHospitalsToStr());
		hospitalListPop.show();
		hospitalListPop.setOnDialogItemListener(new OnDialogItemListener() {

			@Override
			public void onDialogItem(int position, Object values) {
				Hospitals hospitals = group.getHospitalsByIdx(position);
				Users user = DataInstance.getInstance().getUserBody();
				// The chosen hospital is saved on the user, and showNavTitle redraws the title
				// with its name.
				user.setHospital(hospitals);
				DataInstance.getInstance().saveUser(user);

				showNavTitle();
			}
		});
	}

	@Override
	public void onHttpForResult(int reqId, HttpResultBeanBase result,
			Object cacheObject) {
		super.onHttpForResult(reqId, result, cacheObject);

		// Every reply, whatever its id, ends the pull-to-refresh spinner.
		scrollView.onRefreshComplete();
	}

	@Override
	protected void onHttpResult(int reqId, HttpResultBeanBase result,
			Object cacheObject) {
		if (ID_GETHOSPITAL == reqId) {
			if (result.isCODE_200()) {
				HospitalsResultBean resutBean = (HospitalsResultBean) result;
				DataInstance.getInstance().saveHospital2User(
						resutBean.getBody());
			}
		} else if (ID_GETIMG == reqId) {
			if (result.isCODE_200()) {
				FetchWelcomeImagesResultBean resultBean = (FetchWelcomeImagesResultBean) result;
				List<Image> list = resultBean.getBody();

				initBanner(list);
			} else {
				// On failure one blank Image is shown, so the banner still has a single page and a
				// single dot.
				List<Image> list = new Stack<Image>();
				list.add(new Image());
				initBanner(list);
			}
		} else if (ID_GETICONS == reqId) {
			if (result.isCODE_200()) {
				HomeItemResultBean resutBean = (HomeItemResultBean) result;
				String key = resutBean.getBody().getKey();
				List<HomeItem> userList = resutBean.getBody().getData();
				// A missing list is saved as empty, so the rebuilt menu drops the old items.
				if (null == userList) {
					userList = new Stack<HomeItem>();
				}
				DataInstance.getInstance().saveAuth2User(key, userList);

				replaceMenuList();
			}
		} else if (ID_COUNT == reqId) {
			if (result.isCODE_200()) {
				InfoTodoResultBean resutBean = (InfoTodoResultBean) result;
				InfoTodo body = resutBean.getBody();
				todoCount.setText(String.valueOf(body.getTodo()));
				todoOkCount.setText(String.valueOf(body.getOk()));
				// The third counter shows the feedback count.
				todoOkOverCount.setText(String.valueOf(body.getFeedback()));
			}
		}
	}

	@Override
	protected void onRefresh() {
	}

	/**
	 * Builds one dot per image, then hands the list to a new BannerAdapter and starts auto-play. A
	 * null or empty list leaves only the cleared indicator.
	 */
	private void initBanner(List<Image> list) {
		final int nLen = null == list ? 0 : list.size();
		// Old dots are removed first so that repeat calls do not stack indicators.
		indicator.removeAllViews();

		if (null != list && list.size() > 0) {
			for (int i = 0; i < nLen; i++) {// 设置小圆点
				ImageView imageView = new ImageView(this);
				imageView
						.setBackgroundResource(R.drawable.home_banner_indicator_selector);
				imageView.setSelected(i == 0);

				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i != 0) {
					// Every dot except the first gets a left gap of 15 pixels.
					linearParams.leftMargin = 15;
				}

				indicator.addView(imageView, linearParams);
			}

			bannerAdapter = new BannerAdapter();
			bannerAdapter.addToListBack(list);
			viewFlow.setAdapter(bannerAdapter);
			viewFlow.setmSideBuffer(nLen);
			viewFlow.setTimeSpan(4500); // 设置播放时间
			viewFlow.setSelection(nLen * 100);
			viewFlow.setSelection(0);// 设置默认选中的View
			viewFlow.startAutoFlowTimer(); // 启动自动播放
			viewFlow.setOnViewSwitchListener(new ViewSwitchListener() {
				@Override
				public void onSwitched(View view, int position) {
					for (int i = 0; i < nLen; i++) { // 切换时更新底部小点选中状态
						ImageView dot = (ImageView) indicator.getChildAt(i);
						// position can exceed the image count, so it is reduced modulo nLen: with
						// 3 images, position 7 selects dot 1.
						dot.setSelected(i == (position % nLen));
					}
				}
			});
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first poll comes 2 seconds after the screen resumes. onStop removes the pending
		// message, which ends the chain.
		if (!mHandler.hasMessages(0)) {
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mHandler.hasMessages(0)) {
			mHandler.removeMessages(0);
		}
	}

	@Override
	protected void onDestroy() {
		// Timer errors are swallowed so that handler cleanup and super.onDestroy still run.
		try {
			if (null != viewFlow) {
				viewFlow.stopAutoFlowTimer();
			}
		} catch (Exception e) {
		}


		if (mHandler.hasMessages(0)) {
			mHandler.removeMessages(0);
		}

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		HomeItem item = homeAdapter.getItem(position);

		// Items with no children act directly. Other items open HomeAct with the item's mode and
		// name as MODE and TITLE.
		if (item.getChildren().isEmpty()) {
			actionUtils.action(item);
		} else {
			startDispathAct(item);
		}
	}

	public void startDispathAct(HomeItem item) {
		Intent intent = new Intent(this, HomeAct.class);

		intent.putExtra("MODE", item.getMode());
		intent.putExtra("TITLE", item.getName());

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);

	}
}
