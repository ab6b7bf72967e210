/*
 * Robolectric tests that drive the device-check screens against the server started by AppTestBase,
 * using taps, LE beacon sightings fed to the scan callbacks and camera results written by hand.
 * Static helpers find views, build the screen a previous one started from its intent, and idle the
 * main looper so that replies posted from network threads get applied. Results are checked by
 * fetching, over HTTP, the HTML pages whose URLs the history rows carry, rather than by reading
 * screen state alone. The expected counts, such as five earlier records or ten then eleven history
 * rows, follow from the server's seed data. pullUp reuses InfoTest.drag.
 */
package cn.ralriria.gtwymgr.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralriria.protocol.FetchDeviceByIDSRun;
import cn.ralriria.protocol.FetchHistoryChecksRun;
import cn.ralriria.protocol.WorkQRFetchHistoryChecksRun;

import com.norlevel.pulltorefresh.PullToRefreshListView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Device checks, device QR codes and scanners, inspection sites by QR code. */
@RunWith(RobolectricTestRunner.class)
public class CheckTest extends AppTestBase {

	/**
	 * A screen counts as busy while its shared loading view is visible. Tests poll this through
	 * waitUntil because answers arrive on other threads.
	 */
	static boolean isLoading(Activity act) {
		return act.findViewById(R.id.my_form_base_loading).getVisibility() == View.VISIBLE;
	}

	/** The list of a pull-to-refresh screen; its row 0 is the pull header. */
	static ListView rows(Activity act) {
		// Because of the pull header, a list with n data rows has an adapter count of 1 + n, which
		// is how the assertions write it.
		return ((PullToRefreshListView) act.findViewById(R.id.refreshgridview)).getRefreshableView();
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * Asserts that the oldest unconsumed activity started from `from` targets screen, then creates
	 * and resumes it with that intent. getNextStartedActivity removes the intent from the queue,
	 * so each started screen can be taken only once.
	 */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A finger's tap on the middle of the view, through the window it shows in. */
	static void tap(View view) {
		// Window coordinates are used because the events go to the root view, which routes them by
		// position. For example, a 200×100 view at (10, 300) is tapped at (110, 350).
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same time and place make a plain click. Idling for one second
		// afterwards runs the click handler the view posts, along with any short delayed work.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps a row of the list as laid out on the screen (row as the list counts it). */
	static void tapRow(ListView list, int row) {
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only the laid-out children, starting from the first visible position,
		// so the list position is shifted by that amount. Idling first settles the layout; a row
		// that is not on screen gives a null child.
		tap(list.getChildAt(row - list.getFirstVisiblePosition()));
	}

	/** Taps a row, then an option of the dialog it opens. */
	static void choose(ListView list, int row, int option) {
		// The most recently shown dialog is taken to be the one the row opened, and option is its
		// list position.
		tapRow(list, row);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.li_popup)).performItemClick(null, option, 0);
	}

	static void withBluetoothLe() {
		// Every caller sets this before building the screen that scans, so the flag is already in
		// place when that screen starts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	/** A beacon of the app's check places (its uuid and major) with this minor, about a metre away, as an LE scan reports it. */
	static void beacon(int minor) {
		Context app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// Each minor gets its own device address from its last four decimal digits. For example,
		// 10006 gives C4:BE:84:10:00:06 and 10007 gives C4:BE:84:10:00:07.
		BluetoothDevice device = adapter.getRemoteDevice(String.format("C4:BE:84:10:%02d:%02d", minor / 100 % 100, minor % 100));
		shadowOf(device).setName("gtzhihui");
		// Only the minor's two bytes vary between calls: high byte first, then the low eight bits.
		// For example, 10006 (0x2716) puts 0x27 and 0x16 just before the final byte.
		byte[] record = { 0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15, (byte) 0xc4, (byte) 0xed, (byte) 0xd0,
				(byte) 0x8c, 0x41, 0x77, 0x4f, (byte) 0x89, (byte) 0x97, (byte) 0xff, 0x44, 0x5f, (byte) 0xbb, 0x02, (byte) 0xff,
				0x41, (byte) (46247 >> 8), (byte) 46247, (byte) (minor >> 8), (byte) minor, -59 };
		// The sighting goes to every registered LE scan callback, so it reaches any screen that is
		// scanning at the moment. The looper is then idled so that whatever the app posts in
		// response gets applied.
		for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
			scan.onLeScan(device, -59, record);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ticks the form's check box and types the value into its edit box. */
	static void fill(Activity form, String value) {
		// Expects the form's first row to hold the check box and its second row the edit box.
		ViewGroup li = form.findViewById(R.id.li);
		li.getChildAt(0).findViewById(R.id.checkbox).performClick();
		((TextView) li.getChildAt(1).findViewById(R.id.edit)).setText(value);
	}

	/** Adds a photo through the picture area's add cell and the camera. */
	static void takePhoto(Activity act, ViewGroup area) throws Exception {
		// The add cell is the grid's last item, so it is clicked at count - 1. Option 0 of the
		// dialog that opens must start the camera, since the next line reads the camera intent.
		GridView grid = (GridView) area.getChildAt(0);
		grid.performItemClick(null, grid.getCount() - 1, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.li_popup)).performItemClick(null, 0, 0);
		// No camera runs. A 40×30 JPEG is written to the path the app gave in EXTRA_OUTPUT, and
		// then RESULT_OK with no data is delivered to the app.
		Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** The page a web screen would show for url. */
	static String page(String url) throws Exception {
		// Reads the whole body as UTF-8; callers then search it for table cells and tags.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Scrolls the list to its end and drags it further up, as a finger asking for the next page. */
	static void pullUp(Activity act) {
		PullToRefreshListView list = act.findViewById(R.id.refreshgridview);
		// Selecting the last position puts the list at its end first, so the drag from 600 up to
		// 100 asks for the next page instead of scrolling.
		list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		InfoTest.drag(list, 600, 100);
	}

	/** Signs in the engineer and opens the check list of the plan type, with its checks downloaded. */
	static FetchChecksAct downloadedChecks(int planTypeMode, String title) throws Exception {
		// The engineer account signs in and LE support is declared before the list screen is
		// built. The download button must be shown after the first load, and pressing it triggers
		// a second load that is waited out.
		signIn("13800000003", "123456");
		withBluetoothLe();
		Intent open = new Intent().putExtra("PlanTypeMode", planTypeMode).putExtra("TITLE", title);
		FetchChecksAct checks = Robolectric.buildActivity(FetchChecksAct.class, open).setup().get();
		waitUntil(() -> !isLoading(checks));
		assertTrue(checks.findViewById(R.id.checklistbtn).isShown());
		checks.findViewById(R.id.checklistbtn).performClick();
		waitUntil(() -> !isLoading(checks));
		return checks;
	}

	@Test
	public void checksAreDownloadedFilledOfflineAndOnlineSentAndListed() throws Exception {
		// Row 1 is used throughout. Option 2 opens its earlier records, option 1 opens the offline
		// form and option 0 opens the online form; each of the two forms opens only after its
		// beacon has been seen.
		FetchChecksAct checks = downloadedChecks(3, "专项检查");
		assertTrue(text(checks, R.id.checklistTip).endsWith("最后一次缓存"));
		choose(rows(checks), 1, 2);
		FetchChecksHistoryByBFListAct earlier = next(checks, FetchChecksHistoryByBFListAct.class);
		// 1 + 5 means the pull header plus five earlier records from the seed.
		waitUntil(() -> rows(earlier).getCount() == 1 + 5);
		choose(rows(checks), 1, 1);
		// With no sighting of the row's beacon yet, option 1 is refused with a toast and no form
		// starts.
		assertEquals("此项目没有被激活，请靠近设备一点", ShadowToast.getTextOfLatestToast());

		beacon(10006);
		choose(rows(checks), 1, 1);
		FetchChecksFormAct offline = next(checks, FetchChecksFormAct.class);
		fill(offline, "-58");
		offline.findViewById(R.id.btn).performClick();
		// The offline form finishes at once without waiting for the server. After the looper runs,
		// the saved record shows on the list screen as one pending upload.
		assertTrue(offline.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("有1条记录需要上传，点击此区域上传", text(checks, R.id.uploadbtn));
		checks.findViewById(R.id.uploadbtn).performClick();
		waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Once the upload succeeds with nothing left to send, the bottom bar that holds the upload
		// button is hidden.
		assertEquals(View.GONE, checks.findViewById(R.id.my_form_base_bottom).getVisibility());

		beacon(10007);
		choose(rows(checks), 1, 0);
		FetchChecksSingleFormAct online = next(checks, FetchChecksSingleFormAct.class);
		waitUntil(() -> !isLoading(online));
		fill(online, "25.4");
		takePhoto(online, online.findViewById(R.id.liLayout));
		online.findViewById(R.id.btn).performClick();
		waitUntil(online::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		checks.findViewById(R.id.nav_btn).performClick();
		FetchChecksHistoryListAct mine = next(checks, FetchChecksHistoryListAct.class);
		// The first load shows ten rows, and one pulled-up page later there are eleven.
		waitUntil(() -> rows(mine).getCount() == 1 + 10);
		// Row 1, the newest record, must be the check just sent, so its page must show the typed
		// 25.4 and an image.
		String sent = page(((FetchHistoryChecksRun.ChecksHistoryResultItem) rows(mine).getItemAtPosition(1)).getUrl());
		assertTrue(sent.contains("<td>25.4</td>") && sent.contains("<img"));
		pullUp(mine);
		waitUntil(() -> rows(mine).getCount() == 1 + 11);

		// Beacon 10006 belongs to the place of the offline check. That place's history therefore
		// shows the offline check's -58 together with a ticked item.
		FetchChecksDevicesAct devices = Robolectric.buildActivity(FetchChecksDevicesAct.class).setup().get();
		beacon(10006);
		waitUntil(() -> rows(devices).getCount() == 1 + 1);
		assertEquals("住院楼2层医用气体站", ((FetchDeviceByIDSRun.DevicesItem) rows(devices).getItemAtPosition(1)).getPlace());
		tapRow(rows(devices), 1);
		FetchChecksUsersHistoryListAct place = next(devices, FetchChecksUsersHistoryListAct.class);
		waitUntil(() -> !isLoading(place));
		String checked = page(((FetchHistoryChecksRun.ChecksHistoryResultItem) rows(place).getItemAtPosition(1)).getUrl());
		assertTrue(checked.contains("<td>机组运行无异响</td><td>✔</td>") && checked.contains("<td>-58</td>"));
	}

	@Test
	public void checkSavedWhileAnUploadIsOnItsWayStaysToSendAndSentOnesLeaveTheCache() throws Exception {
		// One form is saved offline. A second form is then opened, and the upload is started
		// before that second form is saved, so the second record is written while the first is
		// being sent.
		FetchChecksAct checks = downloadedChecks(1, "日常巡查");
		beacon(10001);
		beacon(10002);
		choose(rows(checks), 1, 1);
		next(checks, FetchChecksFormAct.class).findViewById(R.id.btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		beacon(10002);
		choose(rows(checks), 1, 1);
		FetchChecksFormAct second = next(checks, FetchChecksFormAct.class);
		// The late record must stay pending (the bar is still visible and the count is 1).
		// Meanwhile the sent record leaves the cache, so no row remains with isupload=1.
		checks.findViewById(R.id.uploadbtn).performClick();
		second.findViewById(R.id.btn).performClick();
		waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, checks.findViewById(R.id.my_form_base_bottom).getVisibility());
		assertEquals("有1条记录需要上传，点击此区域上传", text(checks, R.id.uploadbtn));
		SQLiteDatabase cache = checks.openOrCreateDatabase(FetchChecksAct.DEVICE_DB, 0, null);
		assertEquals(0, DatabaseUtils.queryNumEntries(cache, "device", "isupload=1"));
		cache.close();
	}

	/** The app's own classes are instrumented so that their System.currentTimeMillis (a beacon's last sighting) follows Robolectric's clock. */
	@Test
	@Config(instrumentedPackages = "cn.ralriria")
	public void devicesListEmptiesWhenTheirBeaconFallsSilent() throws Exception {
		// With the app's classes instrumented, idling twelve minutes moves the app's clock past
		// the beacon's last sighting. The list then drops back to the header row alone.
		signIn("13800000003", "123456");
		withBluetoothLe();
		FetchChecksDevicesAct devices = Robolectric.buildActivity(FetchChecksDevicesAct.class).setup().get();
		beacon(10001);
		waitUntil(() -> rows(devices).getCount() == 1 + 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(12));
		assertEquals(1, rows(devices).getCount());
	}

	@Test
	public void deviceCodeShowsTheDeviceTakesARecordAndScannersHandCodesOn() throws Exception {
		signIn("13800000003", "123456");
		// With ISADD true the result screen offers adding a record. Rebuilt below with ISADD
		// false, the add button is gone.
		QRCodeAct scan = Robolectric.buildActivity(QRCodeAct.class, new Intent().putExtra("ISADD", true)).setup().get();
		scan.onCaptureCodeEvent("DEV-H1-0003");
		waitUntil(scan::isFinishing);
		Intent shown = shadowOf(scan).getNextStartedActivity();
		QRCodeResultAct device = Robolectric.buildActivity(QRCodeResultAct.class, shown).setup().get();
		device.findViewById(R.id.btnAddCode).performClick();
		QRCodeAddAct add = next(device, QRCodeAddAct.class);
		add.findViewById(R.id.submit_btn).performClick();
		// Submitting an empty record is refused with a toast.
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		// nanoTime makes the record text unique across runs against the shared server. Finding it
		// in the history page therefore proves that this run's submission arrived.
		String record = "更换血氧探头 " + System.nanoTime();
		type(add, R.id.edit1, record);
		add.findViewById(R.id.submit_btn).performClick();
		waitUntil(add::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		device.findViewById(R.id.btnHistory).performClick();
		assertTrue(page(shadowOf(device).getNextStartedActivity().getStringExtra("URL")).contains(record));
		QRCodeResultAct lookOnly = Robolectric.buildActivity(QRCodeResultAct.class, shown.putExtra("ISADD", false)).setup().get();
		assertEquals(View.GONE, lookOnly.findViewById(R.id.btnAddCode).getVisibility());

		// This scanner only hands the scanned code back as its result under the CODE extra.
		QRResultCodeAct code = Robolectric.buildActivity(QRResultCodeAct.class).setup().get();
		code.onCaptureCodeEvent("SITE-H1-01");
		assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
		assertEquals("SITE-H1-01", shadowOf(code).getResultIntent().getStringExtra("CODE"));

		ScanAct camera = Robolectric.buildActivity(ScanAct.class).setup().get();
		camera.onScanQRCodeSuccess("DEV-H1-0001");
		// A successful camera scan vibrates for 200 ms, and the cancel button finishes the screen.
		assertEquals(200, shadowOf((Vibrator) camera.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		camera.findViewById(R.id.capture_cancel_btn).performClick();
		assertTrue(camera.isFinishing());
	}

	@Test
	public void siteCodeOpensItsFormWhichIsSentWithOptionsNoteAndPhotoAndListed() throws Exception {
		signIn("13800000003", "123456");
		WorkQRCodeAct scan = Robolectric.buildActivity(WorkQRCodeAct.class).setup().get();
		scan.onCaptureCodeEvent("SITE-H1-02");
		waitUntil(scan::isFinishing);
		WorkQRCodeResultAct form = next(scan, WorkQRCodeResultAct.class);
		ListView options = form.findViewById(R.id.lst);
		// The site's form lists two options. Submitting with nothing chosen or typed is refused,
		// and the loading view is waited out before the toast is read.
		assertEquals(2, options.getCount());
		form.findViewById(R.id.btnSubmit).performClick();
		waitUntil(() -> !isLoading(form));
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		// This plain list has no pull header, so row 1 is the second option, and the sent page
		// must show it ticked.
		tapRow(options, 1);
		String note = "护士站照明已检修 " + System.nanoTime();
		type(form, R.id.edit, note);
		takePhoto(form, form.findViewById(R.id.li));
		form.findViewById(R.id.btnSubmit).performClick();
		waitUntil(form::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.nav_btn).performClick();
		WorkQRFectchHistoryAct history = next(form, WorkQRFectchHistoryAct.class);
		waitUntil(() -> !isLoading(history));
		String sent = page(((WorkQRFetchHistoryChecksRun.WorkQRChecksHistoryItem) rows(history).getItemAtPosition(1)).getUrl());
		assertTrue(sent.contains("<td>照明正常</td><td>✔</td>") && sent.contains(note) && sent.contains("<img"));
	}
}
