package cn.ralriria.gtwymgr.act;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.ralriria.gtwymgr.act.base.ShakingBluetoothBaseAct;
import cn.ralriria.ibeacon.IBeaconClass;
import cn.ralriria.protocol.FetchBaseStationListRun;
import cn.ralriria.protocol.FetchFlowRun;

import com.alibaba.fastjson.JSON;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsanix.algorithm.ILocationListener;
import com.velsanix.algorithm.bean.MapBaseStation;
import com.velsanix.algorithm.compass.MyCompassView;
import com.velsanix.algorithm.indoor.Trilateral;

import java.util.HashMap;
import java.util.Map;

/**
 * 楼层地图: shows the floor picture of the area passed as JSON under "FLowItem" with a compass,
 * and marks where the phone is, worked out by Trilateral from the distances of the area's beacons.
 */
public class BluetoothMap extends ShakingBluetoothBaseAct implements SensorEventListener, ILocationListener {

	private static final int ID_GET_STATIONS = 17;

	private FetchFlowRun.FLowItem area;
	private FetchBaseStationListRun.BaseStationResultBean stationResult;
	/** The area's stations by the minor of their beacon, added as the beacons are heard. */
	private final Map<Integer, MapBaseStation> stations = new HashMap<Integer, MapBaseStation>();
	private final Trilateral trilateral = new Trilateral();
	private ImageView mapImg;
	private View marker;
	private MyCompassView compass;
	private SensorManager sensorManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		area = JSON.parseObject(getIntent().getExtras().getString("FLowItem"), FetchFlowRun.FLowItem.class);
		addTextNav(area.getName());

		FrameLayout root = new FrameLayout(this);
		mapImg = new ImageView(this);
		mapImg.setAdjustViewBounds(true);
		root.addView(mapImg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		marker = new View(this);
		marker.setBackgroundColor(Color.RED);
		marker.setVisibility(View.INVISIBLE);
		root.addView(marker, new FrameLayout.LayoutParams(20, 20));
		compass = new MyCompassView(this);
		compass.setImageResource(android.R.drawable.ic_menu_compass);
		root.addView(compass, new FrameLayout.LayoutParams(120, 120, Gravity.TOP | Gravity.RIGHT));
		addViewFillInRoot(root);

		ImageLoader.getInstance().displayImage(area.getImgPath(), mapImg);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		onRefresh();
	}

	@Override
	protected void onRefresh() {
		quickHttpRequest(ID_GET_STATIONS, new FetchBaseStationListRun(String.valueOf(area.getAreaId())));
	}

	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase result, Object obj) {
		if (ID_GET_STATIONS == requestId) {
			if (result.isCODE_200()) {
				stationResult = (FetchBaseStationListRun.BaseStationResultBean) result;
			} else {
				showErrorToast(result.getMsg());
			}
		}
	}

	/**
	 * Beacons of the area's stations go to Trilateral; others are left out.
	 */
	@Override
	protected void onIBeacon(IBeaconClass.IBeacon beacon) {
		super.onIBeacon(beacon);
		if (stationResult == null) {
			return;
		}
		if (!stations.containsKey(beacon.getMinor())) {
			for (MapBaseStation station : stationResult.getBody()) {
				if (beacon.isEquals(station.getDevice())) {
					stations.put(beacon.getMinor(), station);
					break;
				}
			}
		}
		trilateral.getLocation(beacon, stations, this);
	}

	/**
	 * Puts the mark at (x, y), in the stations' units: PixelsPre picture pixels each, on a picture
	 * Width pixels wide.
	 */
	@Override
	public void onLocation(double x, double y) {
		float scale = area.getWidth() > 0 ? mapImg.getWidth() / (float) area.getWidth() : 1;
		marker.setTranslationX((float) (x * area.getPixelsPre() * scale));
		marker.setTranslationY((float) (y * area.getPixelsPre() * scale));
		marker.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	/**
	 * values[0] is the heading in degrees; the dial turns the other way so north stays up.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		compass.updateDirection(-event.values[0]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
