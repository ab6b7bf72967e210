/*
 * Fetches the checks for a plan type and parses them into a list of ChecksResultItem. Each item
 * holds its plan, form, device, place and start and end values, plus a list of FormTree entries,
 * each with a form id, content text and an int type. Both item types are Serializable, and
 * FetchChecksSingleRun reuses FormTree for a one-form fetch.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * 检查相关的数据集，按计划类型查询检查相关的东西
 */
public class FetchChecksRun extends QuickRunObjectBase {
	/**
	 * Serializable so it can travel inside a serialized ChecksResultItem.
	 */
	public static class FormTree implements Serializable
	{
		private String ExBuildFormId;
		private String Content;
		private int Type;
		
		public String getExBuildFormId() {
			return ExBuildFormId;
		}
		public void setExBuildFormId(String exBuildFormId) {
			ExBuildFormId = exBuildFormId;
		}
		public String getContent() {
			return Content;
		}
		public void setContent(String content) {
			Content = content;
		}
		public int getType() {
			return Type;
		}
		public void setType(int type) {
			Type = type;
		}
	}
	/**
	 * Its Stack field is Serializable too, so an item can be serialized along with its FormTree
	 * entries.
	 */
	public static class ChecksResultItem implements Serializable
	{
		private String end;
		private String start;
		
		private String Name;		
		private String PlanId;
		private String BuildFormId;
		private String Device;
		private String Place;
		/**
		 * Stays false unless the reply sets it.
		 */
		private boolean LightMinor=false;
		/**
		 * Public and also behind a getter and setter; a field may share the type's name because
		 * Java keeps field and type names apart.
		 */
		public List<FormTree> FormTree = new Stack<FormTree>();
		/**
		 * Uses a get prefix rather than is for the boolean.
		 */
		public boolean getLightMinor() {
			return LightMinor;
		}
		public void setLightMinor(boolean lightMinor) {
			LightMinor = lightMinor;
		}
		public String getBuildFormId() {
			return BuildFormId;
		}
		public void setBuildFormId(String buildFormId) {
			BuildFormId = buildFormId;
		}
		public String getPlanId() {
			return PlanId;
		}
		public void setPlanId(String planId) {
			PlanId = planId;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getDevice() {
			return Device;
		}
		public void setDevice(String device) {
			Device = device;
		}
		public String getPlace() {
			return Place;
		}
		public void setPlace(String place) {
			Place = place;
		}
		public List<FormTree> getFormTree() {
			return FormTree;
		}
		public void setFormTree(List<FormTree> formTree) {
			FormTree = formTree;
		}
		public String getStart() {
			return start;
		}
		public void setStart(String start) {
			this.start = start;
		}
		public String getEnd() {
			return end;
		}
		public void setEnd(String end) {
			this.end = end;
		}
		
		
	}
	public static class FetchChecksResultBean extends HttpResultBeanBase {
		/**
		 * Starts as an empty Stack, so getBody is not null before setBody.
		 */
		private List<ChecksResultItem> body=new Stack<ChecksResultItem>();

		

		public List<ChecksResultItem> getBody() {
			return body;
		}

		public void setBody(List<ChecksResultItem> body) {
			this.body = body;
		}
		
		
	}

	public FetchChecksRun(final String PlanTypeMode) {
		super(LURLInterface.FetchFetchChecks(),new HashMap<String, String>()
				{
					private static final long serialVersionUID = 1L;
					{
						// The only parameter sent is the plan type.
						put("PlanTypeMode", PlanTypeMode);
					}
				}, FetchChecksResultBean.class);
	}
}
