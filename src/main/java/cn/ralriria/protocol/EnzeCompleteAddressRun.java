/*
 * Fetches a list of device points with no request parameters and parses it into EnzeResultBean.
 * The bean gives three views of the same list: an array of ADDRESS labels whose positions match
 * list indices, a lookup by index, and a lookup by QR code. A caller can show the labels, then map
 * a chosen position back to its item with get_waste_type_id.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.List;
import java.util.Stack;

public class EnzeCompleteAddressRun extends QuickRunObjectBase {
	
	public static class EnzeItem
	{
		private String DEVICE;  //可回收的物品（可回收垃圾）
		private String ADDRESS;  //点位  xx 区
		private String QRCODE;   //所属设备的二维码
		private String ENZE_DEVICE_ID;
		public String getADDRESS() {
			return ADDRESS;
		}
		public void setADDRESS(String aDDRESS) {
			ADDRESS = aDDRESS;
		}
		public String getDEVICE() {
			return DEVICE;
		}
		public void setDEVICE(String dEVICE) {
			DEVICE = dEVICE;
		}
		public String getQRCODE() {
			return QRCODE;
		}
		public void setQRCODE(String qRCODE) {
			QRCODE = qRCODE;
		}
		public String getENZE_DEVICE_ID() {
			return ENZE_DEVICE_ID;
		}
		public void setENZE_DEVICE_ID(String eNZE_DEVICE_ID) {
			ENZE_DEVICE_ID = eNZE_DEVICE_ID;
		}
		
		
	}
	public static class EnzeResultBean extends HttpResultBeanBase {
		/**
		 * Empty Stack by default, so the helpers below work before setBody is called.
		 */
		private List<EnzeItem> body=new Stack<>();

		public List<EnzeItem> getBody() {
			return body;
		}

		public void setBody(List<EnzeItem> body) {
			this.body = body;
		}
		
		public String[] get_list()
		{
			// An empty body yields null rather than an empty array, so callers must check for
			// null.
			if(body.isEmpty())return null;
			String[] strList = new String[this.body.size()];
			for (int i = 0; i < body.size(); i++) {
				// Position i holds item i's ADDRESS, e.g. a label picked at position 2 maps back
				// through get_waste_type_id(2).
				strList[i] = body.get(i).getADDRESS();
			}
			return strList;
		}
		/** 按列表下标查找 */
		public EnzeItem get_waste_type_id(int id) 
		{
			// Indices outside 0 to size minus one return null instead of throwing.
			if(id<0||id>=body.size())return null;
			return this.body.get(id);
		}
		
		/**
		 * Matches the argument against each item's QRCODE, returning the first hit or null.
		 */
		public EnzeItem get_waste_type(String id) 
		{	
			for (int i = 0; i < this.body.size(); i++) {
				EnzeItem ei = this.body.get(i);
				// The argument must be non-null, since equals is called on it.
				if(id.equals(ei.getQRCODE()))
					return ei;
			}
			return null;
		}
	}
	
	public EnzeCompleteAddressRun() {
		// The two-argument base constructor sends no parameter map.
		super(LURLInterface.GET_Enze_Address(),EnzeResultBean.class);
		
	}
}
