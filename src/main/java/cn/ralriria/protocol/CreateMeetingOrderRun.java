/*
 * Builds a meeting-order creation request whose invitee ids and time slots are flattened into JSON
 * text, because the parameter map holds only strings.
 */
package cn.ralriria.protocol;

import com.alibaba.fastjson.JSON;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class CreateMeetingOrderRun extends QuickRunObjectBase {
	
	public CreateMeetingOrderRun(final String[] UsernameIds,final String[] Time,final String Date,final String MeetingRoomId,final String Title
			,final String Content) {	
		// Uses the two-argument base constructor, naming no result bean class.
		super(LURLInterface.Create_Meeting_order(),new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;

			{
				// A null id array sends an empty string rather than JSON text.
				put("ToUserId",UsernameIds==null?"":JSON.toJSONString(UsernameIds));
				put("Time",JSON.toJSONString(Time));
				put("Date", Date);
				put("MeetingRoomId", MeetingRoomId);
				put("Title", Title);
				put("Content", Content);
				
			}
		});
		
	}
}
