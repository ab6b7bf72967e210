/*
 * Builds a lookup of one device by its QR code text: the constructor puts the code under the
 * QRCode key. The reply is read into FetchDeviceByQRCodeResultBean, whose body is a single
 * DeviceInfo carrying an id, a name, the code and two URLs.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.io.Serializable;
import java.util.HashMap;

public class FetchDeviceByQRCodeRun extends QuickRunObjectBase {

    /**
     * Implements Serializable, and every field is a String, so all of its state serializes with
     * it.
     */
    public static class DeviceInfo implements Serializable {
        private String DeviceID;
        private String Name;
        private String QRCode;
        private String InfoUrl;
        private String HistoryUrl;

        public String getInfoUrl() {
            return InfoUrl;
        }

        public void setInfoUrl(String InfoUrl) {
            this.InfoUrl = InfoUrl;
        }

        public String getHistoryUrl() {
            return HistoryUrl;
        }

        public void setHistoryUrl(String HistoryUrl) {
            this.HistoryUrl = HistoryUrl;
        }

        public String getDeviceID() {
            return DeviceID;
        }

        public void setDeviceID(String DeviceID) {
            this.DeviceID = DeviceID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getQRCode() {
            return QRCode;
        }

        public void setQRCode(String QRCode) {
            this.QRCode = QRCode;
        }


    }

    public static class FetchDeviceByQRCodeResultBean extends
            HttpResultBeanBase {
        /**
         * Pre-filled with an empty DeviceInfo whose fields are all null, so getBody is non-null
         * until setBody replaces it, but each field must still be checked.
         */
        private DeviceInfo body = new DeviceInfo();

        public DeviceInfo getBody() {
            return body;
        }

        public void setBody(DeviceInfo body) {
            this.body = body;
        }
    }

    public FetchDeviceByQRCodeRun(final String QRCode) {
        super(LURLInterface.GET_FetchDeviceByQRCode(),
                new HashMap<String, String>() {
                    // The anonymous map captures the final QRCode argument in its initializer;
                    // HashMap accepts null values, so a null code is stored under the key as is.
                    private static final long serialVersionUID = 1L;

                    {
                        put("QRCode", QRCode);
                    }
                }, FetchDeviceByQRCodeResultBean.class);
    }

}
