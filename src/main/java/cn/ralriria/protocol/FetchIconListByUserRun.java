/*
 * Builds a request for the icon list with a single "key" parameter, and maps the reply into
 * HomeItemResultBean. The reply body holds the key and a list of HomeItem entries. Each entry can
 * nest further HomeItem children, so the list forms a tree. HomeItem turns its numeric Mode into
 * two drawable resource ids, one from getResId and one from getResWhiteId. These, together with
 * msgCount, carry JSONField(serialize = false), so fastjson leaves them out when an item is
 * written as JSON.
 */
package cn.ralriria.protocol;

import cn.ralriria.gtwymgr.act.R;

import com.alibaba.fastjson.annotation.JSONField;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FetchIconListByUserRun extends QuickRunObjectBase {

	/**
	 * An instance initializer fills the anonymous HashMap subclass before it is passed on, so the
	 * base constructor receives a map that already holds the key, along with the URL and the
	 * result class.
	 */
	public FetchIconListByUserRun(final String key) {
		super(LURLInterface.FetchIconListByUser(), new HashMap<String, String>() {
			// Declared because the anonymous class extends HashMap, which is Serializable.
			private static final long serialVersionUID = 1L;

			{
				put("key", key);
			}
		}, HomeItemResultBean.class);
	}

	public static class HomeItemResultBean extends HttpResultBeanBase {
		/**
		 * Starts as an empty Body, so getBody returns null only after setBody(null).
		 */
		private Body body = new Body();

		public Body getBody() {
			return body;
		}

		public void setBody(Body body) {
			this.body = body;
		}
	}

	public static class Body {
		private String key;
		/**
		 * An empty Stack serves as the List, so a reply without data still gives an empty list
		 * rather than null.
		 */
		private List<HomeItem> data = new Stack<>();

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public List<HomeItem> getData() {
			return data;
		}

		public void setData(List<HomeItem> data) {
			this.data = data;
		}

	}

	public static class HomeItem {
		private String AppIconId;
		private String Name;
		private String CreateDateTime;
		private int Sort;
		private String Des;
		private int Mode;
		/**
		 * Held only on the client side; serialize = false keeps it out of JSON output, and its
		 * value comes only through setMsgCount.
		 */
		@JSONField(serialize = false)
		private int msgCount;

		/**
		 * Defaults to an empty Stack, so a leaf item has an empty children list rather than null.
		 */
		private List<HomeItem> children = new Stack<>();

		public List<HomeItem> getChildren() {
			return children;
		}

		public void setChildren(List<HomeItem> children) {
			this.children = children;
		}

		@JSONField(serialize = false)
		public int getMsgCount() {
			return msgCount;
		}

		@JSONField(serialize = false)
		public void setMsgCount(int msgCount) {
			this.msgCount = msgCount;
		}

		public HomeItem() {
			super();
		}

		public String getAppIconId() {
			return AppIconId;
		}

		public void setAppIconId(String appIconId) {
			AppIconId = appIconId;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getCreateDateTime() {
			return CreateDateTime;
		}

		public void setCreateDateTime(String createDateTime) {
			CreateDateTime = createDateTime;
		}

		public int getSort() {
			return Sort;
		}

		public void setSort(int sort) {
			Sort = sort;
		}

		public String getDes() {
			return Des;
		}

		public void setDes(String des) {
			Des = des;
		}

		public int getMode() {
			return Mode;
		}

		public void setMode(int mode) {
			Mode = mode;
		}

		/**
		 * Several Mode values share one icon. Any Mode not listed, including the 0 of a new item,
		 * falls to default and gets ic_yjhj_icon, the same as modes 10 to 40. For example, Mode
		 * 1010 gives ic_dingdan_icon and Mode 170105 gives ic_jg_icon.
		 */
		@JSONField(serialize = false)
		public int getResId() {
			switch (Mode) {
			case 10:
			case 20:
			case 30:
			case 40:
			case 171019:
			case 1110:
			case 181231:
				return R.drawable.ic_yjhj_icon;
			case 1010:
			case 180825:
				return R.drawable.ic_dingdan_icon;
			case 1310:
			case 1610:
			case 1510:
			case 1710:
			case 180101:
			case 170101:
			case 170102:
			case 170103:
			case 170104:
			case 170105:
			case 170106:
			case 170107:
			case 170108:
			case 170109:
			case 170110:
			case 170111:
				return R.drawable.ic_jg_icon;
			case 190710:
				return R.drawable.ic_course_icon;
			case 200626:
			case 190518:
				return R.drawable.ic_yf_icon;
			case 190827:
				return R.drawable.ic_course_icon;
			case 190828:
				return R.drawable.ic_yf_icon;
			case 60:
			case 170201:
				return R.drawable.ic_ts_icon;
			case 50:
				return R.drawable.ic_yinhuan_icon;
			case 170924:
			case 171206:
			case 170801:
			case 170802:
				return R.drawable.ic_sys_icon;
			case 180201:
				return R.drawable.ic_hyfw_icon;
			case 180102:
			case 170721:
			case 170722:
			case 170723:
			case 170724:
			case 170725:
				return R.drawable.ic_du_icon;
			case 170202:
				return R.drawable.ic_yinhuan_icon;
			case 1210:
			case 1410:
			case 180103:
			case 180422:
			case 180423:
			case 180512:
				return R.drawable.ic_xc_icon;
			case 180421:
			case 180513:
				return R.drawable.ic_jg_icon;
			case 210302:
				return R.drawable.ic_signmeduser_f;
			case 201218:
				return R.drawable.ic_nxt;
			default:
				return R.drawable.ic_yjhj_icon;
			}
		}

		/**
		 * This map's groups differ from getResId's, so a change to one does not carry over to the
		 * other. Mode 1610 gives ic_jg_icon there but yh_myddc_icon_b here, and 180101 gives
		 * ic_jg_icon there but jg_icon_b here. Mode 190827 is not listed here, so it falls to
		 * gr_icon_sbwb_b, the same as modes 10 to 40.
		 */
		@JSONField(serialize = false)
		public int getResWhiteId() {
			switch (Mode) {
			case 10:
			case 20:
			case 30:
			case 40:
			case 171019:
				return R.drawable.gr_icon_sbwb_b;
			case 50:
				return R.drawable.yh_yhsb_icon_b;
			case 60:
			case 170201:
				return R.drawable.yh_ts_icon_b;
			case 1110:
			case 181231:
				return R.drawable.yh_yjhj_icon_b;
			case 1010:
			case 1610:
			case 180825:
				return R.drawable.yh_myddc_icon_b;
			case 1210:
			case 1410:
			case 180103:
			case 180422:
			case 180423:
			case 180512:
				return R.drawable.yh_xc_icon_b;
			case 1510:
			case 1310:
			case 1710:
			case 170101:
			case 170102:
			case 170103:
			case 170104:
			case 170105:
			case 170106:
			case 170107:
			case 170108:
			case 170109:
			case 170110:
			case 170111:
				return R.drawable.jg_icon_p_b;
			case 180101:
			case 180513:
			case 180421:
			case 190710:
				return R.drawable.jg_icon_b;
			case 170924:
			case 171206:
			case 170801:
			case 170802:
				return R.drawable.gr_icon_sys_b;
			case 180102:
			case 170721:
			case 170722:
			case 170723:
			case 170724:
			case 170725:
				return R.drawable.ic_du_icon_b;
			case 170202:
				return R.drawable.yh_yhsb_icon_b;
			case 190518:
			case 190828:
			case 200626:
				return R.drawable.ic_yf_icon_b;
			case 180201:
				return R.drawable.gr_hyfw_icon_b;
			case 210302:
				return R.drawable.ic_signmeduser_b;
			case 201218:
				return R.drawable.ic_nxt_b;
			default:
				return R.drawable.gr_icon_sbwb_b;
			}
		}
	}

}
