/*
 * Drives the kitchen-waste flow end to end: a Bluetooth scale is chosen from a refreshable list,
 * and a weight is read, printed and saved; the same happens on the serial-scale screen, and a code
 * is then scanned on the QR screen. Each screen is built from the intent that the click on the
 * screen before it started. Each asynchronous step is gated by waitUntil. Scale readings come in
 * through the WasteTest helpers or through an EventBus post, and printerTakes stubs the printer
 * before each print.
 */
package cn.ralriria.gtwymgr.act;

import static cn.ralriria.gtwymgr.act.WasteTest.beaconSeen;
import static cn.ralriria.gtwymgr.act.WasteTest.cameraSees;
import static cn.ralriria.gtwymgr.act.WasteTest.field;
import static cn.ralriria.gtwymgr.act.WasteTest.pick;
import static cn.ralriria.gtwymgr.act.WasteTest.printerTakes;
import static cn.ralriria.gtwymgr.act.WasteTest.pullDown;
import static cn.ralriria.gtwymgr.act.WasteTest.records;
import static cn.ralriria.gtwymgr.act.WasteTest.scaleSends;
import static cn.ralriria.gtwymgr.act.WasteTest.shows;
import static cn.ralriria.gtwymgr.act.WasteTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;

import cn.ralriria.gtwymgr.act.serialport.EventMessage;
import cn.ralriria.protocol.LURLInterface;

import com.norlevel.pulltorefresh.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** Kitchen waste is weighed on the Bluetooth scale and on the serial scale, and checked. */
@RunWith(RobolectricTestRunner.class)
public class KitchenWasteTest extends AppTestBase {

	@Test
	public void kitchenWasteIsWeighedOnBothScalesAndChecked() throws Exception {
		// BLE is declared present in the shadow package manager before any activity is built, so
		// the scale screens created later see the feature.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		signIn("13800000008", "123456");
		MyLiveSteelyardAct home = Robolectric.buildActivity(MyLiveSteelyardAct.class).setup().get();
		home.findViewById(R.id.rev_btn3).performClick();
		LiveSettingWeightAct scales = Robolectric.buildActivity(LiveSettingWeightAct.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ListView rows = ((PullToRefreshListView) scales.findViewById(R.id.refreshgridview)).getRefreshableView();
		// Waits until the list holds more than one adapter entry, so the position 1 clicked below
		// exists.
		waitUntil(() -> rows.getAdapter().getCount() > 1);
		// pullDown starts a refresh and returns its indicator, which must show at once and then go
		// away when the reload ends.
		View pull = pullDown(scales.findViewById(R.id.refreshgridview));
		assertEquals(View.VISIBLE, pull.getVisibility());
		waitUntil(() -> pull.getVisibility() == View.GONE);
		// Clicking position 1 starts the weighing screen, which is built from that intent on the
		// next step.
		rows.performItemClick(null, 1, 1);

		LiveSteelyardAct act = Robolectric.buildActivity(LiveSteelyardAct.class,
				shadowOf(scales).getNextStartedActivity()).setup().get();
		// Both the scale and the printer markers must show, and loading must stop, before any
		// input is given.
		waitUntil(() -> shows(act, R.id.btn_weight_suc) && shows(act, R.id.btn_printer_suc)
				&& !TodoTest.isLoading(act));
		// pick(0) picks the first option in the chooser that was opened last; the address chooser
		// needs two picks, pick(1) and then pick(0), and the address checked below follows from
		// them.
		act.findViewById(R.id.select).performClick();
		pick(0);
		act.findViewById(R.id.select_address).performClick();
		pick(1);
		pick(0);
		assertEquals("职工食堂后厨(后勤保障部)", text(act, R.id.address));
		// Submitting before any reading arrives must only raise the empty-weight toast.
		act.findViewById(R.id.btn).performClick();
		assertEquals("重量不能为空", ShadowToast.getTextOfLatestToast());
		// The scale sends a reading padded with spaces, and the screen must show it trimmed to
		// "35.20".
		scaleSends(field(act, "scaleBluetoothPort"), "  35.20");
		waitUntil(() -> text(act, R.id.live_txt).equals("35.20"));
		printerTakes(field(act, "mPrinter"));
		// Counting the stored records first lets the check below prove that two clicks on the
		// button save exactly one record.
		int stored = records(LURLInterface.GET_URL_LiveWASTE());
		act.findViewById(R.id.btn).performClick();
		act.findViewById(R.id.btn).performClick();
		waitUntil(() -> shows(act, R.id.btn_reset));
		assertEquals("重新打印", text(act, R.id.btn));
		assertEquals(stored + 1, records(LURLInterface.GET_URL_LiveWASTE()));

		// the serial scale: its driver posts each reading on EventBus
		home.findViewById(R.id.rev_btn4).performClick();
		// The serial-scale screen is opened from the same home screen, through its next started
		// intent.
		LiveSteelyardNetAct net = Robolectric.buildActivity(LiveSteelyardNetAct.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		waitUntil(() -> shows(net, R.id.btn_printer_suc) && !TodoTest.isLoading(net));
		net.findViewById(R.id.select).performClick();
		pick(1);
		// A beacon reading alone sets the address; the wait below checks the name that it maps to.
		beaconSeen(11101);
		waitUntil(() -> text(net, R.id.address).equals("住院楼2层配餐间"));
		// A stable reading of "4.256" must be shown rounded to two places as "4.26".
		EventBus.getDefault().post(new EventMessage(EventMessage.FLAG_STABLE, "4.256"));
		printerTakes(field(net, "mPrinter"));
		assertEquals("4.26", text(net, R.id.live_txt));
		net.findViewById(R.id.btn).performClick();
		waitUntil(() -> shows(net, R.id.btn_reset));
		assertEquals("重新打印", text(net, R.id.btn));

		// Registers camera 0 so that the scanner activity can open a camera under Robolectric.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		LiveQRCodeAct scanner = Robolectric.buildActivity(LiveQRCodeAct.class).setup().get();
		// The scanned code must come back as an intent in "live" mode whose URL carries a token,
		// hospitalId=1 and the scanned id.
		cameraSees(scanner, "20001");
		Intent result = shadowOf(scanner).getNextStartedActivity();
		assertEquals("live", result.getStringExtra("MODE"));
		assertTrue(result.getStringExtra("URL").matches(".*/api/Livewaste/check\\?token=\\w+&hospitalId=1&id=20001"));
	}
}
