/*
 * Fetches the live-waste collection points from the host-based address URL and offers lookups over
 * the decoded list. The lookups return every address as an array, an entry by list position, or an
 * entry by QR code. They read the body list in place, so they see whatever setBody last stored.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.List;
import java.util.Stack;

public class LiveWasteAddressRun extends QuickRunObjectBase {
    public LiveWasteAddressRun() {
        super(LURLInterface.GET_Livewaste_Address(), LiveWasteResultBean.class);
    }

    public static class LiveWasteResultBean extends HttpResultBeanBase {

        /**
         * Defaults to an empty Stack, which is a List, so the lookups work before setBody runs; a
         * null given to setBody would make them throw NullPointerException.
         */
        private List<LiveWasteItem> body = new Stack<>();

        public List<LiveWasteItem> getBody() {
            return body;
        }

        public void setBody(List<LiveWasteItem> body) {
            this.body = body;
        }

        public String[] get_list() {
            // Returns null rather than an empty array when there are no entries, so callers must
            // check for null; otherwise index i holds entry i's ADDRESS.
            if (body.isEmpty()) {
                return null;
            }
            String[] ss = new String[body.size()];
            for (int i = 0; i < body.size(); i++) {
                ss[i] = body.get(i).getADDRESS();
            }
            return ss;
        }

        public LiveWasteItem get_waste_type_id(int id) {
            // Treats id as a list position, not an entry id; any position out of range, including
            // a negative one, yields null.
            if (id >= 0 && id < body.size()) {
                return body.get(id);
            } else {
                return null;
            }
        }

        public LiveWasteItem get_waste_type(String code) {
            for (int i = 0; i < body.size(); i++) {
                LiveWasteItem type = body.get(i);
                // Calls equals on code, so a null code throws NullPointerException, while an entry
                // with a null QRCODE just fails to match; the first match in list order wins.
                if (code.equals(type.getQRCODE())) {
                    return type;
                }
            }
            return null;
        }
    }

    public static class LiveWasteItem {
        private String LIVE_WASTE_DEVICE_ID;
        private String ADDRESS;
        private String HEAD_DEP;
        private String DEVICE;

        public String getHEAD_DEP() {
            return HEAD_DEP;
        }

        public void setHEAD_DEP(String HEAD_DEP) {
            this.HEAD_DEP = HEAD_DEP;
        }

        public String getQRCODE() {
            return QRCODE;
        }

        public void setQRCODE(String QRCODE) {
            this.QRCODE = QRCODE;
        }

        private String QRCODE;


        public String getLIVE_WASTE_DEVICE_ID() {
            return LIVE_WASTE_DEVICE_ID;
        }

        public void setLIVE_WASTE_DEVICE_ID(String LIVE_WASTE_DEVICE_ID) {
            this.LIVE_WASTE_DEVICE_ID = LIVE_WASTE_DEVICE_ID;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getDEVICE() {
            return DEVICE;
        }

        public void setDEVICE(String DEVICE) {
            this.DEVICE = DEVICE;
        }
    }

}
