/*
 * Requests the medical weight waste types from LURLInterface.GET_Medweightwaste_type() with no
 * parameters. Entries hold an id, a name and a GWSN value but no printer, unlike the bluetooth
 * variant. The result bean lists the names in order and resolves a position in that list back to
 * its entry.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.List;
import java.util.Stack;

/**
 * 重量类型
 */
public class MedWasteWeightTypeRun extends QuickRunObjectBase {
    public MedWasteWeightTypeRun() {
        super(LURLInterface.GET_Medweightwaste_type()
                ,MedWeightWasteTypeResultBean.class);
    }
    public static class MedWeightWasteType{
        private String MED_WEIGHT_ID;
        public String getMED_WEIGHT_ID() {
            return MED_WEIGHT_ID;
        }

        public void setMED_WEIGHT_ID(final String value) {
            MED_WEIGHT_ID = value;
        }
        private String NAME;

        public String getNAME() {
            return NAME;
        }

        public void setNAME(final String value) {
            NAME = value;
        }
        private String GWSN;

        public String getGWSN() {
            return GWSN;
        }

        public void setGWSN(final String value) {
            GWSN = value;
        }
    }


    public static class MedWeightWasteTypeResultBean extends HttpResultBeanBase
    {
        /**
         * Starts empty so getBody() and the helpers do not meet null before a reply is set.
         */
        private List<MedWeightWasteType> body = new Stack<>();

        public List<MedWeightWasteType> getBody() {
            return body;
        }

        public void setBody(List<MedWeightWasteType> body) {
            this.body = body;
        }
        /**
         * Returns null when no entries were received, so callers must test for null before using
         * the array length.
         */
        public String []get_list(){
            if(body.isEmpty()) return null;
            String[] ss= new String[body.size()];
            for(int i=0;i<body.size();++i) ss[i]=body.get(i).getNAME();
            return ss;
        }
        /**
         * Checks both ends of the range and returns null for a bad index instead of letting
         * List.get throw.
         */
        public MedWeightWasteType get_waste_type_id(int index){
            if(index<0||index>=body.size())return null;
            return body.get(index);
        }
    }
}
