/*
 * Requests one page of waste records filtered by Type, starting at Offset, with a fixed page size.
 * The reply is mapped into MedwasteResultBean, whose body is a list of MedwasteItem rows. Each row
 * stores every field as a String, as received.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FetchSignMedwasteRun extends QuickRunObjectBase {

	/**
	 * Offset is not declared final but is captured by the anonymous map. This compiles only
	 * because Offset is effectively final, so assigning it anywhere in this constructor would
	 * break compilation.
	 */
	public FetchSignMedwasteRun(final String Type, String Offset) {
		super(LURLInterface.GET_FetchMedwate(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("Type", Type);
				put("Offset", Offset);
				// Fixed at ten; the constructor gives callers no way to change the page size.
				put("PageSize", "10");
			}
		}, MedwasteResultBean.class);
	}

	public static class MedwasteResultBean extends HttpResultBeanBase {
		/**
		 * Empty by default, so a reply without rows gives an empty list.
		 */
		private List<MedwasteItem> body = new Stack<>();

		public List<MedwasteItem> getBody() {
			return body;
		}

		public void setBody(List<MedwasteItem> body) {
			this.body = body;
		}

	}

	public static class MedwasteItem {

		private String SER_NUMBER;// 序号
		private String ORDER_ID;// 订单号

		private String TYPE_NAME;// 废料类型
		/**
		 * Held as a String, so any arithmetic on the weight needs parsing first.
		 */
		private String WEIGHT_VALUE;// 废物重量

		private String CREATE_TIME;// 创建时间

		public String getSER_NUMBER() {
			return SER_NUMBER;
		}

		public void setSER_NUMBER(String sER_NUMBER) {
			SER_NUMBER = sER_NUMBER;
		}

		public String getORDER_ID() {
			return ORDER_ID;
		}

		public void setORDER_ID(String oRDER_ID) {
			ORDER_ID = oRDER_ID;
		}

		public String getTYPE_NAME() {
			return TYPE_NAME;
		}

		public void setTYPE_NAME(String tYPE_NAME) {
			TYPE_NAME = tYPE_NAME;
		}

		public String getWEIGHT_VALUE() {
			return WEIGHT_VALUE;
		}

		public void setWEIGHT_VALUE(String wEIGHT_VALUE) {
			WEIGHT_VALUE = wEIGHT_VALUE;
		}

		public String getCREATE_TIME() {
			return CREATE_TIME;
		}

		public void setCREATE_TIME(String cREATE_TIME) {
			CREATE_TIME = cREATE_TIME;
		}

	}
}
