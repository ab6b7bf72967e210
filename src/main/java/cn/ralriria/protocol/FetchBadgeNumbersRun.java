package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

public class FetchBadgeNumbersRun extends QuickRunObjectBase {
	
	public static class FetchBadgeNumbersResultBean extends HttpResultBeanBase {
		/**
		 * Created up front, so getBody gives all-zero counts when the reply carries no body.
		 */
		private BadgeNumber body=new BadgeNumber();

		public BadgeNumber getBody() {
			return body;
		}

		public void setBody(BadgeNumber body) {
			this.body = body;
		}
	
	}
	/**
	 * Each counter starts at 0, the Java default for int, and stays 0 unless set.
	 */
	public static class BadgeNumber 
	{
		private int todo_badge;
		private int order_repair_badge;
		private int order_clean_badge;
		private int order_translate_badge;
		private int message_badge;
		
		public int getTodo_badge() {
			return todo_badge;
		}
		public void setTodo_badge(int todo_badge) {
			this.todo_badge = todo_badge;
		}
		public int getOrder_repair_badge() {
			return order_repair_badge;
		}
		public void setOrder_repair_badge(int order_repair_badge) {
			this.order_repair_badge = order_repair_badge;
		}
		public int getOrder_clean_badge() {
			return order_clean_badge;
		}
		public void setOrder_clean_badge(int order_clean_badge) {
			this.order_clean_badge = order_clean_badge;
		}
		public int getOrder_translate_badge() {
			return order_translate_badge;
		}
		public void setOrder_translate_badge(int order_translate_badge) {
			this.order_translate_badge = order_translate_badge;
		}
		public int getMessage_badge() {
			return message_badge;
		}
		public void setMessage_badge(int message_badge) {
			this.message_badge = message_badge;
		}
		
		
	}
	public FetchBadgeNumbersRun() {
		// Passes null as the parameter map rather than an empty one.
		super(LURLInterface.GET_FetchBadgeNumbers(),null, FetchBadgeNumbersResultBean.class);
		
	}
}
