/*
 * Merges the three editable fields with values read from the DataInstance singleton: the account's
 * Worknumber, Username, hospital, department, role and level. The full profile goes to
 * GET_UpdateUserInfo, with LoginRun.LoginResultBean as the result type.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.DataInstance;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class UpdateUserInfoRun extends QuickRunObjectBase {
	public UpdateUserInfoRun(final String Realname, final String Phone,
			final String Email) {
		super(LURLInterface.GET_UpdateUserInfo(), new HashMap<String, String>() {

			private static final long serialVersionUID = 1L;

			{
				// The account Username below comes from the stored user.
				put("Realname", Realname);
				put("Email", Email);
				put("Phone", Phone);
				// Each chained call reads the stored user again. A missing hospital, department,
				// role or level object throws a NullPointerException inside the constructor.
				put("Worknumber", DataInstance.getInstance().getUserBody()
						.getWorknumber());
		
				put("Username", DataInstance.getInstance().getUserBody()
						.getUsername());
				put("HospitalId", DataInstance.getInstance().getUserBody()
						.getHospital().getHospitalId());
				put("DepartmentId", DataInstance.getInstance().getUserBody()
						.getDepartment().getDepartmentId());
				put("RoleId", DataInstance.getInstance().getUserBody()
						.getRole().getRoleId());
				put("Level", DataInstance.getInstance().getUserBody()
						.getLevel().getMode());

			}

		}, LoginRun.LoginResultBean.class);
	}
}
