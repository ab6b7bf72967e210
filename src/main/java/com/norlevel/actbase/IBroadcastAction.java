/*
 * Lists the broadcast action strings that activities in this app send to each other, each constant
 * carrying FilterAction(isSupport=true). MyActBase implements this interface, passes it to
 * StaticReflectUtils.getActionList and adds every returned string to its receiver's filter.
 */
package com.norlevel.actbase;

import com.norlevel.utils.StaticReflectUtils;

/**
 * Implementing the interface puts these constants in scope unqualified, as MyActBase does with
 * ACTION_EXIT and the receiver that checks it.
 */
public interface IBroadcastAction {
	

	/**
	 * 更新待办事宜
	 */
	@StaticReflectUtils.FilterAction(isSupport=true)
	public static final String ACTION_TODOS_STATE = "com.ralriria.sls.todos.state";

	/**
	 * 委派待办事宜
	 */
	@StaticReflectUtils.FilterAction(isSupport=true)
	public static final String ACTION_ENZE_TODOS_STATE = "com.ralriria.sls.enze.todos.state";
	
	/**
	 * 应用程序退出
	 */
	@StaticReflectUtils.FilterAction(isSupport=true)
	public static final String ACTION_EXIT = "com.ralriria.sls.exit";
	/**
	 * 修改工单
	 */
	@StaticReflectUtils.FilterAction(isSupport=true)
	public static final String ACTION_ORDER_STATE = "com.ralriria.sls.order.state";
	/**
	 * 修改派单
	 */
	@StaticReflectUtils.FilterAction(isSupport=true)
	public static final String ACTION_DISPATCH_ORDER_STATE = "com.ralriria.sls.dispatch.order.state";
	/**
	 * 添加视频
	 */
	@StaticReflectUtils.FilterAction(isSupport=true)
	public static final String ACTION_GT_ADD_VIDEO = "com.ralriria.sls.add_video";
	
	/**
	 * 添加图片
	 */
	@StaticReflectUtils.FilterAction(isSupport=true)
	public static final String ACTION_SEL_PHOTOS = "com.ralriria.sls.select.photos";
	/**
	 * 网页添加动作
	 */
	@StaticReflectUtils.FilterAction(isSupport=true)
	public static final String ACTION_GT_WEB_ACTION = "com.ralriria.sls.web.gt.action";
	/**
	 * Has no description comment but carries the same FilterAction annotation as the documented
	 * actions around it.
	 */
	@StaticReflectUtils.FilterAction(isSupport=true)
	public static final String ACTION_GT_check_changes = "com.ralriria.sls.checks.change";
	
	/**
	 * 新消息的处理
	 */
	@StaticReflectUtils.FilterAction(isSupport=true)
	public static final String ACTION_IM_MSG_CHANGE = "com.ralriria.sls.im.msg.change";
	
	
	/**
	 * 会议参与人发生改变
	 */
	@StaticReflectUtils.FilterAction(isSupport=true)
	public static final String ACTION_MEETING_USERS_CHANGE ="com.ralriria.sls.meeting.users.change";
	
	
	/**
	 * 更新首测数目
	 */
	@StaticReflectUtils.FilterAction(isSupport=true)
	public static final String ACTION_TAB1_COUNT_CHANGE =  "com.ralriria.sls.tab1.count.change";
	
	/**
	 * MyActBase handles only ACTION_EXIT itself and hands this and every other action to
	 * onBroadcastReceiverListener.
	 */
	@StaticReflectUtils.FilterAction(isSupport=true)
	public static final String ACTION_ADD_MEETING =  "com.ralriria.sls.add_meeting";
	@StaticReflectUtils.FilterAction(isSupport=true)
	public static final String ACTION_ADD_QRCODE_STATE =  "com.ralriria.sls.add.qrcode";
	
}
