/*
 * Mutable record of one placed station: its identifiers, area, descriptive text, a mark flag and
 * its map position. Trilateral looks stations up by beacon minor and reads only the X and Y
 * values, which become circle centres in its position solve. The other fields are plain storage
 * with getters and setters.
 */
package com.velsanix.algorithm.bean;

/**
 * 基站信息
 */
public class MapBaseStation {

    private int BaseStationId;
    private int AreaId;
    private String Name;
    private String Device;
    private String Major;
    /**
     * Coordinates are ints, so station positions are whole map units, while the computed phone
     * position is a double.
     */
    private int Xaxis;
    private int Yaxis;
    private String Content;
    private int IsMark;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMajor() {
        return Major;
    }

    public void setMajor(String Major) {
        this.Major = Major;
    }

    public int getIsMark() {
        return IsMark;
    }

    public void setIsMark(int IsMark) {
        this.IsMark = IsMark;
    }

    public int getBaseStationId() {
        return BaseStationId;
    }

    public void setBaseStationId(int baseStationId) {
        BaseStationId = baseStationId;
    }

    public int getAreaId() {
        return AreaId;
    }

    public void setAreaId(int areaId) {
        AreaId = areaId;
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String device) {
        Device = device;
    }

    public int getXaxis() {
        return Xaxis;
    }

    public void setXaxis(int xaxis) {
        Xaxis = xaxis;
    }

    public int getYaxis() {
        return Yaxis;
    }

    public void setYaxis(int yaxis) {
        Yaxis = yaxis;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
