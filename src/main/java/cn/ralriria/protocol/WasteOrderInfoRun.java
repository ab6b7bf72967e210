/*
 * Passes one order_id for the GET_URL_order_info endpoint. It also defines the result bean, whose
 * body carries the waste name, order id, creation time and serial number of that order.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class WasteOrderInfoRun extends QuickRunObjectBase {

	public WasteOrderInfoRun(final String order_id) {
		super(LURLInterface.GET_URL_order_info(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("order_id", order_id);
			}
		}, WasteOrderInfoResultBean.class);

	}

	/**
	 * Has the same ORDER_ID, CREATE_TIME and SER_NUMBER fields as
	 * WasteCreateRun.MedWasteResultItem, plus WASTE_NAME. The two are separate, unrelated types.
	 */
	public static class WasteOrderInfoItem {
		private String WASTE_NAME;
		private String ORDER_ID;
		private String CREATE_TIME;
		private String SER_NUMBER;

		public String getWASTE_NAME() {
			return WASTE_NAME;
		}

		public void setWASTE_NAME(String wASTE_NAME) {
			WASTE_NAME = wASTE_NAME;
		}

		public String getORDER_ID() {
			return ORDER_ID;
		}

		public void setORDER_ID(String oRDER_ID) {
			ORDER_ID = oRDER_ID;
		}

		public String getCREATE_TIME() {
			return CREATE_TIME;
		}

		public void setCREATE_TIME(String cREATE_TIME) {
			CREATE_TIME = cREATE_TIME;
		}

		public String getSER_NUMBER() {
			return SER_NUMBER;
		}

		public void setSER_NUMBER(String sER_NUMBER) {
			SER_NUMBER = sER_NUMBER;
		}

	}

	public static class WasteOrderInfoResultBean extends HttpResultBeanBase {
		/**
		 * Defaults to an empty item, so getBody() does not return null unless setBody is given
		 * null.
		 */
		private WasteOrderInfoItem body = new WasteOrderInfoItem();

		public WasteOrderInfoItem getBody() {
			return body;
		}

		public void setBody(WasteOrderInfoItem body) {
			this.body = body;
		}

	}
}
