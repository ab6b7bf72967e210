/*
 * Builds a request that cancels one meeting booking, identified by MeetingOrderId, and passes no
 * result bean class to the base constructor.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

/**
 * 取消会议预约
 *
 */
public class CancelmeetingorderRun extends QuickRunObjectBase{
	public CancelmeetingorderRun(final String MeetingOrderId) {
        super(LURLInterface.Cancel_meeting_Order(), new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;
            {
                put("MeetingOrderId", MeetingOrderId);
            }
        });
    }
}
