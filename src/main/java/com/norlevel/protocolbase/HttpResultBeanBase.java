package com.norlevel.protocolbase;

/**
 * Reply of every request: {"Head":{"ReturnState":200,"ReturnMsg":"..."},"Body":...}. Result beans
 * extend it with their Body.
 */
public class HttpResultBeanBase {

	public static final int CODE_200 = 200;
	/** The session ended: the token is no longer valid. */
	public static final int CODE_801 = 801;

	private Head head = new Head();

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public boolean isCODE_200() {
		return head.getReturnState() == CODE_200;
	}

	public boolean isCODE_801() {
		return head.getReturnState() == CODE_801;
	}

	public String getMsg() {
		return head.getReturnMsg();
	}

	public static class Head {
		private int ReturnState;
		private String ReturnMsg;

		public int getReturnState() {
			return ReturnState;
		}

		public void setReturnState(int returnState) {
			ReturnState = returnState;
		}

		public String getReturnMsg() {
			return ReturnMsg;
		}

		public void setReturnMsg(String returnMsg) {
			ReturnMsg = returnMsg;
		}
	}
}
