/*
 * Address-book entry that extends GroupMemberBean so it can appear in the pinyin-sorted list. It
 * holds an id, phone number, name, hospital id and object, update time, and the operating user's
 * id and object. setName passes the new name to the inherited TO_PINING before storing it.
 */
package cn.ralriria.entity;

import com.norlevel.sortlistview.GroupMemberBean;

public class Contacts extends GroupMemberBean {

	private int Id; // int 通讯录编号
	private String PhoneNumber; //String 联系电话号码
	private String Name; //String 姓名
	private int HospitalId; //int 所属医院编号
	/**
	 * Hospital and HospitalId are set separately; nothing here keeps them in step.
	 */
	private Hospitals Hospital; //Hospitals 所属医院
	/**
	 * Kept as the raw string, not parsed into a date.
	 */
	private String UpdateDatetime; //DateTime 更新时间
	private int OperateUserId; //int 操作人
	private Users OperateUser; //Users 操作
	
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		// Runs with the incoming name on every set, before the Name field changes.
		TO_PINING(name); //将汉字转为拼音
		Name = name;
	}

	public int getHospitalId() {
		return HospitalId;
	}

	public void setHospitalId(int hospitalId) {
		HospitalId = hospitalId;
	}

	public Hospitals getHospital() {
		return Hospital;
	}

	public void setHospital(Hospitals hospital) {
		Hospital = hospital;
	}

	public String getUpdateDatetime() {
		return UpdateDatetime;
	}

	public void setUpdateDatetime(String updateDatetime) {
		UpdateDatetime = updateDatetime;
	}

	public int getOperateUserId() {
		return OperateUserId;
	}

	public void setOperateUserId(int operateUserId) {
		OperateUserId = operateUserId;
	}

	public Users getOperateUser() {
		return OperateUser;
	}

	public void setOperateUser(Users operateUser) {
		OperateUser = operateUser;
	}
	
}
