/*
 * Fetches check history for the GET_FetchExamineHistory endpoint using an Offset and an
 * ExamineSiteID. The result body is a list of items, each holding a creation time string, an
 * examine site and a Url. Each item can also derive a year and month from CreateDateTime on
 * demand, and caches them in fields kept out of JSON output.
 */
package cn.ralriria.protocol;

import com.alibaba.fastjson.annotation.JSONField;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;
import com.norlevel.utils.ParamsCheckUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class WorkQRFetchHistoryChecksRun extends QuickRunObjectBase {

	public WorkQRFetchHistoryChecksRun(String Offset, String ExamineSiteID) {
		super(LURLInterface.GET_FetchExamineHistory(),
				new HashMap<String, String>() {
					private static final long serialVersionUID = 1L;

					{
						put("Offset", Offset);
						put("ExamineSiteID", ExamineSiteID);
					}
				}, FetchChecksHistoryResultBean.class);
	}

	public static class FetchChecksHistoryResultBean extends HttpResultBeanBase {
		private List<WorkQRChecksHistoryItem> body = new Stack<WorkQRChecksHistoryItem>();

		public List<WorkQRChecksHistoryItem> getBody() {
			return body;
		}

		public void setBody(List<WorkQRChecksHistoryItem> body) {
			this.body = body;
		}

	}

	public static class WorkQRChecksHistoryItem {
		private String CreateDateTime;
		private ExamineSite ExamineSite;
		private String Url;
		/**
		 * year and month start as "" and are filled only by tryInit. serialize = false keeps them
		 * out of JSON that fastjson writes.
		 */
		@JSONField(serialize = false)
		private String year="";
		@JSONField(serialize = false)
		private String month="";
		public ExamineSite getExamineSite() {
			return ExamineSite;
		}

		public void setExamineSite(ExamineSite examineSite) {
			ExamineSite = examineSite;
		}

		public String getCreateDateTime() {
			return CreateDateTime;
		}

		public void setCreateDateTime(String createDateTime) {
			CreateDateTime = createDateTime;
		}

		public String getUrl() {
			return Url;
		}

		public void setUrl(String url) {
			Url = url;
		}

		/**
		 * getY and getM each call tryInit first, so the first call of either one fills both year
		 * and month.
		 */
		@JSONField(serialize = false)
		public String getY() {
			tryInit();
			return year;
		}
		@JSONField(serialize = false)
		public String getM() {
			tryInit();
			return month;
		}

		// Lazily splits CreateDateTime into a 4-digit year and 2-digit month
		@JSONField(serialize = false)
		private void tryInit() {
			if(ParamsCheckUtils.isNull(year)){
				// The pattern needs a full date and a time with seconds. Text in another shape, or
				// a null CreateDateTime, throws; year and month then stay "", and the next getter
				// call tries to parse again.
				SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date date=format.parse(this.CreateDateTime);
					Calendar calendar=Calendar.getInstance();
					calendar.setTime(date);
					int y= calendar.get(Calendar.YEAR);
					// Calendar.MONTH counts from 0, so a parsed month of 2 becomes "03" after
					// adding one. "%04d" pads a year such as 987 to "0987".
					int m= calendar.get(Calendar.MONTH);
					year=String.format("%04d",y);
					month=String.format("%02d",m+1);
				} catch (Exception e) {
				}
			}
	
		}

	}

	public static class ExamineSite {
		private String Name;

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

	}
}
