/*
 * Exercises the medical-waste screens end to end: Bluetooth-scale weighing with label printing and
 * a check scan, receiving and then weighing through a WebSocket weight service, hand signing of
 * waiting records, printing on a PDA model, and closing the weighing screen early. The static
 * helpers feed hardware input through Robolectric shadows: BLE scan adverts, bytes on the scale's
 * and printer's Bluetooth sockets (reached by reflection on private fields), and synthetic camera
 * frames. One weight service serves the whole class, and record counts and lists come from the
 * server, so tests see each other's stored data.
 */
package cn.ralriria.gtwymgr.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.ralriria.protocol.FetchSignMedwasteRun;
import cn.ralriria.protocol.LURLInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norlevel.pulltorefresh.PullToRefreshListView;
import com.norlevel.zxing.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.WeightSocketServer;

/** Medical waste is weighed, received and signed for, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WasteTest extends AppTestBase {

	/** The weight service stand-in, once for all tests; the weighing screen is pointed at it. */
	static WeightSocketServer weightService;

	/**
	 * Runs before each test, but the static field keeps one server for the class; port 0 takes a
	 * free port, and the property must be set before any weighing screen is built. The BLE feature
	 * enables beacon scanning, and camera 0's info lets Camera.open(0) in the scanner view
	 * succeed.
	 */
	@Before
	public void startWeightServiceAndBle() throws Exception {
		if (weightService == null) {
			weightService = WeightSocketServer.start(0);
			System.setProperty("gtwymgr.weight_ws", "ws://127.0.0.1:" + weightService.getPort());
		}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
	}

	/** Like waitUntil, with the clock moving on, for what the screens post with a delay. */
	static void waitWhileTimePasses(BooleanSupplier condition) throws InterruptedException {
		// Each poll first moves the main looper 100 ms ahead, so messages posted with a delay fall
		// due while the condition is watched.
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		});
	}

	static String text(android.app.Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static boolean shows(android.app.Activity act, int id) {
		return act.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * getDeclaredField sees only fields declared by that exact class, so the search climbs to
	 * Object; a name declared nowhere ends in NoSuchFieldException.
	 */
	static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** On the receiving screen, once loaded: the second waste type and the 后勤保障部 department. */
	static void pickTypeAndDepartment(WasteReceiveAct receive) throws InterruptedException {
		waitUntil(() -> !TodoTest.isLoading(receive));
		// pick always acts on the dialog shown last, so the second pick after select_address lands
		// on whatever dialog the first pick left showing.
		receive.findViewById(R.id.select).performClick();
		pick(1);
		receive.findViewById(R.id.select_address).performClick();
		pick(1);
		pick(2);
	}

	/** Clicks row i of the list or grid in the dialog that shows last. */
	static void pick(int i) {
		AdapterView<?> items = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.li_popup);
		items.performItemClick(null, i, i);
	}

	/** The iBeacon advert of the collection point whose DEVICE is minor, seen about a metre away. */
	static void beaconSeen(int minor) {
		// Layout: header in bytes 0 to 5, UUID in 6 to 21, major in 22 and 23, minor in 24 and 25,
		// then byte 26.
		byte[] ad = new byte[27];
		byte[] head = {26, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
		System.arraycopy(head, 0, ad, 0, head.length);
		String uuid = "c4edd08c41774f8997ff445fbb02ff41";
		for (int i = 0; i < 16; i++) {
			ad[6 + i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
		}
		int major = 46247;
		// High byte first: minor 10101 becomes 39 (10101 >> 8), then 117 (its low eight bits).
		ad[22] = (byte) (major >> 8);
		ad[23] = (byte) major;
		ad[24] = (byte) (minor >> 8);
		ad[25] = (byte) minor;
		ad[26] = -59;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice("C4:ED:D0:8C:00:01");
		shadowOf(device).setName("gtzhihui");
		// Every LE scan callback the app has registered gets the same device, signal strength -60
		// and advert.
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
			callback.onLeScan(device, -60, ad);
		}
	}

	/** The scale sends one 16-byte frame; the weight is its characters 3 to 9. */
	static void scaleSends(Object port, String weight7) throws Exception {
		BluetoothSocket socket = (BluetoothSocket) field(port, "mSocket");
		// "ST," fills indices 0 to 2, the weight 3 to 9, and "kg", two spaces and CRLF 10 to 15,
		// so weight7 must be exactly seven characters (for example "  12.50") to keep the frame at
		// 16 bytes.
		shadowOf(socket).getInputStreamFeeder().write(("ST," + weight7 + "kg  \r\n").getBytes(StandardCharsets.US_ASCII));
	}

	/** Collects what the app prints, as the printer would take it from the Bluetooth link. */
	static ByteArrayOutputStream printerTakes(Object port) throws Exception {
		// A daemon thread copies the printer socket's output as it arrives, so no print is missed
		// while the test goes on and the JVM is not kept alive; it stops when read returns -1 or
		// 0, or on an IOException.
		InputStream sink = shadowOf((BluetoothSocket) field(port, "mSocket")).getOutputStreamSink();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Thread reader = new Thread(() -> {
			byte[] buffer = new byte[4096];
			try {
				for (int n; (n = sink.read(buffer)) > 0;) {
					synchronized (printed) {
						printed.write(buffer, 0, n);
					}
				}
			} catch (IOException e) {
				// the link closed
			}
		});
		reader.setDaemon(true);
		reader.start();
		return printed;
	}

	/** Drags the list down from its top far enough to refresh and lets go; returns the pull header's text. */
	static View pullDown(PullToRefreshListView list) {
		InfoTest.drag(list, 100, 600);
		ListView rows = list.getRefreshableView();
		// Adapter row 0 is the pull header row; its first child is the view the caller watches
		// through the refresh.
		return ((ViewGroup) rows.getAdapter().getView(0, null, rows)).getChildAt(0);
	}

	/** How many records the hospital's record page (of url) counts. */
	static int records(String url) throws Exception {
		// For a page saying 共 12 单 the group is 12; a page without that phrase fails the
		// assertion.
		Matcher count = Pattern.compile("共 (\\d+) 单").matcher(CheckTest.page(url));
		assertTrue(count.find());
		return Integer.parseInt(count.group(1));
	}

	/** The camera's preview surface appears and shows a QR code of text; waits for the decoding. */
	static void cameraSees(CaptureActivity act, String text) throws Exception {
		QRCodeView scanner = (QRCodeView) field(act, "mZBarView");
		// surfaceCreated sets the ready flag that the scanner view needs before it starts the
		// preview and requests a frame; the preview size then matches the frame built below.
		scanner.surfaceCreated(((SurfaceView) field(scanner, "mSurfaceView")).getHolder());
		Camera camera = (Camera) field(scanner, "mCamera");
		int size = 240;
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(size, size);
		camera.setParameters(parameters);
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		// NV21 here is 57600 luminance bytes plus half as many chroma bytes, 86400 in all; the 128
		// fill leaves the chroma neutral, and the loop writes 0 for dark modules and 255 for light
		// ones.
		byte[] nv21 = new byte[size * size * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				nv21[y * size + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(nv21);
		// Decoding runs on a worker thread and posts back to the main looper, so the wait ends
		// only once the scanner screen finishes.
		waitUntil(act::isFinishing);
	}

	@Test
	public void wasteWeighedOnBluetoothScaleIsSubmittedAndChecked() throws Exception {
		signIn("13800000008", "123456");
		WasteAct home = Robolectric.buildActivity(WasteAct.class).setup().get();
		home.findViewById(R.id.rev_btn3).performClick();
		WasteSettingWeightAct scales = Robolectric.buildActivity(WasteSettingWeightAct.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ListView rows = ((PullToRefreshListView) scales.findViewById(R.id.refreshgridview)).getRefreshableView();
		// More than one row means at least one scale besides the header; the pull header shows
		// during the refresh and hides when it ends.
		waitUntil(() -> rows.getAdapter().getCount() > 1);
		View pull = pullDown(scales.findViewById(R.id.refreshgridview));
		assertEquals(View.VISIBLE, pull.getVisibility());
		waitUntil(() -> pull.getVisibility() == View.GONE);
		rows.performItemClick(null, 1, 1);
		Intent weigh = shadowOf(scales).getNextStartedActivity();
		assertEquals("00:11:22:33:44:01", weigh.getStringExtra("scaleAddress"));

		WasteSteelyardAct act = Robolectric.buildActivity(WasteSteelyardAct.class, weigh).setup().get();
		waitUntil(() -> shows(act, R.id.btn_weight_suc) && shows(act, R.id.btn_printer_suc)
				&& !TodoTest.isLoading(act));
		act.findViewById(R.id.select).performClick();
		pick(0);
		assertEquals("感染性废物", text(act, R.id.selectTxt));
		// Submitting without a department gives the department toast; the beacon fills the
		// department, and a second submit without a weight gives the empty-weight toast.
		act.findViewById(R.id.btn).performClick();
		assertEquals("请通过智慧点/扫码/手动选择任意一种方式选择科室", ShadowToast.getTextOfLatestToast());

		beaconSeen(10101);
		waitUntil(() -> text(act, R.id.address).equals("门诊楼2层内科护士站"));
		act.findViewById(R.id.btn).performClick();
		assertEquals("重量不能为空", ShadowToast.getTextOfLatestToast());

		scaleSends(field(act, "scaleBluetoothPort"), "  12.50");
		waitUntil(() -> text(act, R.id.live_txt).equals("12.50"));
		// Capture starts before submitting, so the label bytes are caught from the first write.
		ByteArrayOutputStream label = printerTakes(field(act, "mPrinter"));
		int stored = records(LURLInterface.GET_URL_MEDWASTE());
		// The button is pressed twice, yet the count rises by exactly one, and the button then
		// offers reprinting.
		act.findViewById(R.id.btn).performClick();
		act.findViewById(R.id.btn).performClick();
		waitUntil(() -> shows(act, R.id.btn_reset));
		assertEquals(stored + 1, records(LURLInterface.GET_URL_MEDWASTE()));
		assertEquals("重新打印", text(act, R.id.btn));
		assertEquals("打印成功", ShadowToast.getTextOfLatestToast());
		assertTrue(label.size() > 0);

		// a label is checked by scanning its code: the check screen opens the camera scanner
		WasteCheckAct check = Robolectric.buildActivity(WasteCheckAct.class).setup().get();
		// The check screen starts the scanner on setup; the decoded 10001 becomes the id in the
		// check URL.
		WasteQRCodeAct scanner = Robolectric.buildActivity(WasteQRCodeAct.class,
				shadowOf(check).getNextStartedActivity()).setup().get();
		cameraSees(scanner, "10001");
		Intent result = shadowOf(scanner).getNextStartedActivity();
		assertEquals(SignWebViewRefreshAct.class.getName(), result.getComponent().getClassName());
		assertTrue(result.getStringExtra("URL").matches(".*/api/Medwaste/check\\?token=\\w+&hospitalId=1&id=10001"));
	}

	@Test
	public void receivedWasteIsWeighedThroughTheWeightService() throws Exception {
		signIn("13800000008", "123456");
		WasteAct home = Robolectric.buildActivity(WasteAct.class).setup().get();
		home.findViewById(R.id.rev_btn).performClick();
		WasteReceiveAct receive = Robolectric.buildActivity(WasteReceiveAct.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		pickTypeAndDepartment(receive);
		assertEquals("医废暂存间(后勤保障部)", text(receive, R.id.address));
		receive.findViewById(R.id.btn).performClick();
		waitUntil(() -> shows(receive, R.id.orderid));
		assertEquals("提交成功,设备不支持打印", ShadowToast.getTextOfLatestToast());
		assertNotNull(((ImageView) receive.findViewById(R.id.qrcodeimg)).getDrawable());
		// The order number is kept so that the weight service can send a weight for this same
		// order.
		String order = text(receive, R.id.orderTxt);

		home.findViewById(R.id.rev_btn2).performClick();
		WasteWeightReceiveAct weigh = Robolectric.buildActivity(WasteWeightReceiveAct.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// The connection toast arrives after a delay, hence the clock-advancing wait.
		waitWhileTimePasses(() -> "已连接称重服务".equals(ShadowToast.getTextOfLatestToast()));
		weigh.findViewById(R.id.selectweight).performClick();
		pick(0);
		assertEquals("暂存间1号秤", text(weigh, R.id.weightTxt));
		weigh.findViewById(R.id.select_address).performClick();
		pick(0);
		// The first scan request is answered as cancelled with no data; the pick is repeated and
		// answered with the real scanner screen's result.
		shadowOf(weigh).receiveResult(shadowOf(weigh).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		weigh.findViewById(R.id.select_address).performClick();
		pick(0);
		Intent scan = shadowOf(weigh).getNextStartedActivityForResult().intent;
		QRResultCodeAct scanner = Robolectric.buildActivity(QRResultCodeAct.class, scan).setup().get();
		cameraSees(scanner, "MWD-1-103");
		shadowOf(weigh).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("医废暂存间(后勤保障部)", text(weigh, R.id.address));

		weigh.findViewById(R.id.btnStar).performClick();
		waitUntil(() -> "开机成功".equals(ShadowToast.getTextOfLatestToast()));
		// The weight for the stored order brings that order back with its received type and the
		// storage toast.
		weightService.sendWeight(order, "8.60");
		waitWhileTimePasses(() -> shows(weigh, R.id.orderid));
		assertEquals(order, text(weigh, R.id.orderTxt));
		assertEquals("损伤性废物", text(weigh, R.id.selectTxt));
		assertEquals("订单存储成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordsAreSignedForByHandUntilNoneWaits() throws Exception {
		signIn("13800000008", "123456");
		ActivityController<SignMedwasteAct> listing = Robolectric.buildActivity(SignMedwasteAct.class).setup();
		ListView unsigned = ((PullToRefreshListView) listing.get().findViewById(R.id.refreshgridview1)).getRefreshableView();
		waitUntil(() -> unsigned.getAdapter().getCount() > 1);
		// The bound is fixed from the first load, one pass per waiting record; each pass takes row
		// 1, since a signed record leaves the list.
		for (int left = unsigned.getAdapter().getCount() - 1; left > 0; left--) {
			String order = ((FetchSignMedwasteRun.MedwasteItem) unsigned.getAdapter().getItem(1)).getORDER_ID();
			unsigned.performItemClick(null, 1, 1);
			SignWebViewRefreshAct page = Robolectric.buildActivity(SignWebViewRefreshAct.class,
					shadowOf(listing.get()).getNextStartedActivity()).setup().get();
			page.findViewById(R.id.nav_btn).performClick();
			SignAct sign = Robolectric.buildActivity(SignAct.class, shadowOf(page).getNextStartedActivity()).setup().get();
			sign.findViewById(R.id.btnSubmit).performClick();
			assertEquals("您没有签名~", ShadowToast.getTextOfLatestToast());

			View pad = sign.findViewById(R.id.LiView);
			// Down, move and up draw one stroke, which is what lets the second submit pass the
			// no-signature check.
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 30, 0));
			type(sign, R.id.txt, "已交接");
			sign.findViewById(R.id.btnSubmit).performClick();
			waitUntil(sign::isFinishing);
			assertEquals("签名成功", ShadowToast.getTextOfLatestToast());

			// Pause and resume, then the loading wait, before checking that the signed order is
			// gone from every remaining row.
			listing.pause().resume();
			waitUntil(() -> !TodoTest.isLoading(listing.get()));
			for (int i = 1; i < unsigned.getAdapter().getCount(); i++) {
				assertNotEquals(order, ((FetchSignMedwasteRun.MedwasteItem) unsigned.getAdapter().getItem(i)).getORDER_ID());
			}
		}
		// the last one signed, the list shows none
		assertEquals(1, unsigned.getAdapter().getCount());
	}

	@Test
	public void pdaPrintsTheReceivedWasteLabelWithoutHoldingTheScreen() throws Exception {
		// With this build model, submitting reports that printing is under way instead of the
		// no-printing toast seen in the receive test.
		ShadowBuild.setModel("QS5501");
		signIn("13800000008", "123456");
		WasteReceiveAct receive = Robolectric.buildActivity(WasteReceiveAct.class).setup().get();
		pickTypeAndDepartment(receive);
		receive.findViewById(R.id.btn).performClick();
		long start = System.currentTimeMillis();
		waitUntil(() -> shows(receive, R.id.orderid));
		assertEquals("提交成功,正在打印", ShadowToast.getTextOfLatestToast());
		// The result must show within 3000 ms of the tap, so printing does not hold the screen
		// that long.
		assertTrue(System.currentTimeMillis() - start < 3000);
		// the label's second copy prints before the next test begins
		Thread.sleep(3500);
	}

	@Test
	public void weighingScreenClosedBeforeTheServiceAnswersLeavesNoConnection() throws Exception {
		signIn("13800000008", "123456");
		// The count before is the baseline; after an immediate create and destroy, the sleep lets
		// any late connection arrive, and the count must come back to the baseline.
		int open = weightService.getConnections().size();
		Robolectric.buildActivity(WasteWeightReceiveAct.class).create().destroy();
		Thread.sleep(1000);
		waitUntil(() -> weightService.getConnections().size() == open);
	}
}
