/*
 * Requests meeting orders from LURLInterface.GET_MyALlMeetingOrder(), sending Offset unchanged as
 * a string, and reads the reply through MyMeetingOrderRun's bean, so it yields the same
 * MeetingOrderItem list.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class MyAllMeetingOrderRun extends QuickRunObjectBase {
    public MyAllMeetingOrderRun(final String Offset) {
        super(LURLInterface.GET_MyALlMeetingOrder(), new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;

            {
                put("Offset", Offset);

            }
        },MyMeetingOrderRun.MyMeetingOrderResultBean.class);
    }
}
