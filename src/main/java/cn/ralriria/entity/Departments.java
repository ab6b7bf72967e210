/*
 * Serializable department with a string id, an owning hospital id and a name. The hospital id here
 * is a long, while Hospitals keeps its id as a String, so comparing the two needs a conversion.
 */
package cn.ralriria.entity;

import java.io.Serializable;

public class Departments implements Serializable{

	private String DepartmentId; //string 科室id	
	private long HospitalId; //long 所属医院Id	
	private String Name; //string 名称
	
	public String getDepartmentId() {
		return DepartmentId;
	}
	public void setDepartmentId(String departmentId) {
		DepartmentId = departmentId;
	}
	public long getHospitalId() {
		return HospitalId;
	}
	public void setHospitalId(long hospitalId) {
		HospitalId = hospitalId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	
	
}
