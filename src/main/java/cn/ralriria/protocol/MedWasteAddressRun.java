/*
 * Requests the medical waste device addresses from LURLInterface.GET_Medwaste_Address() with no
 * parameters. Each item pairs a device id with a device, a QR code, a HEAD_DEP value and an
 * address. The result bean gives three ways into the same list: an address array, lookup by
 * position in that array, and lookup by QR code.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.List;
import java.util.Stack;

/**
 * 医疗废物地址
 */
public class MedWasteAddressRun extends QuickRunObjectBase {
    public MedWasteAddressRun() {
        super(LURLInterface.GET_Medwaste_Address(), MedWasteResultBean.class);
    }
    public static class MedWasteItem{
        private String MED_WASTE_DEVICE_ID;
        private String DEVICE;
        private String QRCODE;
        private String HEAD_DEP;

        public String getHEAD_DEP() {
            return HEAD_DEP;
        }

        public void setHEAD_DEP(final String value) {
            HEAD_DEP = value;
        }

        public String getQRCODE() {
            return QRCODE;
        }

        public void setQRCODE(final String value) {
            QRCODE = value;
        }
        private String ADDRESS;
        public String getADDRESS() { return ADDRESS; }

        public void setADDRESS(final String value) { ADDRESS = value; }

        public String getDEVICE() {
            return DEVICE;
        }

        public void setDEVICE(final String value) {
            DEVICE = value;
        }

        public String getMED_WASTE_DEVICE_ID() {
            return MED_WASTE_DEVICE_ID;
        }

        public void setMED_WASTE_DEVICE_ID(final String value) {
            MED_WASTE_DEVICE_ID = value;
        }

    }


    public static class MedWasteResultBean extends HttpResultBeanBase
    {
        /**
         * Starts empty so the helpers below work before a body is set, as long as setBody is never
         * given null.
         */
        private List<MedWasteItem> body = new Stack<>();

        public List<MedWasteItem> getBody() {
            return body;
        }

        public void setBody(List<MedWasteItem> body) {
            this.body = body;
        }
        /**
         * Returns null, not an empty array, when the list is empty; slot i holds item i's address,
         * which may itself be null.
         */
        public String []get_list(){
            if(body.isEmpty()) return null;
            String[] ss= new String[body.size()];
            for(int i=0;i<body.size();++i) ss[i]=body.get(i).getADDRESS();
            return ss;
        }
        /**
         * Returns the device item at a position matching the order of get_list(), or null when
         * index is negative or not below the size.
         */
        public MedWasteItem get_waste_type_id(int index){
            if(index<0||index>=body.size())return null;
            return body.get(index);
        }
        /**
         * Linear search returning the first item whose QR code equals qrcode, or null when none
         * does; with duplicate codes the earlier item wins.
         */
        public MedWasteItem get_waste_type(String qrcode){
            for(int i=0;i<body.size();++i) {
                MedWasteItem item = body.get(i);
                // equals is called on qrcode, so a null argument throws NullPointerException once
                // the list is non-empty, while items whose QR code is null never match.
                if(qrcode.equals(item.getQRCODE())) return item;
            }
            return null;
        }
    }
}
