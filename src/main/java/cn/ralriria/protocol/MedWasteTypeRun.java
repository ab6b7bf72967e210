/*
 * Requests the medical waste types from LURLInterface.GET_Medwaste_type() with no parameters; each
 * type is an id and a name. The result bean exposes the names as an array and maps an array
 * position back to the full type. MedWasteBluetoothTypeRun reads its reply through this same bean,
 * so changes here affect both requests.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.List;
import java.util.Stack;

/**
 * 医疗废物类型
 */
public class MedWasteTypeRun extends QuickRunObjectBase {
    public MedWasteTypeRun() {
        super(LURLInterface.GET_Medwaste_type(),MedWasteTypeResultBean.class);
    }

    public static class MedWasteType
    {
        private String MED_WASTE_TYPE_ID;
        /// <summary>
        /// 废物类别ID
        /// </summary>
        public String getMED_WASTE_TYPE_ID() {
            return MED_WASTE_TYPE_ID;
        }

        public void setMED_WASTE_TYPE_ID(final String value) {
            MED_WASTE_TYPE_ID = value;
        }
        private String NAME;
        /// <summary>
        ///废物类别名称
        /// </summary>
        public String getNAME() {
            return NAME;
        }

        public void setNAME(final String value) {
            NAME = value;
        }
    }


    public static class MedWasteTypeResultBean extends HttpResultBeanBase
    {
        /**
         * Empty by default, so getBody() and the helpers can be used before any reply is set.
         */
        private List<MedWasteType> body = new Stack<>();

        public List<MedWasteType> getBody() {
            return body;
        }

        public void setBody(List<MedWasteType> body) {
            this.body = body;
        }
        /**
         * Returns null for an empty list instead of an empty array; otherwise the names come in
         * list order.
         */
        public String []get_list(){
            if(body.isEmpty()) return null;
            String[] ss= new String[body.size()];
            for(int i=0;i<body.size();++i) ss[i]=body.get(i).getNAME();
            return ss;
        }
        /**
         * Position lookup paired with get_list(); returns null outside 0 to size-1.
         */
        public MedWasteType get_waste_type_id(int index){
            if(index<0||index>=body.size())return null;
            return body.get(index);
        }
    }
}
