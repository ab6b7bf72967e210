package com.velsanix.algorithm;

/**
 * 定位成功后的回调
 */
public interface ILocationListener {

	/**
	 * 手机的位置，与基站坐标（MapBaseStation 的 Xaxis、Yaxis）同一单位
	 */
	void onLocation(double x, double y);
}
