/*
 * Sends a meeting order id and the user ids to add to LURLInterface.GET_ADD_MEETING_USERS(), using
 * the base constructor that takes no result bean class.
 */
package cn.ralriria.protocol;

import com.alibaba.fastjson.JSON;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class MeetingAddUserRun extends QuickRunObjectBase {
    public MeetingAddUserRun(final String MeetingOrderId, final String[] UsernameIds) {
        super(LURLInterface.GET_ADD_MEETING_USERS(), new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;

            {
                put("MeetingOrderId", MeetingOrderId);
                // The id array is sent as one JSON array string through fastjson, so {"7","9"}
                // becomes ["7","9"]; a null array sends an empty string.
                put("ToUserId", UsernameIds == null ? "" : JSON.toJSONString(UsernameIds));
            }
        });
    }
}
