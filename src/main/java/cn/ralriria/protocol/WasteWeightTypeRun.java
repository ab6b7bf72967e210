/*
 * Fetches a list of weighing types from the GET_LiveWeightwaste_type endpoint using the
 * two-argument QuickRunObjectBase constructor, which takes no parameter map. Each entry carries
 * id, name, GWSN and PRINTER strings.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.List;
import java.util.Stack;

public class WasteWeightTypeRun extends QuickRunObjectBase {

	public WasteWeightTypeRun() {
		super(LURLInterface.GET_LiveWeightwaste_type(),
				LiveWeightWasteTypeResultBean.class);

	}

	public static class LiveWeightWasteTypeResultBean extends HttpResultBeanBase {
		/**
		 * The body defaults to an empty Stack held as a List, so callers can iterate it before a
		 * value is set. setBody may replace it with any List.
		 */
		private List<LiveWeightWasteType> body = new Stack<LiveWeightWasteType>();

		public List<LiveWeightWasteType> getBody() {
			return body;
		}

		public void setBody(List<LiveWeightWasteType> body) {
			this.body = body;
		}

	}

	public static class LiveWeightWasteType {
		private String LIVE_WEIGHT_ID;
		private String NAME;
		private String GWSN;
		private String PRINTER;

		public String getLIVE_WEIGHT_ID() {
			return LIVE_WEIGHT_ID;
		}

		public void setLIVE_WEIGHT_ID(String lIVE_WEIGHT_ID) {
			LIVE_WEIGHT_ID = lIVE_WEIGHT_ID;
		}

		public String getNAME() {
			return NAME;
		}

		public void setNAME(String nAME) {
			NAME = nAME;
		}

		public String getGWSN() {
			return GWSN;
		}

		public void setGWSN(String gWSN) {
			GWSN = gWSN;
		}

		public String getPRINTER() {
			return PRINTER;
		}

		public void setPRINTER(String pRINTER) {
			PRINTER = pRINTER;
		}

	}

}
