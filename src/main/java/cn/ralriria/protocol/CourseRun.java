/*
 * Builds the request for a paged list fetch: the constructor hands the base class the endpoint
 * from LURLInterface, a three-entry parameter map and CourseResultBean as the result type, whose
 * body is a list of ItemCourse records with path, id, title and url.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class CourseRun extends QuickRunObjectBase {
	
	public static class CourseResultBean extends HttpResultBeanBase {
		/**
		 * Starts as an empty Stack, so getBody returns a usable empty list until setBody replaces
		 * it.
		 */
		private List<ItemCourse> body=new Stack<>();

		public List<ItemCourse> getBody() {
			return body;
		}

		public void setBody(List<ItemCourse> body) {
			this.body = body;
		}
		
		
	}
	public static class ItemCourse 
	{
		private String PATH;
		private String ID;
		private String TITLE;
		private String Url;
		public String getPATH() {
			return PATH;
		}
		public void setPATH(String pATH) {
			PATH = pATH;
		}
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public String getTITLE() {
			return TITLE;
		}
		public void setTITLE(String tITLE) {
			TITLE = tITLE;
		}
		public String getUrl() {
			return Url;
		}
		public void setUrl(String url) {
			Url = url;
		}
		
		
	}
	/**
	 * Both arguments are final so the anonymous map's initializer block can read them.
	 */
	public CourseRun(final String CATE_ID, final int Offset) {
		super(LURLInterface.GET_URL_list(),new HashMap<String, String>(){
			private static final long serialVersionUID = 1L;
			{
				put("CATE_ID",CATE_ID);
				// Offset is sent as its decimal text, e.g. 20 becomes "20".
				put("Offset",String.valueOf(Offset));
				// Page size is fixed at ten items per request.
				put("PageSize","10");
			}
		}, CourseResultBean.class);
		
	}
	
}
