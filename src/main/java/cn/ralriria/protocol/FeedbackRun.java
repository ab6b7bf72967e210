/*
 * Builds a feedback submission that pairs the given text with the current user's id taken from the
 * DataInstance singleton.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.DataInstance;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class FeedbackRun extends QuickRunObjectBase {
	
	
	public FeedbackRun(final String Content) {
		super(LURLInterface.GET_URL_FEEDBACK(),new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;
			
			{
				// Read when the constructor runs, so user data must already be loaded in
				// DataInstance.
				put("UserId", DataInstance.getInstance().getUserBody().getUserId());
				put("Content",Content);
			}
		});
		
	}
}
