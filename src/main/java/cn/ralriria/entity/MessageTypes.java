/*
 * Serializable message type with an int mode and a name. getMode2Str maps the four MODE constants
 * 1, 10, 100 and 1000 to fixed labels, e.g. 100 gives the department-message label; any other mode
 * gives an empty string.
 */
package cn.ralriria.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MessageTypes implements Serializable{

	private int Mode; // int 消息类模式	
	private String Name; //string 名称
	
	public final static transient int MODE_1 = 1;
	public final static transient int MODE_10 = 10;
	public final static transient int MODE_100 = 100;
	public final static transient int MODE_1000 = 1000;
	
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
	
	/**
	 * Kept out of JSON so the label is not written next to Mode.
	 */
	@JSONField(serialize=false)
	public final String getMode2Str(){
		switch(getMode()){
		case MODE_1:
			return "所有项目公共消息";
		case MODE_10:
			return "当前项目公共消息";
		case MODE_100:
			return "科室消息";
		case MODE_1000:
			return "指定消息";
		}
		return "";
	}
}
