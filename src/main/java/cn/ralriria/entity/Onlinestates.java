/*
 * Serializable online state with an int mode and a state name. MODE_10 to MODE_40 are the mode
 * values defined here; the class has no lookup from mode to name.
 */
package cn.ralriria.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Onlinestates implements Serializable{

	/**
	 * serialize=false keeps these constants out of the JSON that fastjson writes.
	 */
	@JSONField(serialize=false)
	public final static transient int MODE_10 = 10;
	@JSONField(serialize=false)
	public final static transient int MODE_20 = 20;
	@JSONField(serialize=false)
	public final static transient int MODE_30 = 30;
	@JSONField(serialize=false)
	public final static transient int MODE_40 = 40;
	
	private int Mode;
    private String StateName;
    
	public int getMode() {
		return Mode;
	}
	public void setMode(int mode) {
		Mode = mode;
	}
	public String getStateName() {
		return StateName;
	}
	public void setStateName(String stateName) {
		StateName = stateName;
	}
    
    
}
