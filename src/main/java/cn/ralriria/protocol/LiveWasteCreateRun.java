/*
 * Builds a request that sends a weight, a waste type id and a waste device id to the endpoint
 * given by LURLInterface.get_CreateLiveWaste_url(), and names the bean the reply is read into. The
 * reply body is one item holding a creation time, an order id and a serial number, all kept as
 * strings.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class LiveWasteCreateRun extends QuickRunObjectBase {
    public LiveWasteCreateRun(String LiveWasteTypeId, String LiveWasteDeviceId,String weight) {
        // The three constructor arguments go into a double-brace HashMap whose keys must match the
        // names the endpoint expects; weight is passed on as the caller's string without parsing.
        super(LURLInterface.get_CreateLiveWaste_url(), new HashMap<String, String>() {
            // An anonymous HashMap subclass is still Serializable, so it declares its own
            // serialVersionUID.
            private static final long serialVersionUID = 1L;

            {
                put("Weight", weight);
                put("LiveWasteTypeId", LiveWasteTypeId);//废物的类型
                put("LiveWasteDeviceId", LiveWasteDeviceId);
            }
        },LiveWasteCreateResultBean.class);
    }

    public static class LiveWasteResultItem
    {
        private String CREATE_TIME;

        private String ORDER_ID;

        private String SER_NUMBER;
		/// <summary>
		/// 流水号
		/// </summary>
        public String getSER_NUMBER() {
            return SER_NUMBER;
        }

        public void setSER_NUMBER(final String value) {
            SER_NUMBER = value;
        }
		/// <summary>
		/// 产生时间
		/// </summary>
        public String getCREATE_TIME() {
            return CREATE_TIME;
        }

        public void setCREATE_TIME(final String value) {
            CREATE_TIME = value;
        }
		/// <summary>
		/// 废物单ID
		/// </summary>
        public String getORDER_ID() {
            return ORDER_ID;
        }

        public void setORDER_ID(final String value) {
            ORDER_ID = value;
        }

    }

    public static class LiveWasteCreateResultBean extends HttpResultBeanBase
    {
        /**
         * Starts as an empty item, so getBody() returns null only if setBody is given null.
         */
        private LiveWasteResultItem body = new LiveWasteResultItem();

        public LiveWasteResultItem getBody() {
            return body;
        }

        public void setBody(LiveWasteResultItem body) {
            this.body = body;
        }
    }
}
