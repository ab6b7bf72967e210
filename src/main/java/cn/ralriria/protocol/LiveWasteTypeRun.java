/*
 * Requests the list of live waste types from LURLInterface.GET_Livewaste_type(), sending no
 * parameters. Each type carries an id, a color and a name. The result bean turns the list into
 * parallel arrays of names and colors by position, and get_waste_type_id maps a position back to
 * the full entry, so an index taken from either array resolves to the same type.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;
import com.norlevel.utils.ParamsCheckUtils;

import java.util.List;
import java.util.Stack;

public class LiveWasteTypeRun extends QuickRunObjectBase {
    public LiveWasteTypeRun() {
        super(LURLInterface.GET_Livewaste_type(),LiveWasteTypeResultBean.class);
    }

    public static class LiveWasteType
    {
        private String LIVE_WASTE_TYPE_ID;
        private String COLOR;

        private String NAME;


        public String getLIVE_WASTE_TYPE_ID() {
            return LIVE_WASTE_TYPE_ID;
        }

        public void setLIVE_WASTE_TYPE_ID(final String value) {
            LIVE_WASTE_TYPE_ID = value;
        }

        public String getCOLOR() {
            return COLOR;
        }

        public void setCOLOR(final String value) {
            COLOR = value;
        }
        public String getNAME() {
            return NAME;
        }

        public void setNAME(final String value) {
            NAME = value;
        }
    }


    public static class LiveWasteTypeResultBean extends HttpResultBeanBase
    {
        /**
         * Stack is used only as a List; get(i) indexes from the bottom, so order matches insertion
         * order.
         */
        private List<LiveWasteType> body = new Stack<>();

        public List<LiveWasteType> getBody() {
            return body;
        }

        public void setBody(List<LiveWasteType> body) {
            this.body = body;
        }
        /**
         * Returns null rather than an empty array when there are no types, so callers must check;
         * a type with no name leaves a null slot.
         */
        public String []get_list(){
            if(body.isEmpty()) return null;
            String[] ss= new String[body.size()];
            for(int i=0;i<body.size();++i) ss[i]=body.get(i).getNAME();
            return ss;
        }
        public String[] get_color(){
            if(body.isEmpty()) return null;
            String[] ss= new String[body.size()];
            for(int i=0;i<body.size();++i){
                LiveWasteType medWasteType = body.get(i);
                // Any color that ParamsCheckUtils.isNull rejects is replaced by white "#ffffff",
                // so if the second entry's color is rejected, colors ["#ff0000", x] give
                // ["#ff0000", "#ffffff"].
                if(!ParamsCheckUtils.isNull(medWasteType.getCOLOR())){
                    ss[i] = medWasteType.getCOLOR();
                }else{
                    ss[i] = "#ffffff";
                }
            }
            return ss;
        }
        /**
         * Returns null for a negative index or one not below the size, instead of letting List.get
         * throw.
         */
        public LiveWasteType get_waste_type_id(int index){
            if(index<0||index>=body.size())return null;
            return body.get(index);
        }
    }
}
