/*
 * Serializable name/value pair with an isCall flag. The flag starts false and changes only through
 * setCall; the two-argument constructor leaves it false.
 */
package cn.ralriria.entity;

import java.io.Serializable;

public class KeyValue implements Serializable{

	private boolean isCall = false; //是否可以拨打电话；
	private String Name; //string: 项名称
    private String Value; //string: 项值
    
    public KeyValue(){}
    
    public KeyValue(String name, String value){
    	this.Name = name;
    	this.Value = value;
    }
    
	public boolean isCall() {
		return isCall;
	}

	public void setCall(boolean isCall) {
		this.isCall = isCall;
	}

	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getValue() {
		return Value;
	}
	public void setValue(String value) {
		Value = value;
	}
	
}
