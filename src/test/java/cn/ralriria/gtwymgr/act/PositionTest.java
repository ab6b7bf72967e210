package cn.ralriria.gtwymgr.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsanix.algorithm.tag.TagsLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Area tags open the floor map; four beacons put the mark where their distances meet; a shake shows the card. */
@RunWith(RobolectricTestRunner.class)
public class PositionTest extends AppTestBase {

	static boolean isLoading(Activity act) {
		return act.findViewById(R.id.my_form_base_loading).getVisibility() == View.VISIBLE;
	}

	/** What the scan callback gets for a beacon of the site (its UUID, major 46247), txPower -59. */
	static void hear(int minor, int rssi) {
		byte[] ad = new byte[27];
		ad[0] = 26;
		ad[1] = (byte) 0xff;
		ad[2] = 0x4c;
		ad[4] = 0x02;
		ad[5] = 0x15;
		String uuid = "c4edd08c41774f8997ff445fbb02ff41";
		for (int k = 0; k < 16; k++) {
			ad[6 + k] = (byte) Integer.parseInt(uuid.substring(2 * k, 2 * k + 2), 16);
		}
		ad[22] = (byte) (46247 >> 8);
		ad[23] = (byte) 46247;
		ad[24] = (byte) (minor >> 8);
		ad[25] = (byte) minor;
		ad[26] = -59;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
			scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), rssi, ad);
		}
	}

	/** The shake screen on a phone with an accelerometer. */
	static ActivityController<ShakingAct> openShaking() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return Robolectric.buildActivity(ShakingAct.class).setup();
	}

	/** Shakes the phone and lets the one-second shake sequence and the card's slide-in run. */
	static View shake(ShakingAct act) throws InterruptedException {
		SensorManager sensors = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {0, 20, 9.8f}).build());
		View card = act.findViewById(R.id.shake_result_layout);
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return card.getVisibility() == View.VISIBLE && card.getAnimation() == null;
		});
		return card;
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void areaMapMarksThePhoneAndShakeShowsTheBeaconCard() throws Exception {
		signIn("13800000001", "123456");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		BluetoothAreaAct areas = Robolectric.buildActivity(BluetoothAreaAct.class).setup().get();
		TagsLayout tags = areas.findViewById(R.id.stlayout);
		waitUntil(() -> tags.getChildCount() > 0);
		assertEquals("门诊楼1层", ((TextView) tags.getChildAt(0)).getText().toString());
		tags.getChildAt(0).performClick();
		assertTrue(areas.isFinishing());

		Intent open = shadowOf(areas).getNextStartedActivity();
		ActivityController<BluetoothMap> mapCtl = Robolectric.buildActivity(BluetoothMap.class, open).setup();
		BluetoothMap map = mapCtl.get();
		assertEquals("门诊楼1层", text(map, R.id.nav_text));
		waitUntil(() -> !isLoading(map));
		// Stations 11001-11004 stand at (5,5) (35,5) (5,25) (35,25) m; the phone is at (25,18) m,
		// where the four 3-station fixes agree within half a metre.
		// Each beacon is heard twelve times around the rssi of its distance; 99 is no station.
		int[] rssi = {-90, -85, -89, -82};
		for (int k = -5; k <= 6; k++) {
			for (int b = 0; b < 4; b++) {
				hear(11001 + b, rssi[b] + Math.min(k, 0) + Math.max(k - 1, 0));
			}
			hear(99, -60);
		}
		float[] at = markAt(map);
		assertEquals(25, at[0], 1);
		assertEquals(18, at[1], 1);
		mapCtl.pause();

		// The shake screen: the nearest beacon heard lately is current; a shake shows its card,
		// whose tap opens the beacon's page.
		ShakingAct shaking = openShaking().get();
		assertEquals(View.GONE, shaking.findViewById(R.id.tip).getVisibility());
		hear(11004, -90);
		hear(11005, -70);
		View card = shake(shaking);
		assertEquals("您已进入国天智慧区域范围", text(shaking, R.id.shake_result_txt_name));
		card.performClick();
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return card.getVisibility() == View.INVISIBLE;
		});
		Intent page = shadowOf(shaking).getNextStartedActivity();
		assertEquals(WebViewRefreshAct.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("URL").contains("Minor=11005"));
	}

	/** The first area's map, once its stations have come. */
	static ActivityController<BluetoothMap> openFirstArea() throws Exception {
		BluetoothAreaAct areas = Robolectric.buildActivity(BluetoothAreaAct.class).setup().get();
		TagsLayout tags = areas.findViewById(R.id.stlayout);
		waitUntil(() -> tags.getChildCount() > 0);
		tags.getChildAt(0).performClick();
		ActivityController<BluetoothMap> mapCtl = Robolectric.buildActivity(BluetoothMap.class,
				shadowOf(areas).getNextStartedActivity()).setup();
		waitUntil(() -> !isLoading(mapCtl.get()));
		return mapCtl;
	}

	/** Where the map's mark stands, in metres. The map screen's frame holds the floor picture, the mark and the compass. */
	static float[] markAt(BluetoothMap map) {
		ViewGroup frame = (ViewGroup) ((ViewGroup) map.findViewById(R.id.my_form_base_context)).getChildAt(0);
		View picture = frame.getChildAt(0), mark = frame.getChildAt(1);
		assertEquals(View.VISIBLE, mark.getVisibility());
		float metre = 20f * picture.getWidth() / 800;
		return new float[] {mark.getTranslationX() / metre, mark.getTranslationY() / metre};
	}

	@Test
	public void steadyOrAlikeBeaconsStillMarkThePhone() throws Exception {
		signIn("13800000001", "123456");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Each beacon heard twelve times at one steady rssi: the phone is at (25,18) m.
		ActivityController<BluetoothMap> steady = openFirstArea();
		int[] rssi = {-90, -85, -89, -82};
		for (int k = 0; k < 12; k++) {
			for (int b = 0; b < 4; b++) {
				hear(11001 + b, rssi[b]);
			}
		}
		float[] at = markAt(steady.get());
		assertEquals(25, at[0], 1);
		assertEquals(18, at[1], 1);
		steady.pause();
		// All four heard alike: every 3-station fix falls on the middle, (20,15) m.
		ActivityController<BluetoothMap> alike = openFirstArea();
		for (int k = -5; k <= 6; k++) {
			for (int b = 0; b < 4; b++) {
				hear(11001 + b, -85 + Math.min(k, 0) + Math.max(k - 1, 0));
			}
		}
		at = markAt(alike.get());
		assertEquals(20, at[0], 0.01);
		assertEquals(15, at[1], 0.01);
	}

	@Test
	public void shakeWithBluetoothOffShowsTheSettingsCard() throws Exception {
		signIn("13800000001", "123456");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		// a dialog over the screen pauses it without stopping it
		ShakingAct shaking = openShaking().pause().resume().get();
		View tip = shaking.findViewById(R.id.tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		shake(shaking);
		assertEquals("您的蓝牙还没有打开", text(shaking, R.id.shake_result_txt_name));
		tip.performClick();
		assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(shaking).getNextStartedActivity().getAction());
	}
}
