/*
 * Builds an upload of feedback text that passes a separate identity map alongside the string
 * parameters, and parses the reply into a bean whose body carries the new feedback record's id.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.IdentityHashMap;

public class DoctorFeedbackUploadRun extends QuickRunObjectBase {
	
	public static class DoctorFeedbackUploadItem
	{
		private String DoctorFeedbackID;

		public String getDoctorFeedbackID() {
			return DoctorFeedbackID;
		}
		public void setDoctorFeedbackID(String doctorFeedbackID) {
			DoctorFeedbackID = doctorFeedbackID;
		}
		
		
	}
	public static class DoctorFeedbackUploadResultBean extends HttpResultBeanBase {
		/**
		 * Created up front so getBody is not null when the reply has no body.
		 */
		private DoctorFeedbackUploadItem body=new DoctorFeedbackUploadItem();

		public DoctorFeedbackUploadItem getBody() {
			return body;
		}

		public void setBody(DoctorFeedbackUploadItem body) {
			this.body = body;
		}
		
		
	}
	
	/**
	 * An IdentityHashMap compares keys by reference, so two entries under equal but distinct
	 * String keys can both be kept.
	 */
	public DoctorFeedbackUploadRun(final String Content, final boolean Anonymous, IdentityHashMap<String, Object> mFiles) {
		super(LURLInterface.DoctorFeedback_Upload(),new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;

			{
				put("Content",Content);
				// The flag is sent as "1" for true and "0" for false.
				put("Anonymous",Anonymous?"1":"0");
			}
		},mFiles, DoctorFeedbackUploadResultBean.class);
		
	}
}
