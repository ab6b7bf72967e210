// Part of the stand-in for the app's server: the routes for sign-in, registration and passwords.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Sign-in, registration and passwords. Users replies have the shape of the app's Users entity. */
public final class UserRoutes {

	private UserRoutes() {
	}

	public static void register(Map<String, Handler> routes, Store store) {
		routes.put("Users/LoginUser", UserRoutes::login);
		routes.put("Users/request_code", UserRoutes::requestCode);
		routes.put("Users/register", UserRoutes::registerUser);
		routes.put("api/ResetPassword", UserRoutes::resetPassword);
		routes.put("api/UpdateUserPassword", UserRoutes::updatePassword);
	}

	/** LoginRun: Username (or Phone), Password -> Users with a new token. */
	static JSONObject login(ApiRequest req) {
		Store store = req.store();
		String phone = req.param("Phone");
		String username = phone != null ? phone : req.required("Username", "用户名不能为空");
		String password = req.required("Password", "密码不能为空");
		JSONObject user = phone != null ? store.find("users", "Phone", phone) : findAccount(store, username);
		if (user == null || !password.equals(user.getString("Password"))) {
			throw new ApiException(Reply.BAD_REQUEST, "用户名或密码错误");
		}
		user.put("LastLoginDatetime", Store.now());
		String token = store.newSession(user.getString("UserId"));
		return Reply.ok("登录成功", usersBody(store, user, token));
	}

	/** SmsRun: Mobile -> a new 6-digit code for it. */
	static JSONObject requestCode(ApiRequest req) {
		String mobile = req.required("Mobile", "手机号不能为空");
		if (!mobile.matches("1\\d{10}")) {
			throw new ApiException(Reply.BAD_REQUEST, "手机号格式不正确");
		}
		req.store().smsCodes().put(mobile, Store.randomString("0123456789", 6));
		return Reply.ok("验证码已发送", null);
	}

	/** RegisteUserRun: stores a new user and signs it in. */
	static JSONObject registerUser(ApiRequest req) {
		Store store = req.store();
		String realname = req.required("Realname", "姓名不能为空");
		String hospitalId = req.required("HospitalId", "请选择医院");
		String departmentId = req.required("DepartmentId", "请选择科室");
		String roleId = req.required("RoleId", "角色不能为空");
		String mobile = req.required("Mobile", "手机号不能为空");
		String inviteCode = req.required("InviteCode", "邀请码不能为空");
		String mobileCode = req.required("MobileCode", "验证码不能为空");
		String password = req.required("Password", "密码不能为空");
		if (!mobileCode.equals(store.smsCodes().get(mobile))) {
			throw new ApiException(Reply.BAD_REQUEST, "验证码错误");
		}
		if (!store.list("inviteCodes").contains(inviteCode)) {
			throw new ApiException(Reply.BAD_REQUEST, "邀请码无效");
		}
		if (findAccount(store, mobile) != null) {
			throw new ApiException(Reply.BAD_REQUEST, "该手机号已注册");
		}
		if (store.find("hospitals", "HospitalId", hospitalId) == null) {
			throw new ApiException(Reply.BAD_REQUEST, "医院不存在");
		}
		JSONObject department = store.find("departments", "DepartmentId", departmentId);
		if (department == null || !hospitalId.equals(department.getString("HospitalId"))) {
			throw new ApiException(Reply.BAD_REQUEST, "科室不存在");
		}
		if (store.find("roles", "RoleId", roleId) == null) {
			throw new ApiException(Reply.BAD_REQUEST, "角色不存在");
		}
		JSONArray levels = store.list("levels");
		JSONObject user = new JSONObject(true);
		user.put("UserId", store.nextId("users", "UserId"));
		user.put("Username", mobile);
		user.put("Password", password);
		user.put("Realname", realname);
		user.put("Worknumber", "");
		user.put("WorkingNumber", "");
		user.put("Phone", mobile);
		user.put("Email", "");
		user.put("HospitalId", hospitalId);
		user.put("DepartmentId", departmentId);
		user.put("RoleId", roleId);
		user.put("LevelMode", levels.isEmpty() ? "" : levels.getJSONObject(0).getString("Mode"));
		user.put("AvatarUrl", "");
		user.put("RegDatetime", Store.now());
		user.put("LastLoginDatetime", Store.now());
		user.put("LastBeatDatetime", "");
		user.put("Onlinestate", 0);
		store.list("users").add(user);
		store.smsCodes().remove(mobile);
		String token = store.newSession(user.getString("UserId"));
		return Reply.ok("注册成功", usersBody(store, user, token));
	}

	/** ResetPasswordRun: Username -> a new random password, sent to the user out of band. */
	static JSONObject resetPassword(ApiRequest req) {
		Store store = req.store();
		String username = req.required("Username", "手机号不能为空");
		JSONObject user = findAccount(store, username);
		if (user == null) {
			throw new ApiException(Reply.BAD_REQUEST, "用户不存在");
		}
		String password = Store.randomString("0123456789", 6);
		user.put("Password", password);
		store.resetPasswords().put(user.getString("Username"), password);
		return Reply.ok("新密码已发送到您的手机，请查收", null);
	}

	/** UpdateUserPasswordRun: Token, OldPassword, Password -> Users of the signed-in session. */
	static JSONObject updatePassword(ApiRequest req) {
		JSONObject user = req.requireUser();
		String oldPassword = req.required("OldPassword", "原密码不能为空");
		String password = req.required("Password", "新密码不能为空");
		if (!oldPassword.equals(user.getString("Password"))) {
			throw new ApiException(Reply.BAD_REQUEST, "原密码错误");
		}
		user.put("Password", password);
		return Reply.ok("密码修改成功", usersBody(req.store(), user, req.token()));
	}

	/** The user whose Username or Phone is name, or null. */
	static JSONObject findAccount(Store store, String name) {
		JSONObject user = store.find("users", "Username", name);
		return user != null ? user : store.find("users", "Phone", name);
	}

	/** A user record in the shape of the app's Users entity, with the session token. */
	public static JSONObject usersBody(Store store, JSONObject user, String token) {
		JSONObject body = new JSONObject(true);
		body.put("Token", token);
		body.put("UserId", user.getString("UserId"));
		body.put("Username", user.getString("Username"));
		body.put("Realname", user.getString("Realname"));
		body.put("Worknumber", user.getString("Worknumber"));
		body.put("WorkingNumber", user.getString("WorkingNumber"));
		body.put("Phone", user.getString("Phone"));
		body.put("Email", user.getString("Email"));
		body.put("AppAuthKey", "");
		body.put("AppAuth", new JSONArray());
		body.put("Hospital", orEmpty(store.find("hospitals", "HospitalId", user.getString("HospitalId"))));
		body.put("Department", orEmpty(store.find("departments", "DepartmentId", user.getString("DepartmentId"))));
		body.put("Role", orEmpty(store.find("roles", "RoleId", user.getString("RoleId"))));
		body.put("Level", orEmpty(store.find("levels", "Mode", user.getString("LevelMode"))));
		body.put("AvatarUrl", user.getString("AvatarUrl"));
		body.put("RegDatetime", user.getString("RegDatetime"));
		body.put("LastLoginDatetime", user.getString("LastLoginDatetime"));
		body.put("LastBeatDatetime", user.getString("LastBeatDatetime"));
		body.put("Onlinestate", user.getIntValue("Onlinestate"));
		return body;
	}

	private static JSONObject orEmpty(JSONObject record) {
		return record != null ? record : new JSONObject();
	}
}
