/*
 * Passes Offset as the only parameter for the FetchSafetyFeedBacks endpoint. It reuses
 * FetchDoctorFeedBacksRun.FetchSafetyDoctorFeedBacksResultBean as the result type.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class SafetyFeedBacksRun extends QuickRunObjectBase {

	public SafetyFeedBacksRun(String Offset) {
		super(LURLInterface.FetchSafetyFeedBacks(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("Offset", Offset);
			}
		}, FetchDoctorFeedBacksRun.FetchSafetyDoctorFeedBacksResultBean.class);
	}

}
