/*
 * Serializable hospital with a string id and name; DataInstance.getSelHospitalId returns this id
 * for the current user's hospital.
 */
package cn.ralriria.entity;

import java.io.Serializable;

public class Hospitals implements Serializable{

	private String HospitalId ;//医院Id编号
	private String Name ;//(string): 医院名称
	
	public String getHospitalId() {
		return HospitalId;
	}
	public void setHospitalId(String hospitalId) {
		HospitalId = hospitalId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	
}
