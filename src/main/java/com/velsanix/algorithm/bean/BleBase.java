/*
 * Holds a beacon id and signal strength, sorts beacons by strength in ascending order, and
 * converts strength to a horizontal distance with a log-distance model.
 */
package com.velsanix.algorithm.bean;

import java.io.Serializable;

/**
 * 基站信息
 */
public class BleBase implements Comparable<BleBase>, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 基站id
     */
    private String id;
    /**
     * 信号强度
     */
    private Integer rssi;

    public BleBase(String id, int rssi) {
        this.id = id;
        this.rssi = rssi;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    /**
     * 与基站之间的距离
     *
     * @return 水平距离
     */
    public double getDistance(double H, double n, double P0) {
        // The sign is dropped so a positive P0 can be subtracted. Example: rssi -69, P0 59 and n 2
        // give a slant distance of 10^0.5 ≈ 3.16, and with H 2 the result is sqrt(10 - 4) ≈ 2.45.
        // A slant distance below H yields NaN.
        int ri = Math.abs(rssi);
        return Math.sqrt(Math.pow(Math.pow(10, (ri - P0) / (10 * n)), 2) - Math.pow(H, 2));
    }

    @Override
    public int compareTo(BleBase another) {
        return Integer.compare(rssi, another.rssi);
    }

    @Override
    public String toString() {
        return "该基站ID为：" + id + ",信号强度值为：" + rssi;
    }
}
