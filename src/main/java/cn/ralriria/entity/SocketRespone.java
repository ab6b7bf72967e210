/*
 * Plain bean for one weighing-service reply; each field has only a getter and setter, with no
 * checks and no defaults beyond Java's 0 and null.
 */
package cn.ralriria.entity;

/**
 * 称重服务（WebSocket）的应答：flag 1 成功、0 失败，msg 提示，no 称重完成的订单号，ts 请求号
 */
public class SocketRespone {

	private int flag;
	private String msg;
	private String no;
	private String ts;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}
}
