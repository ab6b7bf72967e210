/*
 * Drives the order screens end to end: tests publish orders through CreateOrderAct, find them in
 * list screens by their content text, and follow the intent each screen starts into the next
 * screen, which is built from that intent. Static helpers carry the shared steps. fromHome turns a
 * home-menu mode into the intent it starts, and position finds a row whether the adapter holds
 * orders or to-dos. clickInDialog and pickInDialog act on the latest dialog. Every test signs in
 * before it builds screens, and contents end in System.nanoTime() so that rows from earlier runs
 * do not match.
 */
package cn.ralriria.gtwymgr.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralriria.adapter.SelectRolesGridAdapter;
import cn.ralriria.entity.Orders;
import cn.ralriria.entity.Todos;
import cn.ralriria.gtwymgr.act.utils.HomeActionUtils;
import cn.ralriria.protocol.FetchDispatch2UsersListRun;
import cn.ralriria.protocol.FetchOrdersBaseRun;
import cn.ralriria.protocol.FetchIconListByUserRun;
import cn.ralriria.protocol.FetchTodoOrdersListRun;

import com.norlevel.pulltorefresh.PullToRefreshListView;
import com.norlevel.view.MyRatingBar;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders and dispatch, through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTestBase {

	/**
	 * True while the screen's loading overlay is shown; tests wait for it to clear before they
	 * read lists or results.
	 */
	static boolean isLoading(Activity act) {
		return act.findViewById(R.id.my_form_base_loading).getVisibility() == View.VISIBLE;
	}

	static ListView rows(Activity act, int id) {
		// Unwraps the pull-to-refresh widget to its inner ListView so that rows can be counted,
		// read and clicked.
		return ((PullToRefreshListView) act.findViewById(id)).getRefreshableView();
	}

	/** The list position of the order (or the to-do of the order) with this content, or -1. */
	static int position(ListView list, String content) {
		// Scans the adapter from the top and returns the first match, so when two rows share a
		// content the lower index wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// A to-do row wraps its order, so the order is unwrapped before the content check; any
			// other item type, including null, fails instanceof and is skipped.
			if (item instanceof Todos) {
				item = ((Todos) item).getOrder();
			}
			if (item instanceof Orders && content.equals(((Orders) item).getContent())) {
				return i;
			}
		}
		return -1;
	}

	/** The screen the home menu item of this mode opens (HomeActionUtils), started from act. */
	static Intent fromHome(Activity act, int mode) {
		// A bare menu item with only a mode and a name is enough for HomeActionUtils to choose and
		// start the target screen.
		FetchIconListByUserRun.HomeItem item = new FetchIconListByUserRun.HomeItem();
		item.setMode(mode);
		item.setName("菜单");
		new HomeActionUtils(act).action(item);
		// Takes the intent that the action started on act off Robolectric's queue, so callers
		// build the target activity from it themselves.
		return shadowOf(act).getNextStartedActivity();
	}

	/** Clicks the button of the latest dialog that shows this text. */
	static void clickInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText can match text that only contains the string, so the loop below keeps
		// views whose whole text is equal.
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			// Every exact match is clicked, so two equal buttons would both be clicked; the cast
			// expects every found view to be a TextView.
			if (text.equals(((TextView) view).getText().toString())) {
				view.performClick();
			}
		}
	}

	/**
	 * Publishes an order through CreateOrderAct (opened from the home menu of the signed-in user),
	 * with a photo from the camera when asked; gives the detail screen's intent.
	 */
	static Intent publish(Activity home, String content, boolean photo) throws Exception {
		// The home-menu mode gives the create screen's intent, and setup takes the screen through
		// create, start and resume; the wait covers its first load.
		CreateOrderAct act = Robolectric.buildActivity(CreateOrderAct.class, fromHome(home, 181231)).setup().get();
		waitUntil(() -> !isLoading(act));
		type(act, R.id.edit, content);
		if (photo) {
			// btnCreate2 starts the camera for a result. A 64x48 JPEG is written to the file named
			// by EXTRA_OUTPUT, and then RESULT_OK comes back with no data intent, so the screen
			// has to read the file itself.
			act.findViewById(R.id.btnCreate2).performClick();
			Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
			Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
				shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
		}
		// On success, sending finishes the screen; the detail intent is read only after that, once
		// it has been started.
		act.findViewById(R.id.btnCreate).performClick();
		waitUntil(act::isFinishing);
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void orderIsPublishedClosedGrabbedCompletedAndStarred() throws Exception {
		LoginAct home = signIn("13800000001", "123456");
		String first = "病房呼叫器失灵 " + System.nanoTime();
		// The order is published with a photo, and its detail screen is built from the intent that
		// publish returns.
		OrderDetailAct detail = Robolectric.buildActivity(OrderDetailAct.class, publish(home, first, true)).setup().get();
		// The detail body is a web view that loads the order's show endpoint.
		assertTrue(shadowOf(detail.mWebView).getLastLoadedUrl().contains("/api/Orders/show?"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnCloseOrder).getVisibility());
		// Closing asks for confirmation; afterwards the bottom action bar is gone.
		detail.findViewById(R.id.btnCloseOrder).performClick();
		clickInDialog("确定");
		waitUntil(() -> detail.findViewById(R.id.my_form_base_bottom).getVisibility() == View.GONE);

		String second = "开水房更换水嘴 " + System.nanoTime();
		publish(home, second, false);
		OrderListAct list = Robolectric.buildActivity(OrderListAct.class).setup().get();
		// The open order shows in the first tab, while the closed first order appears only in the
		// second tab.
		waitUntil(() -> !isLoading(list) && position(rows(list, R.id.refreshgridview1), second) > 0);
		assertTrue(position(rows(list, R.id.refreshgridview1), first) < 0);
		ListView all = rows(list, R.id.refreshgridview2);
		// The photo attached in publish is the closed order's single image file.
		assertEquals(1, ((Orders) all.getAdapter().getItem(position(all, first))).getImageFiles().size());
		assertTrue(position(all, second) > 0);

		LoginAct engineer = signIn("13800000003", "123456");
		// Under the engineer account, this menu mode opens the grab list; the detail intent from
		// the row click is kept so the same order can be opened twice.
		GrapOrdersListAct grab = Robolectric.buildActivity(GrapOrdersListAct.class, fromHome(engineer, 180825)).setup().get();
		waitUntil(() -> position(rows(grab, R.id.refreshgridview1), second) > 0);
		rows(grab, R.id.refreshgridview1).performItemClick(null, position(rows(grab, R.id.refreshgridview1), second), 0);
		Intent toGrab = shadowOf(grab).getNextStartedActivity();
		GrapOrderDetailAct grabDetail = Robolectric.buildActivity(GrapOrderDetailAct.class, toGrab).setup().get();
		grabDetail.findViewById(R.id.btnGrap).performClick();
		// Grabbing brings up a dialog; pressing 取消 still ends with the detail screen finishing,
		// and the order counts as taken from then on.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		clickInDialog("取消");
		waitUntil(grabDetail::isFinishing);
		// A second grab of the taken order is refused, and the screen says so.
		GrapOrderDetailAct late = Robolectric.buildActivity(GrapOrderDetailAct.class, toGrab).setup().get();
		late.findViewById(R.id.btnGrap).performClick();
		waitUntil(() -> !isLoading(late));
		assertEquals("该订单已被抢", ShadowToast.getTextOfLatestToast());
		// The grab list refreshes by itself, and the taken order moves from its first tab to its
		// second.
		waitUntil(() -> !isLoading(grab) && position(rows(grab, R.id.refreshgridview1), second) < 0);
		assertTrue(position(rows(grab, R.id.refreshgridview2), second) > 0);

		// Signing back in as the publisher, whose own list now offers to complete the taken order.
		signIn("13800000001", "123456");
		OrderListAct mine = Robolectric.buildActivity(OrderListAct.class).setup().get();
		waitUntil(() -> position(rows(mine, R.id.refreshgridview1), second) > 0);
		rows(mine, R.id.refreshgridview1).performItemClick(null, position(rows(mine, R.id.refreshgridview1), second), 0);
		OrderDetailAct taken = Robolectric.buildActivity(OrderDetailAct.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		// Completing starts the rating screen, and the detail screen switches to its read-only
		// star button.
		taken.findViewById(R.id.btnCompleteOrder).performClick();
		StartOrderAct star = Robolectric.buildActivity(StartOrderAct.class, shadowOf(taken).getNextStartedActivity()).setup().get();
		waitUntil(() -> taken.findViewById(R.id.btnStarOrderReadOnly).getVisibility() == View.VISIBLE);
		((MyRatingBar) star.findViewById(R.id.ratingbar)).setCount(4);
		type(star, R.id.edit1, "很及时");
		// Submitting four stars with a remark finishes the rating screen with the success toast.
		star.findViewById(R.id.submit_btn).performClick();
		waitUntil(star::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void grabListPagesOnFromTheRowAfterTheLastShown() throws Exception {
		LoginAct home = signIn("13800000001", "123456");
		// Eleven fresh orders; the wait below expects the first page to hold exactly 11 rows.
		for (int i = 0; i < 11; i++) {
			publish(home, "走廊灯不亮 " + i + " " + System.nanoTime(), false);
		}
		GrapOrdersListAct grab = Robolectric.buildActivity(GrapOrdersListAct.class,
				fromHome(signIn("13800000003", "123456"), 180825)).setup().get();
		ListView list = rows(grab, R.id.refreshgridview1);
		waitUntil(() -> !isLoading(grab) && list.getAdapter().getCount() == 11);
		// Asks the server directly for the page after offset "10"; its first order is the one
		// paging must place at index 11.
		Orders eleventh = ((FetchOrdersBaseRun.FetchOrdersResultBean) new FetchTodoOrdersListRun("10").onRun(null))
				.getBody().get(0);
		// Selecting the last row and idling the main looper lets the list settle before the drag
		// that loads more rows.
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		InfoTest.drag(grab.findViewById(R.id.refreshgridview1), 800, 100);
		waitUntil(() -> list.getAdapter().getCount() > 11);
		// Row 11 has to be that order, so the next page starts right after the last row shown,
		// with nothing skipped or repeated.
		assertEquals(eleventh.getOrderId(), ((Orders) list.getAdapter().getItem(11)).getOrderId());
	}

	/** A dispatch list from the home menu: 170721 first level, 170726 second level. */
	static DispatchOrdersListAct dispatchList(Activity home, int mode) {
		return Robolectric.buildActivity(DispatchOrdersListAct.class, fromHome(home, mode)).setup().get();
	}

	/** Opens the order with this content from the list's first tab; gives its detail screen. */
	static DispatchOrderDetailAct openDispatchDetail(DispatchOrdersListAct list, String content) throws Exception {
		// Waits for the row, clicks it by its position, and builds the detail screen from the
		// intent the click started.
		waitUntil(() -> position(rows(list, R.id.refreshgridview1), content) > 0);
		rows(list, R.id.refreshgridview1).performItemClick(null, position(rows(list, R.id.refreshgridview1), content), 0);
		return Robolectric.buildActivity(DispatchOrderDetailAct.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/**
	 * Clicks the row at index in the latest dialog's popup list.
	 */
	static void pickInDialog(int index) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.li_popup)).performItemClick(null, index, 0);
	}

	@Test
	public void orderIsDispatchedToNextLevelThenToPersons() throws Exception {
		String content = "手术室无影灯闪烁 " + System.nanoTime();
		publish(signIn("13800000001", "123456"), content, false);

		LoginAct dispatcher = signIn("13800000007", "123456");
		DispatchOrdersListAct first = dispatchList(dispatcher, 170721);
		DispatchOrderDetailAct detail = openDispatchDetail(first, content);
		// The next-level dispatch form picks index 2 in both its target popup and its type popup,
		// and a reason is required.
		detail.findViewById(R.id.btnDispatchOne).performClick();
		DispatchOrderTwoAct two = Robolectric.buildActivity(DispatchOrderTwoAct.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		waitUntil(() -> !isLoading(two));
		two.findViewById(R.id.dispatchBtn).performClick();
		pickInDialog(2);
		two.findViewById(R.id.dispatchType).performClick();
		pickInDialog(2);
		type(two, R.id.reason, "请维修班组处理");
		two.findViewById(R.id.submit).performClick();
		waitUntil(two::isFinishing);
		waitUntil(detail::isFinishing);
		// Once both screens finish, the first-level list drops the order from its first tab.
		waitUntil(() -> !isLoading(first) && position(rows(first, R.id.refreshgridview1), content) < 0);

		DispatchOrdersListAct second = dispatchList(dispatcher, 170726);
		DispatchOrderDetailAct detail2 = openDispatchDetail(second, content);
		// At the second level the next-level button is hidden, leaving only dispatch to persons.
		assertEquals(View.GONE, detail2.findViewById(R.id.btnDispatchOne).getVisibility());
		detail2.findViewById(R.id.btnDispatchPerson).performClick();
		DispatchOrder2PersonAct persons = Robolectric.buildActivity(DispatchOrder2PersonAct.class,
				shadowOf(detail2).getNextStartedActivity()).setup().get();
		persons.findViewById(R.id.submit).performClick();
		waitUntil(() -> !isLoading(persons));
		// Submitting with no person chosen is refused with a toast.
		assertEquals("请选择员工", ShadowToast.getTextOfLatestToast());

		((android.widget.GridView) persons.findViewById(R.id.approverGrid)).performItemClick(null, 0, 0);
		// Tapping the first grid cell opens the person picker for a result.
		Intent choose = shadowOf(persons).getNextStartedActivityForResult().intent;
		SelectDispatchPersonAct select = Robolectric.buildActivity(SelectDispatchPersonAct.class, choose).setup().get();
		ListView users = rows(select, R.id.refreshListView);
		waitUntil(() -> users.getAdapter().getCount() > 2);
		// The filter narrows the loaded users to 2 rows. The pick at index 1 is made while
		// filtered and the filter is cleared before confirming, so the choice has to outlast
		// refiltering.
		type(select, R.id.filter_edit, "wang");
		assertEquals(2, users.getAdapter().getCount());
		users.performItemClick(null, 1, 0);
		type(select, R.id.filter_edit, "");
		select.findViewById(R.id.nav_btn).performClick();
		// The picker's result code and intent are passed back by hand, because activities built
		// separately are not linked.
		shadowOf(persons).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		persons.findViewById(R.id.submit).performClick();
		waitUntil(persons::isFinishing);
		waitUntil(detail2::isFinishing);
		waitUntil(() -> !isLoading(second) && position(rows(second, R.id.refreshgridview1), content) < 0);
		ListView all = rows(second, R.id.refreshgridview2);
		// After dispatch to persons, the order's state name reads 已派工.
		assertEquals("已派工", ((Orders) all.getAdapter().getItem(position(all, content))).getOrderState().getName());
	}

	@Test
	public void dispatcherCancelsWithAReasonAndPicksARoleOfTheWorkType() throws Exception {
		String content = "污物间门锁损坏 " + System.nanoTime();
		publish(signIn("13800000001", "123456"), content, false);
		DispatchOrdersListAct first = dispatchList(signIn("13800000007", "123456"), 170721);
		DispatchOrderDetailAct detail = openDispatchDetail(first, content);
		detail.findViewById(R.id.btnCloseOrder).performClick();
		DispatchCancelOrderAct cancel = Robolectric.buildActivity(DispatchCancelOrderAct.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// An empty dispatch message is refused before anything is sent.
		cancel.findViewById(R.id.submit).performClick();
		assertEquals("调度附言不能为空", ShadowToast.getTextOfLatestToast());
		type(cancel, R.id.reason, "重复报修");
		cancel.findViewById(R.id.submit).performClick();
		waitUntil(cancel::isFinishing);
		waitUntil(detail::isFinishing);
		waitUntil(() -> !isLoading(first) && position(rows(first, R.id.refreshgridview1), content) < 0);
		ListView all = rows(first, R.id.refreshgridview2);
		// Cancelling with a reason gives the order the state 已取消.
		assertEquals("已取消", ((Orders) all.getAdapter().getItem(position(all, content))).getOrderState().getName());

		// Opens the roles screen directly with the extras it takes, not from the home menu.
		Intent create = new Intent().putExtra("DispathchState", "1").putExtra("MODE", "3").putExtra("TITLE", "维修类调度");
		CreateDispatch2RolesAct roles = Robolectric.buildActivity(CreateDispatch2RolesAct.class, create).setup().get();
		type(roles, R.id.workedit, content);
		roles.findViewById(R.id.submit).performClick();
		// Submitting without a role is refused.
		assertEquals("工作人员不能为空", ShadowToast.getTextOfLatestToast());
		((android.widget.GridView) roles.findViewById(R.id.approverGrid)).performItemClick(null, 0, 0);
		Intent choose = shadowOf(roles).getNextStartedActivityForResult().intent;
		SelectDispatchRolesAct select = Robolectric.buildActivity(SelectDispatchRolesAct.class, choose).setup().get();
		ListView list = rows(select, R.id.refreshListView);
		waitUntil(() -> list.getAdapter().getCount() > 1);
		// Exactly two roles are offered; the one at index 1 is picked and returned to the roles
		// screen.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 0);
		shadowOf(roles).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		android.widget.GridView grid = roles.findViewById(R.id.approverGrid);
		assertEquals("维修班组调度", ((FetchDispatch2UsersListRun.WorkRoles) grid.getAdapter().getItem(0)).getName());
		// One role fills the grid: its cell shows it, with its icon even in a recycled cell, and
		// the trailing cell is the delete cell.
		SelectRolesGridAdapter cells = (SelectRolesGridAdapter) grid.getAdapter();
		// Row 1's view is handed in as the convertView for row 0, so the recycled-cell path has to
		// set both the name and the icon again.
		View cell = cells.getView(0, cells.getView(1, null, grid), grid);
		assertEquals("维修班组调度", ((TextView) cell.findViewById(R.id.name)).getText().toString());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.icon_avatar).getVisibility());
		assertTrue(cells.isDel(1) && !cells.isAdd(1));

		// A repair type's quantity that is not a whole number is refused.
		waitUntil(() -> !isLoading(roles));
		// attcheli opens a popup window; btnSel picks the first repair type from a dialog list,
		// and 1.5 is put in as the quantity.
		roles.findViewById(R.id.attcheli).performClick();
		View pop = shadowOf(roles.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.btnSel).performClick();
		pickInDialog(0);
		((TextView) pop.findViewById(R.id.tip)).setText("1.5");
		pop.findViewById(R.id.btnOK).performClick();
		assertEquals("数量格式不正确", ShadowToast.getTextOfLatestToast());
	}
}
