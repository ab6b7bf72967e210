/*
 * Requests weighing bluetooth medical waste types from
 * LURLInterface.GET_Medweightwaste_bule_type() with no parameters. Each entry holds an id, a name,
 * a GWSN value and a PRINTER value. The result bean is declared before the entry type, which Java
 * allows for nested classes. It offers a name array plus lookup by position, so a name taken from
 * the array resolves to its full entry.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.List;
import java.util.Stack;

/**
 * 称重蓝牙医疗废物类型
 */
public class MedWasteWeightBluetoothTypeRun extends QuickRunObjectBase {

    public MedWasteWeightBluetoothTypeRun() {
        super(LURLInterface.GET_Medweightwaste_bule_type(),
                MedWasteWeightBluetoothTypeResultBean.class);
    }

    public static class MedWasteWeightBluetoothTypeResultBean extends HttpResultBeanBase
    {
        /**
         * Empty Stack by default, so the helpers work before a body is set, as long as setBody is
         * never given null.
         */
        private List<MedWeightBluetoothWasteType> body = new Stack<>();

        public List<MedWeightBluetoothWasteType> getBody() {
            return body;
        }

        public void setBody(List<MedWeightBluetoothWasteType> body) {
            this.body = body;
        }
        /**
         * Null for an empty list; for example, entries named A and B give ["A", "B"] in list
         * order.
         */
        public String []get_list(){
            if(body.isEmpty()) return null;
            String[] ss= new String[body.size()];
            for(int i=0;i<body.size();++i) ss[i]=body.get(i).getNAME();
            return ss;
        }
        /**
         * Returns null unless 0 <= index < size, so index 2 on a two-entry list gives null.
         */
        public MedWeightBluetoothWasteType get_waste_type_id(int index){
            if(index<0||index>=body.size())return null;
            return body.get(index);
        }
    }

    public static class MedWeightBluetoothWasteType{
        private String MED_WEIGHT_ID;

        public String getPRINTER() {
            return PRINTER;
        }

        public void setPRINTER(final String value) {
            PRINTER = value;
        }
        private String PRINTER;
        public String getMED_WEIGHT_ID() {
            return MED_WEIGHT_ID;
        }

        public void setMED_WEIGHT_ID(final String value) {
            MED_WEIGHT_ID = value;
        }
        private String GWSN;

        public String getGWSN() {
            return GWSN;
        }

        public void setGWSN(final String value) {
            GWSN = value;
        }
        private String NAME;

        public String getNAME() {
            return NAME;
        }

        public void setNAME(final String value) {
            NAME = value;
        }
    }

}
