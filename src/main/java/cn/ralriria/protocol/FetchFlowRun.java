/*
 * Builds a request for the flow list, passing an empty parameter map, and reads the reply into
 * FlowResultBean, a list of FLowItem records. Each record pairs an int AreaId with a name, an int
 * Flow, an image path, a width and several strings. The bean can look up a record by area id.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FetchFlowRun extends QuickRunObjectBase {

	public static class FLowItem {
		private int AreaId;
		private String Name;
		private int Flow;
		private int PixelsPre;
		private String ImgPath;
		private String CreateDate;
		private String HospitalId;
		private String Content;
		private int Width;
		private String Maze;

		public int getAreaId() {
			return AreaId;
		}

		public void setAreaId(int areaId) {
			AreaId = areaId;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public int getFlow() {
			return Flow;
		}

		public void setFlow(int flow) {
			Flow = flow;
		}

		public int getPixelsPre() {
			return PixelsPre;
		}

		public void setPixelsPre(int pixelsPre) {
			PixelsPre = pixelsPre;
		}

		public String getImgPath() {
			return ImgPath;
		}

		public void setImgPath(String imgPath) {
			ImgPath = imgPath;
		}

		public String getCreateDate() {
			return CreateDate;
		}

		public void setCreateDate(String createDate) {
			CreateDate = createDate;
		}

		public String getHospitalId() {
			return HospitalId;
		}

		public void setHospitalId(String hospitalId) {
			HospitalId = hospitalId;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		public int getWidth() {
			return Width;
		}

		public void setWidth(int width) {
			Width = width;
		}

		public String getMaze() {
			return Maze;
		}

		public void setMaze(String maze) {
			Maze = maze;
		}
	}

	public static class FlowResultBean extends HttpResultBeanBase {
		/**
		 * Empty by default, so getIndexByAreaId on a fresh bean returns null instead of failing.
		 */
		private List<FLowItem> body = new Stack<FLowItem>();

		public List<FLowItem> getBody() {
			return body;
		}

		public void setBody(List<FLowItem> body) {
			this.body = body;
		}

		/**
		 * A linear scan that returns the first item whose AreaId equals areaId, not a position.
		 * With duplicate ids the later items are never found, and no match or an empty list gives
		 * null.
		 */
		public FLowItem getIndexByAreaId(int areaId) {
			for (FLowItem item : body) {
				if (item.getAreaId() == areaId)
					return item;
			}
			return null;
		}
	}

	public FetchFlowRun() {
		// The map has no entries, so the request carries no parameters of its own.
		super(LURLInterface.FetchFlowList(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{

			}
		}, FlowResultBean.class);
	}

}
