/*
 * Publishes an order to LURLInterface.GET_PublishOrder(), sending the hospital id of the user held
 * in DataInstance together with the caller's Content and tranData strings, and reads the reply
 * body as an Orders object.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.Orders;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class PublishOrderRun extends QuickRunObjectBase {
    public PublishOrderRun(String Content,String tranData) {
        super(LURLInterface.GET_PublishOrder(), new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;

            {
                // Read from the DataInstance singleton when the request is constructed, so the
                // user body and its hospital must already be set, or the call chain throws
                // NullPointerException.
                put("HospitalId",
                        DataInstance.getInstance().getUserBody().getHospital().getHospitalId());
                put("Content", Content);
                // SourceType is always the literal "0", whatever the caller passes.
                put("SourceType","0");
                put("TranData", tranData);
            }
        },PublishOrderResultBean.class);
    }

    public static class PublishOrderResultBean extends HttpResultBeanBase
    {
        /**
         * Defaults to an empty Orders, so getBody() is non-null before a reply is set.
         */
        private Orders body=new Orders();

        public Orders getBody() {
            return body;
        }

        public void setBody(Orders body) {
            this.body = body;
        }
    }



}
