/*
 * Tests meeting-room booking: a booking for two slots with an attendee appears under "mine" and
 * under "all", blocks its slots, and frees them once cancelled. A second test shows that "all"
 * empties after the only attendee leaves. The helpers read the shared screens: isLoading checks
 * the loading overlay, rows unwraps the pull-to-refresh lists, orderRow finds a booking by title,
 * openStatus opens a day on the status screen, and slot finds a time slot of the first room.
 * Titles end in System.nanoTime(), so each run finds its own booking among those left on the
 * server.
 */
package cn.ralriria.gtwymgr.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralriria.entity.Users;
import cn.ralriria.protocol.CreateMeetingOrderRun;
import cn.ralriria.protocol.DelMeetingUsersRun;
import cn.ralriria.protocol.MeetingRoomRun;
import cn.ralriria.protocol.MyMeetingOrderRun;

import com.norlevel.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A room is booked for two slots with an attendee, shows under mine and all, and is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest extends AppTestBase {

	/**
	 * A visible loading overlay marks a request that is still running; the tests wait on it after
	 * each load.
	 */
	static boolean isLoading(Activity act) {
		return act.findViewById(R.id.my_form_base_loading).getVisibility() == View.VISIBLE;
	}

	static ListView rows(Activity act, int id) {
		return ((PullToRefreshListView) act.findViewById(id)).getRefreshableView();
	}

	/** The list position (header counted) of the booking titled title, or -1. */
	static int orderRow(ListView list, String title) {
		// Every adapter position is scanned, and rows that are not bookings are skipped by the
		// instanceof check.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MyMeetingOrderRun.MeetingOrderItem
					&& title.equals(((MyMeetingOrderRun.MeetingOrderItem) item).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	/** Opens the room status screen from the bookings screen and picks the day 20 days ahead. */
	static MeetingOrderStatusAct openStatus(MeetingOrderAct orders) throws Exception {
		// The status screen is built from the intent that the nav button started, and it is
		// returned only after its day has loaded.
		orders.findViewById(R.id.nav_btn).performClick();
		MeetingOrderStatusAct status = Robolectric
				.buildActivity(MeetingOrderStatusAct.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		waitUntil(() -> !isLoading(status));
		// The date scroller's single child holds one view per day; the day at index 20 is clicked,
		// which starts a second load.
		ViewGroup days = (ViewGroup) ((ViewGroup) status.findViewById(R.id.dateScroller)).getChildAt(0);
		days.getChildAt(20).performClick();
		waitUntil(() -> !isLoading(status));
		return status;
	}

	/** The TextView under root that shows text, or null. */
	static TextView text(View root, String text) {
		// The search is depth-first, and the first TextView whose text equals the given text is
		// returned.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static MeetingRoomRun.MeetingTime slot(MeetingOrderStatusAct status, String id) {
		// The room is read at adapter position 1; the slot ids are those the server returns, such
		// as "20" and "21".
		MeetingRoomRun.MeetingRoomItem room = (MeetingRoomRun.MeetingRoomItem) rows(status, R.id.refreshgridview)
				.getAdapter().getItem(1);
		for (MeetingRoomRun.MeetingTime time : room.getTime()) {
			if (id.equals(time.getId())) {
				return time;
			}
		}
		// A missing slot fails the test with its id rather than returning null.
		throw new AssertionError("no slot " + id);
	}

	@Test
	public void bookedRoomShowsUnderMineAndAllAndCancellingFreesItsSlots() throws Exception {
		signIn("13800000001", "123456");
		MeetingOrderAct orders = Robolectric.buildActivity(MeetingOrderAct.class, new Intent()).setup().get();
		waitUntil(() -> !isLoading(orders));

		MeetingOrderStatusAct status = openStatus(orders);
		// The first room at position 1 must be the seeded first meeting room.
		assertEquals("第一会议室", ((MeetingRoomRun.MeetingRoomItem) rows(status, R.id.refreshgridview)
				.getAdapter().getItem(1)).getMeetingRoom().getName());
		rows(status, R.id.refreshgridview).performItemClick(null, 1, 0);
		MeetingOrderCreateAct create = Robolectric
				.buildActivity(MeetingOrderCreateAct.class, shadowOf(status).getNextStartedActivity()).setup().get();
		// The nanoTime suffix keeps the title unique across runs.
		String title = "科室例会 " + System.nanoTime();
		type(create, R.id.title, title);
		type(create, R.id.edit, "讨论排班");
		// Saving with no time slot picked must only raise the empty-time toast.
		create.findViewById(R.id.nav_btn).performClick();
		assertEquals("会议内时间不能为空", ShadowToast.getTextOfLatestToast());

		GridView times = create.findViewById(R.id.gridlayout);
		times.performItemClick(null, 4, 0); // 10:00 (slot 20)
		times.performItemClick(null, 5, 0); // 10:30 (slot 21)
		((GridView) create.findViewById(R.id.approverGrid)).performItemClick(null, 0, 0);
		// The approver grid opens the attendee chooser for a result, which is handed back by hand
		// below.
		Intent choose = shadowOf(create).getNextStartedActivityForResult().intent;
		SelectMeetingUsersAct select = Robolectric.buildActivity(SelectMeetingUsersAct.class, choose).setup().get();
		waitUntil(() -> !isLoading(select));
		ListView users = rows(select, R.id.refreshListView);
		// Only rows that are Users with id "4" are clicked, which picks that one attendee.
		for (int i = 0; i < users.getAdapter().getCount(); i++) {
			Object item = users.getAdapter().getItem(i);
			if (item instanceof Users && "4".equals(((Users) item).getUserId())) {
				users.performItemClick(null, i, 0);
			}
		}
		select.findViewById(R.id.nav_btn).performClick();
		// The chooser's result intent is passed to the booking screen by hand, since Robolectric
		// does not pass it back by itself.
		shadowOf(create).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		create.findViewById(R.id.nav_btn).performClick();
		// The second save succeeds now that slots and an attendee are set, and the screen finishes
		// with the booked toast.
		waitUntil(create::isFinishing);
		assertEquals("预定成功", ShadowToast.getTextOfLatestToast());

		// The booking screen's broadcast reloads "mine"; "all" shows it on the next load.
		waitUntil(() -> orderRow(rows(orders, R.id.refreshgridview1), title) > 0);
		// A freshly built bookings screen loads "all" anew, so the new booking is looked for
		// there.
		MeetingOrderAct again = Robolectric.buildActivity(MeetingOrderAct.class, new Intent()).setup().get();
		waitUntil(() -> !isLoading(again));
		assertTrue(orderRow(rows(again, R.id.refreshgridview2), title) > 0);
		// After booking, slots 20 and 21 must no longer be normal, and tapping slot 20 again must
		// raise the already-booked toast.
		MeetingOrderStatusAct booked = openStatus(orders);
		assertFalse(slot(booked, "20").isNormal());
		assertFalse(slot(booked, "21").isNormal());
		rows(booked, R.id.refreshgridview).performItemClick(null, 1, 0);
		MeetingOrderCreateAct taken = Robolectric
				.buildActivity(MeetingOrderCreateAct.class, shadowOf(booked).getNextStartedActivity()).setup().get();
		((GridView) taken.findViewById(R.id.gridlayout)).performItemClick(null, 4, 0);
		assertEquals("已经被预定了", ShadowToast.getTextOfLatestToast());

		ListView mine = rows(orders, R.id.refreshgridview1);
		// Clicking the user's own booking opens a delete confirmation, whose confirm button is
		// clicked.
		mine.performItemClick(null, orderRow(mine, title), 0);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(text(dialog, "您确定要删除么？"));
		text(dialog, "确定").performClick();
		// The booking must leave "mine"; the status screen, opened again, must show slot 20 as
		// normal.
		waitUntil(() -> orderRow(rows(orders, R.id.refreshgridview1), title) < 0);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		MeetingOrderStatusAct freed = openStatus(orders);
		assertTrue(slot(freed, "20").isNormal());
	}

	@Test
	public void allBookingsEmptyAfterTheOnlyBookingIsLeft() throws Exception {
		signIn("13800000001", "123456");
		String title = "设备科协调会 " + System.nanoTime();
		// The booking is created through the request class with attendee "6" and slots 20 and 21;
		// onRun(null) sends it at once.
		new CreateMeetingOrderRun(new String[] { "6" }, new String[] { "20", "21" }, "2031-05-06", "1", title, "协调")
				.onRun(null);
		// Signing in as another seeded user, the booking must show under "all" before the attendee
		// is removed.
		signIn("13800000007", "123456");
		MeetingOrderAct orders = Robolectric.buildActivity(MeetingOrderAct.class, new Intent()).setup().get();
		ListView all = rows(orders, R.id.refreshgridview2);
		waitUntil(() -> !isLoading(orders) && orderRow(all, title) > 0);
		// The attendee leaves the only booking; a fresh load of "all" then shows none.
		String id = ((MyMeetingOrderRun.MeetingOrderItem) all.getAdapter().getItem(orderRow(all, title))).getMeetingOrderId();
		// Removing the only attendee is also sent directly; onRefresh then reloads "all".
		new DelMeetingUsersRun(id, "6").onRun(null);
		orders.onRefresh();
		waitUntil(() -> !isLoading(orders));
		// orderRow returns -1 when no row carries the title, which means the booking is gone from
		// "all".
		assertEquals(-1, orderRow(all, title));
	}
}
