/*
 * Holds a command id and error text, stamped by build with the creation time. isTimeOut turns true
 * once more than 1000 ms have passed: built at t, it is still false at t+1000 and true at t+1001.
 */
package cn.ralriria.entity;

public class MsgBodyItem {

	private int cmdId;
	private String errMsg;
	/**
	 * Left at 0 when the object is made with new rather than build, so isTimeOut is true at once.
	 */
	private long time;
	
	public static MsgBodyItem build(int cmdId, String errMsg){
		MsgBodyItem body = new MsgBodyItem();
		body.cmdId = cmdId;
		body.errMsg = errMsg;
		body.time = System.currentTimeMillis();
		return body;
	}
	
	public int getCmdId() {
		return cmdId;
	}
	public void setCmdId(int cmdId) {
		this.cmdId = cmdId;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public long getTime() {
		return time;
	}
	/**
	 * Changing the stamp moves the point where isTimeOut turns true.
	 */
	public void setTime(long time) {
		this.time = time;
	}

	public boolean isTimeOut(){
		return System.currentTimeMillis() - time > 1000;
	}
}
