/*
 * Serializable message with id, content, send time, sender, type, target hospital, role and user,
 * a read flag and a URL. The five object fields start as empty objects rather than null, so their
 * getters return non-null values until a setter is given null.
 */
package cn.ralriria.entity;

import java.io.Serializable;

public class Messages implements Serializable{

	private String MessageId; //string 消息id	
	private String Content; //string 内容
	/**
	 * Kept as the raw string, not parsed into a date.
	 */
	private String CreateDatetime; //DateTime 发送时间	
	/**
	 * Each new Messages builds its own five nested objects, so instances never share them.
	 */
	private Users Sender = new Users(); //User 发送人	
	private MessageTypes MessageType = new MessageTypes(); //MessageType 消息类型	
	private Hospitals ToHospital = new Hospitals();//Hospital 接收医院	
	private Roles ToRole = new Roles();  //Role 接收角色
	private Users ToUser = new Users(); //接收用户
	/**
	 * Defaults to false, meaning unread, when not set.
	 */
	private boolean IsRead; //bool 是否已读
	private String Url; //string URL地址
	public String getMessageId() {
		return MessageId;
	}
	public void setMessageId(String messageId) {
		MessageId = messageId;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getCreateDatetime() {
		return CreateDatetime;
	}
	public void setCreateDatetime(String createDatetime) {
		CreateDatetime = createDatetime;
	}
	public Users getSender() {
		return Sender;
	}
	public void setSender(Users sender) {
		Sender = sender;
	}
	public MessageTypes getMessageType() {
		return MessageType;
	}
	public void setMessageType(MessageTypes messageType) {
		MessageType = messageType;
	}
	public Hospitals getToHospital() {
		return ToHospital;
	}
	public void setToHospital(Hospitals toHospital) {
		ToHospital = toHospital;
	}
	public Roles getToRole() {
		return ToRole;
	}
	public void setToRole(Roles toRole) {
		ToRole = toRole;
	}
	public Users getToUser() {
		return ToUser;
	}
	public void setToUser(Users toUser) {
		ToUser = toUser;
	}
	public boolean getIsRead() {
		return IsRead;
	}
	public void setIsRead(boolean isRead) {
		IsRead = isRead;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	
	
}
