/*
 * Tests start-up and the main tab screens: the home banner, menus and counts, the hospital switch,
 * contacts, the profile and the more screen. openHome signs in a seeded user and builds
 * MainTabAct. It then reaches the home screen through the current ActivityGroup's
 * LocalActivityManager, and tab() reaches the other tabs the same way after it checks a radio
 * button. Dialog steps go through the latest ShadowDialog, using pickFirstInLatestDialog for list
 * dialogs and clickText for buttons. DataInstance holds the signed-in user between calls, and the
 * server field is asked what the app uploaded.
 */
package cn.ralriria.gtwymgr.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.ralriria.db.LandscapeDB;
import cn.ralriria.entity.Contacts;
import cn.ralriria.entity.DataInstance;
import cn.ralriria.gtwymgr.act.utils.HomeActionUtils;
import cn.ralriria.protocol.FetchIconListByUserRun;

import com.norlevel.pulltorefresh.PullToRefreshListView;
import com.norlevel.sortlistview.SideBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start-up and the main screen's jobs. */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTestBase {

	/** A seeded user of each role: staff, engineer, dispatcher, waste collector. */
	private static final String[] ROLE_USERS = { "13800000001", "13800000003", "13800000007", "13800000008" };

	/** The mode codes HomeActionUtils handles. */
	private static final int[] MENU_CODES = { 171019, 181231, 1110, 1010, 60, 50, 190728, 170721, 170726, 170722, 170723, 170724, 170725, 180825, 1210, 1410, 180422, 180512, 1310, 170202, 170201, 170103, 170104, 170108, 170105, 170106, 170107, 170102, 170110, 170111, 180421, 180513, 180511, 170101, 170109, 180423, 190710, 190827, 200020, 200010, 190201, 190317, 190715, 201218, 170801, 170802, 191212, 19082801, 19082802, 20062601, 20062603, 20062602, 171206, 171107, 170924, 180201, 210302 };

	private static void pickFirstInLatestDialog() {
		// The list dialog's list is taken from the dialog that was shown last, so this must run
		// right after the click that opens it.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.li_popup);
		// Under Robolectric a ListView makes no child views without a layout pass; populateItems
		// creates them, so getChildAt(0) is not null.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
	}

	@Test
	public void launcherSignsInThenOpensTheMainTabs() throws Exception {
		SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
		// The splash screen asks for a sign-in for a result; the test signs in directly and hands
		// RESULT_OK back, which makes the splash screen start MainTabAct.
		Intent toLogin = shadowOf(splash).getNextStartedActivityForResult().intent;
		signIn("13800000001", "123456");
		shadowOf(splash).receiveResult(toLogin, Activity.RESULT_OK, null);
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainTabAct.class.getName(), main.getComponent().getClassName());
		MainTabAct tabs = Robolectric.buildActivity(MainTabAct.class, main).setup().get();
		// The first tab's activity is built asynchronously, so the test waits until it is a
		// Tab1GroupAct.
		waitUntil(() -> tabs.getCurrentActivity() instanceof Tab1GroupAct);
	}

	/** Signs in and opens the main tabs; returns the home tab's screen once its menu has come. */
	private static Tab1HomeAct openHome(String name) throws Exception {
		signIn(name, "123456");
		MainTabAct tabs = Robolectric.buildActivity(MainTabAct.class).setup().get();
		// The current tab is an ActivityGroup, and its LocalActivityManager holds the home screen
		// itself.
		ActivityGroup group = (ActivityGroup) tabs.getCurrentActivity();
		Tab1HomeAct home = (Tab1HomeAct) group.getLocalActivityManager().getCurrentActivity();
		// The menu arrives from the server, so openHome returns only once the adapter has items.
		waitUntil(() -> home.homeAdapter.getCount() > 0);
		return home;
	}

	@Test
	public void homeShowsBannerMenuAndCountsAndSwitchesHospital() throws Exception {
		Tab1HomeAct home = openHome("13800000001");
		LinearLayout indicator = (LinearLayout) home.findViewById(R.id.indicator);
		// The banner indicator gets its dots only after the banner images load.
		waitUntil(() -> indicator.getChildCount() > 0);
		TextView todoCount = (TextView) home.findViewById(R.id.todoCount);
		// Moves the main looper's clock on by three seconds, so that tasks posted with a delay run
		// before the to-do count is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitUntil(() -> todoCount.getText().toString().matches("\\d+"));

		home.findViewById(R.id.hospital).performClick();
		// The hospital chooser takes two picks, a group and then a hospital; the label must then
		// equal the name at group 0, hospital 0 of the signed-in user.
		pickFirstInLatestDialog();
		pickFirstInLatestDialog();
		assertEquals(DataInstance.getInstance().getUserBody().getHospitalsGroupByIdx(0).getHospitalsByIdx(0).getName(),
				((TextView) home.findViewById(R.id.hospital)).getText().toString());
	}

	@Test
	public void homeFillsThreeShortcutsFromFourRepairItems() throws Exception {
		signIn("13800000001", "123456");
		List<FetchIconListByUserRun.HomeItem> auth = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			FetchIconListByUserRun.HomeItem item = new FetchIconListByUserRun.HomeItem();
			item.setMode(181231);
			item.setName("报修" + i);
			auth.add(item);
		}
		// The four repair items, all with mode 181231, are saved before MainTabAct is built, so
		// the home screen reads them when it is created.
		DataInstance.getInstance().saveAuth2User("", auth);
		MainTabAct tabs = Robolectric.buildActivity(MainTabAct.class).setup().get();
		Activity home = ((ActivityGroup) tabs.getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
		// With these four items the third shortcut button must be visible.
		assertEquals(View.VISIBLE, home.findViewById(R.id.createBtn3).getVisibility());
	}

	@Test
	public void everyMenuCodeOpensItsScreen() throws Exception {
		Tab1HomeAct home = openHome("13800000003");
		GridView menu = (GridView) home.findViewById(R.id.refreshgridview);
		for (int i = 0; i < menu.getCount(); i++) {
			// Only top items that have children are clicked; they open a group screen rather than
			// a feature screen.
			if (!((FetchIconListByUserRun.HomeItem) menu.getItemAtPosition(i)).getChildren().isEmpty()) {
				menu.performItemClick(null, i, 0);
			}
		}
		HomeAct group = Robolectric.buildActivity(HomeAct.class, shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()).setup().get();
		GridView children = (GridView) group.findViewById(R.id.refreshgridview);
		// The group screen must list more than one child, and tapping the first child must start
		// an activity.
		assertTrue(children.getCount() > 1);
		children.performItemClick(null, 0, 0);
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// every code, from the home menus that the server sends the seeded users of each role
		Set<Integer> offered = new TreeSet<>();
		for (String user : ROLE_USERS) {
			HomeActionUtils actions = new HomeActionUtils(openHome(user));
			// Clearing the started intents left over from openHome makes each
			// getNextStartedActivity below return the intent of the action just taken.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			for (FetchIconListByUserRun.HomeItem top : DataInstance.getInstance().getUserBody().getAppAuth()) {
				// A top item with no children is itself the leaf whose action is run.
				for (FetchIconListByUserRun.HomeItem item : top.getChildren().isEmpty() ? List.of(top) : top.getChildren()) {
					offered.add(item.getMode());
					actions.action(item);
					Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					assertNotNull("mode " + item.getMode(), opened);
					// Each started screen is built from the class named in its intent, so a screen
					// that throws during setup fails the test.
					Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened)
							.setup();
				}
			}
		}
		// The codes are compared as sorted sets, so order and repeats across users do not matter;
		// every code in MENU_CODES must be offered, and no other.
		assertEquals(Arrays.stream(MENU_CODES).boxed().collect(Collectors.toCollection(TreeSet::new)), offered);
	}

	@Test
	public void contactsAreSortedByLetterSearchedAndCalled() throws Exception {
		Tab1HomeAct home = openHome("13800000001");
		// The home screen's parent is its tab group, and that group's parent is MainTabAct.
		MainTabAct tabs = (MainTabAct) home.getParent().getParent();
		((RadioButton) tabs.findViewById(R.id.radio_button1)).setChecked(true);
		Activity contacts = ((ActivityGroup) tabs.getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
		ListView list = ((PullToRefreshListView) contacts.findViewById(R.id.country_lvcountry)).getRefreshableView();
		waitUntil(() -> list.getAdapter().getCount() > 1);
		String previous = "";
		// Position 0 is skipped; each later sort letter must not come before the last real letter,
		// while "#" entries may appear anywhere and leave previous unchanged.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			String letter = ((Contacts) list.getAdapter().getItem(i)).getSortLetters();
			assertTrue(previous + " before " + letter, "#".equals(letter) || previous.compareTo(letter) <= 0);
			previous = "#".equals(letter) ? previous : letter;
		}

		SideBar sideBar = (SideBar) contacts.findViewById(R.id.sidrbar);
		// The bar is taken as 27 equal bands with A at the top; 'W' - 'A' = 22, so with a height
		// of 270 the touch lands at y = 10 * 22 + 1 = 221, one pixel into W's band.
		float letterW = sideBar.getHeight() / 27f * ('W' - 'A') + 1;
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letterW, 0));
		assertEquals("W", ((TextView) contacts.findViewById(R.id.dialog)).getText().toString());

		// Filtering leaves two adapter entries; clicking position 1 must start ACTION_CALL with
		// that contact's tel: URI.
		type(contacts, R.id.filter_edit, "wang");
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 0);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000003", call.getDataString());
	}

	/**
	 * Checks the tab's radio button, then returns the inner activity of the ActivityGroup that is
	 * now current.
	 */
	private static Activity tab(MainTabAct tabs, int button) {
		((RadioButton) tabs.findViewById(button)).setChecked(true);
		return ((ActivityGroup) tabs.getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
	}

	/** Clicks the view showing text in the window of view's dialog or screen. */
	private static boolean clickText(View view, String text) {
		// contentEquals compares with the CharSequence as it is, so styled text needs no toString.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The search is depth-first; a match whose performClick returns false lets the
				// search go on to the next sibling.
				if (clickText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void startChecksForUpdateUploadsPushIdAndClearsBadge() throws Exception {
		// A badge count of 4 is stored before start-up, so that a reset to 0 can be seen.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("badgeCount", 4)
				.commit();
		openHome("13800000001");
		// Start-up shows the update dialog asynchronously, and its download button must be found
		// and clicked.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即下载"));
		// The server must hold the JPush registration id for this user, which proves that start-up
		// uploaded it.
		assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()), server.pushIdOf("13800000001"));
		// The default of -1 tells a missing key apart from a badge that was reset to 0.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getInt("badgeCount", -1));
	}

	@Test
	public void profileEditsInfoAndAvatarSendsFeedbackAndLogsOut() throws Exception {
		MainTabAct tabs = (MainTabAct) openHome("13800000003").getParent().getParent();
		Activity profile = tab(tabs, R.id.radio_button2);
		assertEquals("王强", ((TextView) profile.findViewById(R.id.nickname)).getText().toString());

		profile.findViewById(R.id.modifyAction).performClick();
		InfoAct info = Robolectric.buildActivity(InfoAct.class, shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()).setup().get();
		// The edited name and email reach DataInstance only once the screen has saved them and
		// finished.
		type(info, R.id.updateName, "王强强");
		type(info, R.id.updateEmail, "wq@mail.example.com");
		info.findViewById(R.id.btn).performClick();
		waitUntil(info::isFinishing);
		assertEquals("王强强", DataInstance.getInstance().getUserBody().getRealname());
		assertEquals("wq@mail.example.com", DataInstance.getInstance().getUserBody().getEmail());
		InfoAct avatar = Robolectric.buildActivity(InfoAct.class).setup().get();
		// A camera result that reaches a recreated screen, before any photo dialog, is passed on.
		avatar.onActivityResult(0x3a3, Activity.RESULT_OK, null);
		// An 8x8 bitmap goes straight into the avatar upload; once loading stops, the user's
		// avatar URL must point under "/uploads/".
		avatar.onPhotoDialog2Bitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		waitUntil(() -> !TodoTest.isLoading(avatar));
		assertTrue(DataInstance.getInstance().getUserBody().getAvatarUrl().contains("/uploads/"));

		FeedBackAct feedback = Robolectric.buildActivity(FeedBackAct.class).setup().get();
		// Submitting empty feedback must only raise the empty-content toast; filled in, the same
		// click saves and finishes the screen.
		feedback.findViewById(R.id.submit_btn).performClick();
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.edit1, "首页加载有点慢");
		feedback.findViewById(R.id.submit_btn).performClick();
		waitUntil(feedback::isFinishing);

		// The button toggles landscape mode, and any screen built afterward must request landscape
		// orientation.
		profile.findViewById(R.id.btnPortraitLandscape).performClick();
		assertTrue(LandscapeDB.getInstance().isLandscape());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				Robolectric.buildActivity(AboutAct.class).setup().get().getRequestedOrientation());
		// A second click switches the setting back.
		profile.findViewById(R.id.btnPortraitLandscape).performClick();

		profile.findViewById(R.id.loginout_btn).performClick();
		// Logging out needs the confirmation dialog's button; afterwards the user is signed out
		// and the splash screen is started.
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		assertFalse(DataInstance.getInstance().isLogin());
		assertEquals(SplashAct.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void moreClearsCacheAndChecksForUpdate() throws Exception {
		signIn("13800000001", "123456");
		MoreAct more = Robolectric.buildActivity(MoreAct.class).setup().get();
		more.findViewById(R.id.btn_clear).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.btn_update).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Unlike the profile tab, the more screen signs out on this click with no confirmation
		// step.
		more.findViewById(R.id.loginout_btn).performClick();
		assertFalse(DataInstance.getInstance().isLogin());
		assertEquals(SplashAct.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}
}
