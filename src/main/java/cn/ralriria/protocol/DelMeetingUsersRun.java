/*
 * Builds a request that removes one user from a meeting order, sending the order id and user id as
 * its only parameters.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class DelMeetingUsersRun extends QuickRunObjectBase {
	
	
	public DelMeetingUsersRun(final String MeetingOrderId, final String UserId) {
		// No result bean class is passed.
		super(LURLInterface.GET_DEL_MEETING_USERS(),new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;
			
			{
				put("MeetingOrderId", MeetingOrderId);
				put("UserId", UserId);
				
			}
		});	
	}
}
