/*
 * Carries per-area environment values for converting signal to distance. Any stored value that is
 * zero or negative is replaced by a default, so an unset bean yields height 2, reference value 59
 * and factor 2.
 */
package com.velsanix.algorithm.bean;

/**
 * 基站信息外的其他环境信息，也即 n,p0等
 */
public class MapEnvFactorsBean {
    private int EnvfactorId;
    private int AreaId;
    private double Height;//手机距离地面的高度
    private double P0;//一米处的RSSI
    private double N;//环境影响因子

    public int getEnvfactorId() {
        return EnvfactorId;
    }

    public void setEnvfactorId(int envfactorId) {
        EnvfactorId = envfactorId;
    }

    public int getAreaId() {
        return AreaId;
    }

    public void setAreaId(int areaId) {
        AreaId = areaId;
    }

    public double getHeight() {//我们把默认的高度设置为2
        return Height <= 0 ? 2 : Height;
    }

    public void setHeight(double height) {
        Height = height;
    }

    public double getP0() {//我们把默认的p0设置为59
        // The value stays positive to fit BleBase.getDistance, which subtracts its P0 from the
        // absolute rssi; a stored -5 or 0 both read back as 59.
        return P0 <= 0 ? 59 : P0;
    }

    public void setP0(double p0) {
        P0 = p0;
    }

    public double getN() {//我们把默认的n设置为2.0
        return N <= 0 ? 2 : N;
    }

    public void setN(double n) {
        N = n;
    }
}
