/*
 * Robolectric tests of feedback forms, notices, push badges, courses, the PDF reader and video
 * recording, run against the server started by AppTestBase after signing in. Helpers build screens
 * from the intents the app starts, send raw touches and list drags, and fetch over HTTP the
 * address a web screen loaded. This lets the assertions check what the server stored and serves,
 * not what a web view renders. Time-based behaviour uses idleFor, which advances the looper clock,
 * while waitUntil waits for answers from network threads. CheckTest reuses drag for its pull-up.
 */
package cn.ralriria.gtwymgr.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.jpush.android.api.JPushInterface;
import cn.ralriria.entity.KeyValue;
import cn.ralriria.entity.Messages;
import cn.ralriria.entity.MyListAttacheItem;
import cn.ralriria.gtwymgr.act.base.AbsDoctorSafetyFeedBackBaseAct;
import cn.ralriria.gtwymgr.act.utils.HomeActionUtils;
import cn.ralriria.protocol.CourseRun;
import cn.ralriria.protocol.FetchDoctorFeedBacksRun.SafetyDoctorFeedBacksItem;
import cn.ralriria.protocol.FetchIconListByUserRun;

import com.norlevel.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback, notices and push, knowledge and media. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest extends AppTestBase {

	static boolean isLoading(Activity act) {
		return act.findViewById(R.id.my_form_base_loading).getVisibility() == View.VISIBLE;
	}

	static ListView rows(Activity act, int id) {
		return ((PullToRefreshListView) act.findViewById(id)).getRefreshableView();
	}

	static void touch(View v, int action, float y) {
		// Events go straight to the view in its own coordinates, with zero down and event times
		// and x fixed at 100; only y varies.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
	}

	/** Presses at fromY, moves to toY and lets go there: a pull down or up of a list. */
	static void drag(View v, float fromY, float toY) {
		// A single MOVE covers the whole distance. fromY above toY pulls down, as in 100 to 800,
		// while fromY below toY pulls up, as in 800 to 100.
		touch(v, MotionEvent.ACTION_DOWN, fromY);
		touch(v, MotionEvent.ACTION_MOVE, toY);
		touch(v, MotionEvent.ACTION_UP, toY);
	}

	static boolean shows(Activity act, String text) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
		// Only a shown match counts.
		act.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.stream().anyMatch(View::isShown);
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Builds the screen that an intent the app started names. */
	static Activity start(Intent intent) throws Exception {
		// Needs an intent with an explicit component. The class is loaded by name, so any screen
		// type can be built this way.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen a home menu item of this mode opens from host. */
	static Intent home(Activity host, int mode, String name) {
		// A home item carrying only mode and name goes through the app's own menu dispatch. The
		// intent it starts is returned without building the screen.
		FetchIconListByUserRun.HomeItem item = new FetchIconListByUserRun.HomeItem();
		item.setMode(mode);
		item.setName(name);
		new HomeActionUtils(host).action(item);
		return shadowOf(host).getNextStartedActivity();
	}

	/** What the server serves at the address a web screen loaded (the web view itself loads nothing here). */
	static String page(WebViewRefreshAct web) throws Exception {
		// The web view shadow records the last URL it was given, and that address is fetched
		// directly.
		return get(shadowOf((WebView) web.mWebView).getLastLoadedUrl());
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Fills the form with text, a held voice recording and a camera photo, submits it (anonymous or
	 * under the user's name) and opens its list.
	 */
	static Activity submitFeedback(Class<? extends AbsDoctorSafetyFeedBackBaseAct> form, String text, boolean anonymous)
			throws Exception {
		AbsDoctorSafetyFeedBackBaseAct act = Robolectric.buildActivity(form, new Intent()).setup().get();
		type(act, R.id.edit, text);
		// The signed-in user's name is shown on the form only while anonymous is off.
		assertEquals("张伟", ((TextView) act.findViewById(R.id.nameText)).getText().toString());
		((CompoundButton) act.findViewById(R.id.Anonymous)).setChecked(anonymous);
		assertEquals(!anonymous, act.findViewById(R.id.nameText).isShown());
		View press = act.findViewById(R.id.btnPress);
		// The voice button is held with a real sleep rather than looper idling, so that wall-clock
		// time passes for the recording.
		touch(press, MotionEvent.ACTION_DOWN, 0);
		Thread.sleep(1200);
		touch(press, MotionEvent.ACTION_UP, 0);
		AdapterView<?> photos = (AdapterView<?>) ((ViewGroup) act.findViewById(R.id.liLayout)).getChildAt(0);
		// Item 0 of the photo grid, then option 0 of the dialog, starts the camera. Its output
		// file is then filled with a 64×48 JPEG.
		photos.performItemClick(null, 0, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.li_popup)).performItemClick(null, 0, 0);
		Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);

		act.findViewById(R.id.submit).performClick();
		waitUntil(act::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Submitting finishes the form and starts a web screen for the new entry. Its page must
		// hold the text, an image and an audio element, plus either the anonymous marker or the
		// name and number.
		String detail = page((WebViewRefreshAct) start(shadowOf(act).getNextStartedActivity()));
		assertTrue(detail, detail.contains(text) && detail.contains("<img") && detail.contains("<audio"));
		assertTrue(detail, detail.contains(anonymous ? "匿名" : "张伟 13800000001"));
		// nav_btn opens the list of that form's submissions, which is returned to the caller.
		act.findViewById(R.id.nav_btn).performClick();
		return start(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void feedbackFormsSendTextVoiceAndImagesAndTheListsShowThem() throws Exception {
		signIn("13800000001", "123456");
		// The microphone hears a tone.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					audioData[offset + i] = (short) (8000 * Math.sin(i * 0.3));
				}
				return size;
			}
		});
		for (Class<? extends AbsDoctorSafetyFeedBackBaseAct> form : Arrays.asList(DoctorFeedBackAct.class,
				SafetyFeedBackAct.class)) {
			String text = "手术室空调噪音大 " + System.nanoTime();
			// DoctorFeedBackAct sends under the name and SafetyFeedBackAct sends anonymously. In
			// each list, row 1 after the pull header is the newest entry.
			Activity list = submitFeedback(form, text, form == SafetyFeedBackAct.class);
			waitUntil(() -> !isLoading(list));
			ListView rows = rows(list, R.id.refreshgridview);
			SafetyDoctorFeedBacksItem newest = (SafetyDoctorFeedBacksItem) rows.getAdapter().getItem(1);
			assertEquals(text, newest.getContent());
			// The served voice file must begin with RIFF, the WAV header.
			assertTrue(get(newest.getVoices()).startsWith("RIFF"));
			View row = rows.getAdapter().getView(1, null, rows);
			assertEquals("待处理的问题", ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertEquals(View.VISIBLE, row.findViewById(R.id.pic_min).getVisibility());
			// A new entry's row shows the pending title along with both the picture mark and the
			// sound mark.
			assertEquals(View.VISIBLE, row.findViewById(R.id.sound_min).getVisibility());
		}
		// A new form has no recording of its own, though the last one's file is still on the device.
		DoctorFeedBackAct empty = Robolectric.buildActivity(DoctorFeedBackAct.class, new Intent()).setup().get();
		empty.findViewById(R.id.submit).performClick();
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void voiceButtonRecordsAgainAfterTheBackKeyClosedItsDialog() throws Exception {
		signIn("13800000001", "123456");
		DoctorFeedBackAct act = Robolectric.buildActivity(DoctorFeedBackAct.class, new Intent()).setup().get();
		View press = act.findViewById(R.id.btnPress);
		// Pressing opens the recording dialog, which back then closes. After releasing and waiting
		// 1.3 s of looper time, the next press must show a new dialog, not the closed one.
		touch(press, MotionEvent.ACTION_DOWN, 0);
		Dialog closed = ShadowDialog.getLatestDialog();
		closed.onBackPressed();
		idleFor(100);
		touch(press, MotionEvent.ACTION_UP, 0);
		idleFor(1300);
		touch(press, MotionEvent.ACTION_DOWN, 0);
		assertTrue(ShadowDialog.getLatestDialog() != closed && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void noticesOpenStatisticsShowAndPushKeepsTheBadge() throws Exception {
		signIn("13800000003", "123456");
		NotifyListAct notices = Robolectric.buildActivity(NotifyListAct.class, new Intent()).setup().get();
		waitUntil(() -> !isLoading(notices));
		// Pulled down once, the list still loads on when pulled up.
		View pull = notices.findViewById(R.id.refreshgridview);
		// Pulling down from 100 to 800 refreshes, and the refreshing label must clear. Pulling
		// back up must then show the loading label until the next page arrives.
		drag(pull, 100, 800);
		waitUntil(() -> !shows(notices, "正在刷新..."));
		drag(pull, 800, 100);
		assertTrue(shows(notices, "正在加载..."));
		waitUntil(() -> !shows(notices, "正在加载..."));
		ListView rows = rows(notices, R.id.refreshgridview);
		int position = -1;
		// From row 1 onward, no notice may start with the excluded prefix. The last notice with
		// the wanted prefix is kept, and position stays -1 if there is none.
		for (int i = 1; i < rows.getAdapter().getCount(); i++) {
			String content = ((Messages) rows.getAdapter().getItem(i)).getContent();
			assertFalse(content, content.startsWith("内科"));
			if (content.startsWith("请维修工程师")) {
				position = i;
			}
		}
		rows.performItemClick(null, position, 0);
		assertTrue(page((WebViewRefreshAct) start(shadowOf(notices).getNextStartedActivity()))
				.contains("请维修工程师本周完成配电室日常巡查"));
		Messages message = (Messages) rows.getAdapter().getItem(position);
		// The detail screen is built directly with the Messages extra to check its title and
		// sender lines.
		NotifyDetailAct detail = Robolectric.buildActivity(NotifyDetailAct.class,
				new Intent().putExtra("Messages", message)).setup().get();
		assertEquals("当前项目公共消息", ((TextView) detail.findViewById(R.id.nofityTitle)).getText().toString());
		assertEquals("发送者:13800000001", ((TextView) detail.findViewById(R.id.notifyAuthor)).getText().toString());

		FectchInfoAct stats = Robolectric.buildActivity(FectchInfoAct.class, new Intent().putExtra("BoosInfoAct", 0))
				.setup().get();
		waitUntil(() -> !isLoading(stats));
		// Row 1 of the statistics list, the first after the pull header, must be the total-staff
		// entry.
		assertEquals("人员总数", ((KeyValue) rows(stats, R.id.refreshgridview).getAdapter().getItem(1)).getName());

		// Push: a received notification counts on the badge; opening it counts down and opens the app.
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The badge is read first, so the check holds whatever count earlier tests left in
		// preferences. Receiving adds one, and opening the same id takes one back and starts the
		// splash screen.
		int before = prefs.getInt("badgeCount", 0);
		// setPackage makes the broadcast explicit to the app's own receivers.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7).putExtra(JPushInterface.EXTRA_ALERT, "停水通知"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, prefs.getInt("badgeCount", 0));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, prefs.getInt("badgeCount", 0));
		assertEquals(SplashAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void coursesFilterPdfReportsReadTimeAndVideoIsRecordedAndPlayed() throws Exception {
		LoginAct login = signIn("13800000001", "123456");
		// The course screen is reached through the home menu dispatch, like the bag and to-do
		// screens below.
		CourseAct courses = (CourseAct) start(home(login, 190710, "学习中心"));
		waitUntil(() -> !isLoading(courses));
		ListView rows = rows(courses, R.id.refreshListView);
		// Adapter counts include the pull header at row 0.
		assertEquals(6, rows.getAdapter().getCount());
		// Pulled up at the end of the list, then filtered: the list holds that category's courses.
		View pull = courses.findViewById(R.id.refreshListView);
		drag(pull, 800, 100);
		waitUntil(() -> !isLoading(courses));
		((ViewGroup) courses.findViewById(R.id.expandtab_view)).getChildAt(0).performClick();
		ListView filter = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Position 2 of the filter popup picks a category, and the list reloads with that
		// category's courses.
		filter.performItemClick(null, 2, 2);
		waitUntil(() -> !isLoading(courses));
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("配电室安全操作规程", ((CourseRun.ItemCourse) rows.getAdapter().getItem(1)).getTITLE());

		rows.performItemClick(null, 1, 0);
		// The controller is kept so the reader's lifecycle can be driven. Row 1 starts the PDF
		// reader, whose cached course file must begin with %PDF.
		ActivityController<PdfViewAct> reading = Robolectric.buildActivity(PdfViewAct.class,
				shadowOf(courses).getNextStartedActivity()).setup();
		PdfViewAct pdf = reading.get();
		waitUntil(() -> ((ViewGroup) pdf.findViewById(R.id.pdf_li)).getChildCount() > 0);
		byte[] file = Files.readAllBytes(new File(pdf.getCacheDir(), "article-4.pdf").toPath());
		assertEquals("%PDF", new String(file, 0, 4, StandardCharsets.US_ASCII));
		// 5 s in all, with a leave and a return half-way, are reported as 5 s
		idleFor(2000);
		// idleFor advances only the looper clock, so both the 2 s and the 3 s are simulated, with
		// the pause and resume bouncing the reader between them.
		reading.pause().stop().restart().start().resume();
		idleFor(3000);
		pdf.findViewById(R.id.nav_back).performClick();
		idleFor(100);
		// Back starts the report of the reading time; the test waits until the reader is finishing
		// and its loading view is gone.
		waitUntil(() -> pdf.isFinishing() && !isLoading(pdf));
		// Once the reader is gone its ticker posts itself no more.
		reading.pause().stop().destroy();
		idleFor(2000);
		// A next scheduled time of zero means nothing is left queued on the main looper.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		String bag = page((BagWebViewAct) start(home(courses, 200020, "我的行囊")));
		// The bag page's row for the course must end with 5, the reported seconds.
		assertTrue(bag, bag.contains("<td>配电室安全操作规程</td><td>1</td><td>5</td>"));

		courses.findViewById(R.id.nav_btn).performClick();
		// The course screen's nav_btn opens a web page that must list the exam.
		assertTrue(page((WebViewRefreshAct) start(shadowOf(courses).getNextStartedActivity())).contains("第四季度消防知识考试"));

		// Video: a to-do form's video button records with RecordAct; the form lists the video and plays it.
		CreateMyTodoAct todo = (CreateMyTodoAct) start(home(courses, 1110, "我的工作"));
		waitUntil(() -> !isLoading(todo));
		todo.findViewById(R.id.btnCreate4).performClick();
		RecordAct record = (RecordAct) start(shadowOf(todo).getNextStartedActivity());
		SurfaceHolder holder = ((SurfaceView) record.findViewById(R.id.surfaceview)).getHolder();
		// The surface callbacks are invoked by hand with a 480×640 size so that the recorder can
		// set itself up.
		record.surfaceCreated(holder);
		record.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 640);
		View surface = record.findViewById(R.id.recorder_surface_parent);
		// Holding the surface records. After 3 s of looper time the progress must exceed 20, and
		// releasing ends the recording and finishes RecordAct.
		touch(surface, MotionEvent.ACTION_DOWN, 0);
		idleFor(3000);
		assertTrue(((android.widget.ProgressBar) record.findViewById(R.id.recorder_progress)).getProgress() > 20);
		touch(surface, MotionEvent.ACTION_UP, 0);
		assertTrue(record.isFinishing());
		// Idling delivers the recording back to the to-do form, whose attachment list then holds
		// the video at item 0 with type 3.
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> attached = (AdapterView<?>) todo.findViewById(R.id.attacheList);
		MyListAttacheItem video = (MyListAttacheItem) attached.getAdapter().getItem(0);
		assertEquals(3, video.getType());
		attached.performItemClick(null, 0, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.li_popup)).performItemClick(null, 1, 1);
		RecordPlayAct play = Robolectric.buildActivity(RecordPlayAct.class, shadowOf(todo).getNextStartedActivity())
				.setup().windowFocusChanged(true).get();
		VideoView view = (VideoView) play.findViewById(R.id.falsh_video);
		assertEquals(video.getPath(), shadowOf(view).getVideoURIString());
		assertTrue(view.isPlaying());
	}
}
