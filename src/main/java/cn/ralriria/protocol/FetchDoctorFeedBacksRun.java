/*
 * Builds a paged request for doctor feedback entries and reads the reply into a list of
 * SafetyDoctorFeedBacksItem. Each item keeps its images and voices as single comma-separated
 * strings and its state as a numeric StatesMode. Helpers turn the mode into a display label and
 * count the attachments.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;
import com.norlevel.utils.ParamsCheckUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FetchDoctorFeedBacksRun extends QuickRunObjectBase {

	public static class SafetyDoctorFeedBacksItem {
		private String ComplaintsID;
		private String Images;
		private String Voices;
		private String CreateDatetime;
		private String DoctorFeedBackID;
		private String Content;
		private int StatesMode;

		public String getComplaintsID() {
			return ComplaintsID;
		}

		public void setComplaintsID(String complaintsID) {
			ComplaintsID = complaintsID;
		}

		public String getImages() {
			return Images;
		}

		public void setImages(String images) {
			Images = images;
		}

		public String getVoices() {
			return Voices;
		}

		public void setVoices(String voices) {
			Voices = voices;
		}

		public String getCreateDatetime() {
			return CreateDatetime;
		}

		public void setCreateDatetime(String createDatetime) {
			CreateDatetime = createDatetime;
		}

		public String getDoctorFeedBackID() {
			return DoctorFeedBackID;
		}

		public void setDoctorFeedBackID(String doctorFeedBackID) {
			DoctorFeedBackID = doctorFeedBackID;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		public int getStatesMode() {
			return StatesMode;
		}

		public void setStatesMode(int statesMode) {
			StatesMode = statesMode;
		}

		/**
		 * Maps StatesMode 1, 2 and 3 to the pending, answered and closed question labels; any
		 * other value, including the default 0, gives an empty string.
		 */
		public String getStateMode() {
			switch (StatesMode) {
			case 1:
				return "待处理的问题";
			case 2:
				return "已回答的问题";
			case 3:
				return "已关闭的问题";
			}
			return "";
		}

		/**
		 * Counts the comma-separated entries: "a.jpg,b.jpg" gives 2, and because String.split
		 * drops trailing empty pieces, "a.jpg,b.jpg," also gives 2. A value for which
		 * ParamsCheckUtils.isNull returns true gives 0 before split is reached.
		 */
		public int getImages2Int() {
			if (ParamsCheckUtils.isNull(Images))
				return 0;
			String[] imgs = Images.split(",");
			return imgs.length;
		}

		/**
		 * Same counting rule as getImages2Int, applied to Voices.
		 */
		public int getVoices2Int() {
			if (ParamsCheckUtils.isNull(Voices))
				return 0;
			String[] voices = Voices.split(",");
			return voices.length;
		}
	}

	public static class FetchSafetyDoctorFeedBacksResultBean extends
			HttpResultBeanBase {
		/**
		 * Empty by default, so getBody returns a list until setBody replaces it.
		 */
		private List<SafetyDoctorFeedBacksItem> body = new Stack<SafetyDoctorFeedBacksItem>();

		public List<SafetyDoctorFeedBacksItem> getBody() {
			return body;
		}

		public void setBody(List<SafetyDoctorFeedBacksItem> body) {
			this.body = body;
		}
	}

	public FetchDoctorFeedBacksRun(final String Offset) {
		super(LURLInterface.FetchDoctorFeedBacks(),
				new HashMap<String, String>() {
					private static final long serialVersionUID = 1L;

					{
						put("Offset", Offset);
					}
				}, FetchSafetyDoctorFeedBacksResultBean.class);
	}

}
