// Part of the stand-in for the app's server: the routes for the start and main screens.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Start and main screen: the home icon menu, hospital groups, banner images, badge counts, push id,
 * profile changes, app feedback, contacts, the app version, and the web pages the home icons open.
 */
public final class HomeRoutes {

	private HomeRoutes() {
	}

	public static void register(Map<String, Handler> routes, Map<String, PageHandler> pages, Store store) {
		// Banner images and app packages are files in the upload folder, written from their records.
		for (Object o : store.list("welcomeImages")) {
			JSONObject image = (JSONObject) o;
			GeneratedFiles.png(new File(store.uploadDir(), image.getString("FileName")), 750, 370, image.getString("Color"));
		}
		for (Object o : store.list("appVersions")) {
			JSONObject version = (JSONObject) o;
			GeneratedFiles.zip(new File(store.uploadDir(), version.getString("FileName")), "release-notes.txt",
					version.getString("VersionName") + "\n" + version.getString("Content"));
		}

		routes.put("Users/FetchIconListByUser", HomeRoutes::iconList);
		routes.put("api/FetchHospitalListByUserV3", HomeRoutes::hospitalGroups);
		routes.put("api/FetchWelcomeImages", HomeRoutes::welcomeImages);
		routes.put("api/FetchBadgeNumbers", HomeRoutes::badgeNumbers);
		routes.put("api/UploadPushId", HomeRoutes::uploadPushId);
		routes.put("api/UpdateUserInfo", HomeRoutes::updateUserInfo);
		routes.put("api/UpdateUserAvator", HomeRoutes::updateAvatar);
		routes.put("api/UploadFeedback", HomeRoutes::feedback);
		routes.put("api/FetchStructs", HomeRoutes::structs);
		routes.put("api/FetchContacts", HomeRoutes::contacts);
		routes.put("Version/new_app", HomeRoutes::newApp);

		pages.put("/api/Question/showquestion", HomeRoutes::surveysPage);
		pages.put("/api/Energy/h5_url", HomeRoutes::energyPage);
		pages.put("/api/api/tempgrouplist", HomeRoutes::temperaturePage);
		pages.put("/api/api/userAnalyticsByHospitalId", HomeRoutes::userAnalyticsPage);
		pages.put("/f7component/root/3/1", HomeRoutes::learningPage);
		pages.put("/f7component/my/3/1", HomeRoutes::myBagPage);
	}

	/** Hospitals the user may open: their own and those of the hospital groups listing them. */
	public static List<String> hospitalsOf(Store store, JSONObject user) {
		List<String> ids = new ArrayList<>();
		ids.add(user.getString("HospitalId"));
		for (Object o : store.list("hospitalGroups")) {
			JSONObject group = (JSONObject) o;
			if (group.getJSONArray("UserIds").contains(user.getString("UserId"))) {
				for (Object id : group.getJSONArray("HospitalIds")) {
					if (!ids.contains(String.valueOf(id))) {
						ids.add(String.valueOf(id));
					}
				}
			}
		}
		return ids;
	}

	/** The hospital sent under param (e.g. SelectHospitalId) when the user may open it, else the user's own. */
	public static String hospitalOf(ApiRequest req, JSONObject user, String param) {
		String selected = req.param(param);
		return selected != null && hospitalsOf(req.store(), user).contains(selected) ? selected : user.getString("HospitalId");
	}

	/** FetchIconListByUserRun: key -> {key, data: the icons of the user's role, with their children}. */
	static JSONObject iconList(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONArray data = icons(req.store(), user.getString("RoleId"), "0");
		JSONObject body = new JSONObject(true);
		body.put("key", String.valueOf(data.toJSONString().hashCode()));
		body.put("data", data);
		return Reply.ok("获取成功", body);
	}

	private static JSONArray icons(Store store, String roleId, String parentId) {
		JSONArray items = new JSONArray();
		for (Object o : store.list("appIcons")) {
			JSONObject icon = (JSONObject) o;
			if (parentId.equals(icon.getString("ParentId")) && icon.getJSONArray("RoleIds").contains(roleId)) {
				JSONObject item = new JSONObject(true);
				item.put("AppIconId", icon.getString("AppIconId"));
				item.put("Name", icon.getString("Name"));
				item.put("CreateDateTime", icon.getString("CreateDateTime"));
				item.put("Sort", icon.getIntValue("Sort"));
				item.put("Des", icon.getString("Des"));
				item.put("Mode", icon.getIntValue("Mode"));
				item.put("children", icons(store, roleId, icon.getString("AppIconId")));
				items.add(item);
			}
		}
		return items;
	}

	/** FetchHospitalListByUserRun -> [{GroupName, Hospitals}] the user may switch between. */
	static JSONObject hospitalGroups(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONArray groups = new JSONArray();
		for (Object o : store.list("hospitalGroups")) {
			JSONObject group = (JSONObject) o;
			if (group.getJSONArray("UserIds").contains(user.getString("UserId"))) {
				JSONArray hospitals = new JSONArray();
				for (Object id : group.getJSONArray("HospitalIds")) {
					hospitals.add(store.find("hospitals", "HospitalId", String.valueOf(id)));
				}
				groups.add(hospitalGroup(group.getString("GroupName"), hospitals));
			}
		}
		if (groups.isEmpty()) {
			JSONArray own = new JSONArray();
			own.add(store.find("hospitals", "HospitalId", user.getString("HospitalId")));
			groups.add(hospitalGroup("我的医院", own));
		}
		return Reply.ok("获取成功", groups);
	}

	private static JSONObject hospitalGroup(String name, JSONArray hospitals) {
		JSONObject group = new JSONObject(true);
		group.put("GroupName", name);
		group.put("Hospitals", hospitals);
		return group;
	}

	/** FetchWelcomeImagesRun -> [Image] banners of the selected hospital. */
	static JSONObject welcomeImages(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONArray images = new JSONArray();
		for (Object o : req.store().filter("welcomeImages", "HospitalId", hospitalOf(req, user, "SelectHospitalId"))) {
			JSONObject image = (JSONObject) o;
			JSONObject item = new JSONObject(true);
			item.put("ImageId", image.getString("ImageId"));
			item.put("ImageUrl", req.uploadUrl(image.getString("FileName")));
			item.put("DisplayDatetime", image.getString("DisplayDatetime"));
			images.add(item);
		}
		return Reply.ok("获取成功", images);
	}

	/**
	 * FetchBadgeNumbersRun -> open to-dos of the user (state 1 or 2), new orders (state 1) of the
	 * hospital by work type 1/2/3, and unread notices.
	 */
	static JSONObject badgeNumbers(ApiRequest req) {
		JSONObject user = req.requireUser();
		String hospitalId = hospitalOf(req, user, "SelectHospitalId");
		int todos = 0;
		for (Object o : req.store().list("todos")) {
			JSONObject todo = (JSONObject) o;
			String state = Records.text(todo, "TodoStateMode", "TodoState", "Mode");
			if (user.getString("UserId").equals(Records.text(todo, "ToUserId", "ToUser", "UserId"))
					&& ("1".equals(state) || "2".equals(state))) {
				todos++;
			}
		}
		int[] orders = new int[4];
		for (Object o : req.store().list("orders")) {
			JSONObject order = (JSONObject) o;
			String workType = Records.text(order, "WorkTypeMode", "WorkType", "Mode");
			if (hospitalId.equals(Records.text(order, "HospitalId", "Hospital", "HospitalId"))
					&& "1".equals(Records.text(order, "OrderStateMode", "OrderState", "Mode"))
					&& workType != null && workType.matches("[123]")) {
				orders[Integer.parseInt(workType)]++;
			}
		}
		JSONObject body = new JSONObject(true);
		body.put("todo_badge", todos);
		body.put("order_repair_badge", orders[1]);
		body.put("order_clean_badge", orders[2]);
		body.put("order_translate_badge", orders[3]);
		body.put("message_badge", InfoRoutes.unreadMessages(req, user));
		return Reply.ok("获取成功", body);
	}

	/** UploadPushIdRun: PushId -> stored on the signed-in user. */
	static JSONObject uploadPushId(ApiRequest req) {
		JSONObject user = req.requireUser();
		user.put("PushId", req.required("PushId", "推送ID不能为空"));
		return Reply.ok("上传成功", null);
	}

	/** UpdateUserInfoRun: Realname, Phone, Email -> the changed Users. */
	static JSONObject updateUserInfo(ApiRequest req) {
		JSONObject user = req.requireUser();
		String realname = req.required("Realname", "名字不能为空");
		String phone = req.required("Phone", "手机号不能为空");
		String email = req.param("Email");
		JSONObject other = UserRoutes.findAccount(req.store(), phone);
		if (other != null && other != user) {
			throw new ApiException(Reply.BAD_REQUEST, "该手机号已被其他用户使用");
		}
		user.put("Realname", realname);
		user.put("Phone", phone);
		user.put("Email", email != null ? email : "");
		return Reply.ok("修改成功", UserRoutes.usersBody(req.store(), user, req.token()));
	}

	/** UpdateUserAvatorRun: avatarData (base64 image) -> stored as a file; the reply message is its URL. */
	static JSONObject updateAvatar(ApiRequest req) {
		JSONObject user = req.requireUser();
		byte[] image;
		try {
			image = Base64.getMimeDecoder().decode(req.required("avatarData", "头像数据不能为空"));
		} catch (IllegalArgumentException e) {
			throw new ApiException(Reply.BAD_REQUEST, "头像数据无效");
		}
		if (image.length == 0) {
			throw new ApiException(Reply.BAD_REQUEST, "头像数据无效");
		}
		String name = "avatar-" + user.getString("UserId") + "-" + Store.randomString("0123456789abcdef", 8)
				+ (image[0] == (byte) 0x89 ? ".png" : ".jpg");
		try {
			Files.write(new File(req.store().uploadDir(), name).toPath(), image);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		user.put("AvatarUrl", req.uploadUrl(name));
		return Reply.ok(user.getString("AvatarUrl"), null);
	}

	/** FeedbackRun: Content -> a stored app feedback. */
	static JSONObject feedback(ApiRequest req) {
		JSONObject user = req.requireUser();
		String content = req.required("Content", "请填写内容");
		JSONObject feedback = new JSONObject(true);
		feedback.put("FeedbackId", req.store().nextId("appFeedbacks", "FeedbackId"));
		feedback.put("UserId", user.getString("UserId"));
		feedback.put("HospitalId", user.getString("HospitalId"));
		feedback.put("Content", content);
		feedback.put("CreateDatetime", Store.now());
		req.store().list("appFeedbacks").add(feedback);
		return Reply.ok("提交成功", null);
	}

	/** AddressRun (HospitalId) -> the hospital's address book. */
	static JSONObject contacts(ApiRequest req) {
		req.requireUser();
		return Reply.ok("获取成功", req.store().filter("contacts", "HospitalId", req.required("HospitalId", "医院不能为空")));
	}

	/** FetchStructsRun -> {Hospitals, Levels, Roles}. */
	static JSONObject structs(ApiRequest req) {
		JSONObject body = new JSONObject(true);
		body.put("Hospitals", req.store().list("hospitals"));
		body.put("Levels", req.store().list("levels"));
		body.put("Roles", req.store().list("roles"));
		return Reply.ok("获取成功", body);
	}

	/** App version (route Version/new_app): VersionCode -> the newest version with its download Url, or an empty Url. */
	static JSONObject newApp(ApiRequest req) {
		int current;
		try {
			current = Integer.parseInt(req.required("VersionCode", "版本号不能为空"));
		} catch (NumberFormatException e) {
			throw new ApiException(Reply.BAD_REQUEST, "版本号无效");
		}
		JSONObject newest = null;
		for (Object o : req.store().list("appVersions")) {
			JSONObject version = (JSONObject) o;
			if (newest == null || version.getIntValue("VersionCode") > newest.getIntValue("VersionCode")) {
				newest = version;
			}
		}
		boolean update = newest != null && newest.getIntValue("VersionCode") > current;
		JSONObject body = new JSONObject(true);
		body.put("VersionCode", update ? newest.getIntValue("VersionCode") : current);
		body.put("VersionName", update ? newest.getString("VersionName") : "");
		body.put("Url", update ? req.uploadUrl(newest.getString("FileName")) : "");
		body.put("Content", update ? newest.getString("Content") : "");
		return Reply.ok(update ? "发现新版本" : "已经是最新的版本了", body);
	}

	/** GET_URL_QUESTION: the survey questions of the selected hospital. */
	static String surveysPage(ApiRequest req) {
		JSONObject user = req.requireUser();
		StringBuilder body = new StringBuilder();
		for (Object o : req.store().filter("surveys", "HospitalId", hospitalOf(req, user, "SelectHospitalId"))) {
			JSONObject survey = (JSONObject) o;
			body.append("<h4>").append(Html.esc(survey.getString("Title"))).append("</h4><ol>");
			for (Object question : survey.getJSONArray("Questions")) {
				body.append("<li>").append(Html.esc(question)).append("</li>");
			}
			body.append("</ol>");
		}
		return Html.page("问卷调查", body.length() == 0 ? "<p>暂无问卷</p>" : body.toString());
	}

	/** GET_URL_ENERGY: monthly energy use of the selected hospital. */
	static String energyPage(ApiRequest req) {
		JSONObject user = req.requireUser();
		List<String[]> rows = new ArrayList<>();
		for (Object o : req.store().filter("energyStats", "HospitalId", hospitalOf(req, user, "SelectHospitalId"))) {
			JSONObject stat = (JSONObject) o;
			rows.add(new String[] { stat.getString("Month"), stat.getString("Electricity"), stat.getString("Water"),
					stat.getString("Gas") });
		}
		return Html.page("节能减排", Html.table(rows, "月份", "用电(kWh)", "用水(吨)", "用气(m³)"));
	}

	/** GET_URL_Temp: the latest readings of the selected hospital's temperature sensors, by group. */
	static String temperaturePage(ApiRequest req) {
		JSONObject user = req.requireUser();
		List<String[]> rows = new ArrayList<>();
		for (Object o : req.store().filter("temperatures", "HospitalId", hospitalOf(req, user, "SelectHospitalId"))) {
			JSONObject t = (JSONObject) o;
			rows.add(new String[] { t.getString("GroupName"), t.getString("Place"), t.getString("Temperature") + "℃",
					t.getString("Humidity") + "%", t.getString("UpdateDatetime") });
		}
		return Html.page("温度统计", Html.table(rows, "分组", "位置", "温度", "湿度", "更新时间"));
	}

	/** userAnalyticsByHospitalId: the hospital's users counted by department and by role. */
	static String userAnalyticsPage(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		Map<String, Integer> byDepartment = new LinkedHashMap<>();
		Map<String, Integer> byRole = new LinkedHashMap<>();
		JSONArray users = store.filter("users", "HospitalId", hospitalOf(req, user, "hospitalId"));
		for (Object o : users) {
			JSONObject u = (JSONObject) o;
			JSONObject department = store.find("departments", "DepartmentId", u.getString("DepartmentId"));
			JSONObject role = store.find("roles", "RoleId", u.getString("RoleId"));
			byDepartment.merge(department != null ? department.getString("Name") : "未分配", 1, Integer::sum);
			byRole.merge(role != null ? role.getString("Name") : "未分配", 1, Integer::sum);
		}
		return Html.page("人员统计", Html.field("人员总数", users.size()) + "<h4>按科室</h4>" + Html.table(rows(byDepartment), "科室", "人数")
				+ "<h4>按角色</h4>" + Html.table(rows(byRole), "角色", "人数"));
	}

	/** GET_URL_Guotian: learning overview of a hospital: articles and reading time per category. */
	static String learningPage(ApiRequest req) {
		Store store = req.store();
		JSONObject user = pageUser(req);
		String hospitalId = hospitalOf(req, user, "hospitalid");
		List<String[]> rows = new ArrayList<>();
		for (Object c : store.list("articleCategories")) {
			JSONObject category = (JSONObject) c;
			JSONArray articles = store.filter("articles", "CATE_ID", category.getString("CATE_ID"));
			long seconds = 0;
			for (Object r : store.list("articleReads")) {
				JSONObject read = (JSONObject) r;
				JSONObject reader = store.find("users", "UserId", read.getString("UserId"));
				JSONObject article = store.find("articles", "ID", read.getString("ArticleId"));
				if (reader != null && hospitalId.equals(reader.getString("HospitalId")) && article != null
						&& category.getString("CATE_ID").equals(article.getString("CATE_ID"))) {
					seconds += read.getLongValue("Seconds");
				}
			}
			rows.add(new String[] { category.getString("NAME"), String.valueOf(articles.size()), String.valueOf(seconds / 60) });
		}
		JSONObject hospital = store.find("hospitals", "HospitalId", hospitalId);
		return Html.page("学习概况", Html.field("医院", hospital.getString("Name")) + Html.table(rows, "分类", "文章数", "累计学习(分钟)"));
	}

	/** GET_URL_MyBag: the user's own reading records, per article. */
	static String myBagPage(ApiRequest req) {
		Store store = req.store();
		JSONObject user = pageUser(req);
		Map<String, long[]> byArticle = new LinkedHashMap<>();
		for (Object r : store.filter("articleReads", "UserId", user.getString("UserId"))) {
			JSONObject read = (JSONObject) r;
			long[] total = byArticle.computeIfAbsent(read.getString("ArticleId"), k -> new long[2]);
			total[0]++;
			total[1] += read.getLongValue("Seconds");
		}
		List<String[]> rows = new ArrayList<>();
		for (Map.Entry<String, long[]> entry : byArticle.entrySet()) {
			JSONObject article = store.find("articles", "ID", entry.getKey());
			rows.add(new String[] { article != null ? article.getString("TITLE") : entry.getKey(),
					String.valueOf(entry.getValue()[0]), String.valueOf(entry.getValue()[1]) });
		}
		return Html.page("我的行囊", Html.field("姓名", user.getString("Realname")) + Html.table(rows, "文章", "阅读次数", "阅读时长(秒)"));
	}

	/** The user named by the userid of a page address. */
	private static JSONObject pageUser(ApiRequest req) {
		JSONObject user = req.store().find("users", "UserId", req.param("userid"));
		if (user == null) {
			throw new ApiException(Reply.BAD_REQUEST, "用户不存在");
		}
		return user;
	}

	private static List<String[]> rows(Map<String, Integer> counts) {
		List<String[]> rows = new ArrayList<>();
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			rows.add(new String[] { entry.getKey(), String.valueOf(entry.getValue()) });
		}
		return rows;
	}
}
