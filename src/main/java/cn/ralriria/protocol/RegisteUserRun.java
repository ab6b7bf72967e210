/*
 * Collects registration fields in RequestStruct and copies them into the parameter map for the
 * GET_URL_RegisteUser endpoint, with LoginRun.LoginResultBean as the result type. Callers must
 * fill a RequestStruct through its setters before constructing the run, because the map is filled
 * once, during construction.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class RegisteUserRun extends QuickRunObjectBase {
	/**
	 * Plain holder for the registration fields. The constructor below reads its private fields
	 * directly, which Java allows for a nested class, so it does not go through these getters.
	 */
	public static class RequestStruct {
		private String Password;
		private String InviteCode;
		private String Realname;
		private String HospitalId;
		private String DepartmentId;
		private String Mobile;
		private String MobileCode;

		public String getPassword() {
			return Password;
		}

		public void setPassword(String password) {
			Password = password;
		}

		public String getInviteCode() {
			return InviteCode;
		}

		public void setInviteCode(String inviteCode) {
			InviteCode = inviteCode;
		}

		public String getRealname() {
			return Realname;
		}

		public void setRealname(String realname) {
			Realname = realname;
		}

		public String getHospitalId() {
			return HospitalId;
		}

		public void setHospitalId(String hospitalId) {
			HospitalId = hospitalId;
		}

		public String getDepartmentId() {
			return DepartmentId;
		}

		public void setDepartmentId(String departmentId) {
			DepartmentId = departmentId;
		}

		public String getMobile() {
			return Mobile;
		}

		public void setMobile(String mobile) {
			Mobile = mobile;
		}

		public String getMobileCode() {
			return MobileCode;
		}

		public void setMobileCode(String mobileCode) {
			MobileCode = mobileCode;
		}

	}

	public RegisteUserRun(final RequestStruct req) {
		super(LURLInterface.GET_URL_RegisteUser(),
				new HashMap<String, String>() {
					private static final long serialVersionUID = 1L;

					{
						// A field that was never set is put as a null value, which HashMap
						// accepts.
						put("Realname", req.Realname);
						put("HospitalId", req.HospitalId);
						put("DepartmentId", req.DepartmentId);
						// RoleId is a fixed string here, not a value taken from the request.
						put("RoleId", "7");
						put("Mobile", req.Mobile);
						put("InviteCode", req.InviteCode);
						put("MobileCode", req.MobileCode);

						put("Password", req.Password);
					}
				}, LoginRun.LoginResultBean.class);

	}
}
