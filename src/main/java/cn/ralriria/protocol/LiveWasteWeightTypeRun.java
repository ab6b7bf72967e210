/*
 * Requests the list of live weight waste types from LURLInterface.GET_LiveWeightwaste_type() with
 * no parameters and names the bean the reply is read into. Each entry holds an id, a name, a GWSN
 * value and a PRINTER value. This bean offers no name array or index helpers, so callers read
 * getBody() directly.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.List;
import java.util.Stack;

public class LiveWasteWeightTypeRun extends QuickRunObjectBase {
    public LiveWasteWeightTypeRun() {
        super(LURLInterface.GET_LiveWeightwaste_type()
                ,LiveWeightWasteTypeResultBean.class);
    }

    public static class LiveWeightWasteType{
        private String LIVE_WEIGHT_ID;


        private String NAME;


        private String GWSN;

        private String PRINTER;

        public String getLIVE_WEIGHT_ID() {
            return LIVE_WEIGHT_ID;
        }

        public void setLIVE_WEIGHT_ID(final String value) {
            LIVE_WEIGHT_ID = value;
        }
        public String getNAME() {
            return NAME;
        }

        public void setNAME(final String value) {
            NAME = value;
        }
        public String getGWSN() {
            return GWSN;
        }

        public void setGWSN(final String value) {
            GWSN = value;
        }
        public String getPRINTER() {
            return PRINTER;
        }

        public void setPRINTER(final String value) {
            PRINTER = value;
        }

    }


    public static class LiveWeightWasteTypeResultBean extends HttpResultBeanBase
    {
        /**
         * Starts as an empty list, so getBody() can be iterated before any reply is set; Stack
         * serves only as a List.
         */
        private List<LiveWeightWasteType> body = new Stack<>();

        public List<LiveWeightWasteType> getBody() {
            return body;
        }

        public void setBody(List<LiveWeightWasteType> body) {
            this.body = body;
        }}
}
