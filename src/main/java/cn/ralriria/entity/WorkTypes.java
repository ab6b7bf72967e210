/*
 * Holds a work-order type name and an int mode, with MODE_1 to MODE_3 defined as 1, 2 and 3.
 */
package cn.ralriria.entity;

import java.io.Serializable;

/**
 * 工单类型
 *
 */
public class WorkTypes implements Serializable {
    public static final transient int MODE_1 = 0x01;
    public static final transient int MODE_2 = 0x02;
    public static final transient int MODE_3 = 0x03;
    /**
     * setMode takes any int; the default 0 matches no constant.
     */
    private int Mode;
    private String Name;

    public int getMode() {
        return Mode;
    }

    public void setMode(int mode) {
        Mode = mode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
