/*
 * Pairs a to-do state name with an int mode, and defines the mode values 1 to 4 as constants.
 */
package cn.ralriria.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 待办状态
 *
 */
public class TodoStates implements Serializable {
    //状态模型
    @JSONField(serialize = false)
    public static final transient int MODE_1 = 0x01;
    @JSONField(serialize = false)
    public static final transient int MODE_2 = 0x02;
    @JSONField(serialize = false)
    public static final transient int MODE_3 = 0x03;
    @JSONField(serialize = false)
    public static final transient int MODE_4 = 0x04;
    /**
     * setMode accepts any int, not only MODE_1 to MODE_4; the default 0 matches none of them.
     */
    @JSONField(serialize = false)
    private int Mode;//状态模型
    private String Name;//名称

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
