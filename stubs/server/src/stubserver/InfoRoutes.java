// Part of the stand-in for the app's server: the routes for feedback, notices, statistics, articles
// and exams.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Feedback (complaints and safety reports with voice and images), notices, statistics, knowledge
 * articles with their PDFs and reading time, exams, and the user and group info of the chat.
 */
public final class InfoRoutes {

	private static final int FEEDBACK_PAGE = 10;
	private static final int ARTICLE_PAGE = 10;

	private InfoRoutes() {
	}

	public static void register(Map<String, Handler> routes, Map<String, PageHandler> pages, Store store) {
		// Each article's PDF is written into the upload folder from its record's text.
		for (Object o : store.list("articles")) {
			JSONObject article = (JSONObject) o;
			GeneratedFiles.pdf(new File(store.uploadDir(), article.getString("FileName")),
					article.getJSONArray("PdfText").toJavaList(String.class));
		}

		routes.put("api/DoctorFeedBack", req -> submitFeedback(req, "doctorFeedbacks", "DoctorFeedBackID", "DoctorFeedbackID"));
		routes.put("api/SafetyFeedBack", req -> submitFeedback(req, "safetyFeedbacks", "ComplaintsID", "ComplaintsID"));
		routes.put("api/FetchDoctorFeedBacks", req -> feedbacks(req, "doctorFeedbacks", "DoctorFeedBackID"));
		routes.put("api/FetchSafetyFeedBacks", req -> feedbacks(req, "safetyFeedbacks", "ComplaintsID"));
		routes.put("api/fetch_messages", InfoRoutes::messages);
		routes.put("api/FetchBossSummaryStat", InfoRoutes::summaryStat);
		routes.put("api/FetchBossOrderStat", InfoRoutes::orderStat);
		routes.put("api/FetchBossServeyStat", InfoRoutes::serveyStat);
		routes.put("api/FetchWorkerStat", InfoRoutes::workerStat);
		routes.put("Articls/classify_list", req -> Reply.ok("获取成功", req.store().list("articleCategories")));
		routes.put("Articls/list", InfoRoutes::articles);
		routes.put("Articls/readtime", InfoRoutes::readTime);
		routes.put("api/im_user_info", InfoRoutes::imUserInfo);
		routes.put("api/im_group_info", InfoRoutes::imGroupInfo);

		pages.put("/api/api/FetchDoctorFeedBack", req -> feedbackPage(req, "doctorFeedbacks", "DoctorFeedBackID", "意见反馈详情"));
		pages.put("/api/api/FetchSafetyFeedBack", req -> feedbackPage(req, "safetyFeedbacks", "ComplaintsID", "隐患预警详情"));
		pages.put("/api/api/doctorFeedBackAnlytics", req -> feedbackAnalyticsPage(req, "doctorFeedbacks", "意见反馈统计"));
		pages.put("/api/api/complaintsAnlytics", req -> feedbackAnalyticsPage(req, "safetyFeedbacks", "隐患预警统计"));
		pages.put("/api/Messages/show", InfoRoutes::messagePage);
		pages.put("/api/Question/showexam", InfoRoutes::examsPage);
	}

	/**
	 * DoctorFeedbackUploadRun / SafetyFeedbackUploadRun: Content, Anonymous, Voices[], Images[] ->
	 * a stored feedback (state 1, to handle); the body carries its id under replyIdField.
	 */
	static JSONObject submitFeedback(ApiRequest req, String kind, String idField, String replyIdField) {
		JSONObject user = req.requireUser();
		String content = req.param("Content");
		if (content == null && req.files("Voices[]").isEmpty()) {
			throw new ApiException(Reply.BAD_REQUEST, "发布内容不能为空");
		}
		JSONObject feedback = new JSONObject(true);
		feedback.put(idField, req.store().nextId(kind, idField));
		feedback.put("HospitalId", HomeRoutes.hospitalOf(req, user, "SelectHospitalId"));
		feedback.put("UserId", user.getString("UserId"));
		feedback.put("Content", content != null ? content : "");
		feedback.put("Anonymous", "1".equals(req.param("Anonymous")) ? 1 : 0);
		feedback.put("Images", new JSONArray(new ArrayList<>(req.files("Images[]"))));
		feedback.put("Voices", new JSONArray(new ArrayList<>(req.files("Voices[]"))));
		feedback.put("StatesMode", 1);
		feedback.put("Reply", "");
		feedback.put("CreateDatetime", Store.now());
		req.store().list(kind).add(feedback);
		JSONObject body = new JSONObject(true);
		body.put(replyIdField, feedback.getString(idField));
		return Reply.ok("提交成功", body);
	}

	/** FetchDoctorFeedBacksRun / SafetyFeedBacksRun: Offset -> a page of the user's own feedback, newest first. */
	static JSONObject feedbacks(ApiRequest req, String kind, String idField) {
		JSONObject user = req.requireUser();
		JSONArray page = Records.page(Records.newestFirst(req.store().filter(kind, "UserId", user.getString("UserId")),
				"CreateDatetime"), req.param("Offset"), FEEDBACK_PAGE);
		JSONArray items = new JSONArray();
		for (Object o : page) {
			JSONObject feedback = (JSONObject) o;
			JSONObject item = new JSONObject(true);
			item.put(idField, feedback.getString(idField));
			item.put("Content", feedback.getString("Content"));
			item.put("CreateDatetime", feedback.getString("CreateDatetime"));
			item.put("StatesMode", feedback.getIntValue("StatesMode"));
			item.put("Images", String.join(",", Records.urls(req, feedback, "Images").toJavaList(String.class)));
			item.put("Voices", String.join(",", Records.urls(req, feedback, "Voices").toJavaList(String.class)));
			items.add(item);
		}
		return Reply.ok("获取成功", items);
	}

	/** Feedback detail page: token, id. */
	static String feedbackPage(ApiRequest req, String kind, String idField, String title) {
		req.requireUser();
		Store store = req.store();
		JSONObject feedback = store.find(kind, idField, req.param("id"));
		if (feedback == null) {
			throw new ApiException(Reply.BAD_REQUEST, "反馈不存在");
		}
		JSONObject author = store.find("users", "UserId", feedback.getString("UserId"));
		String who = feedback.getIntValue("Anonymous") == 1 || author == null ? "匿名"
				: author.getString("Realname") + " " + author.getString("Phone");
		return Html.page(title, Html.field("内容", feedback.getString("Content")) + Html.field("提交人", who)
				+ Html.field("提交时间", feedback.getString("CreateDatetime"))
				+ Html.field("状态", stateName(feedback.getIntValue("StatesMode")))
				+ Html.field("处理回复", feedback.getString("Reply"))
				+ Html.media(Records.urls(req, feedback, "Images"), Records.urls(req, feedback, "Voices")));
	}

	/** Feedback statistics page: token, hospitalId, state -> counts by state and the feedback in that state. */
	static String feedbackAnalyticsPage(ApiRequest req, String kind, String title) {
		JSONObject user = req.requireUser();
		JSONArray all = Records.newestFirst(req.store().filter(kind, "HospitalId", HomeRoutes.hospitalOf(req, user, "hospitalId")),
				"CreateDatetime");
		Map<String, Integer> counts = new LinkedHashMap<>();
		List<String[]> rows = new ArrayList<>();
		for (int mode = 1; mode <= 3; mode++) {
			counts.put(stateName(mode), 0);
		}
		for (Object o : all) {
			JSONObject feedback = (JSONObject) o;
			counts.merge(stateName(feedback.getIntValue("StatesMode")), 1, Integer::sum);
			if (req.param("state") == null || req.param("state").equals(feedback.getString("StatesMode"))) {
				rows.add(new String[] { feedback.getString("CreateDatetime"), feedback.getString("Content"),
						stateName(feedback.getIntValue("StatesMode")) });
			}
		}
		List<String[]> countRows = new ArrayList<>();
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			countRows.add(new String[] { entry.getKey(), String.valueOf(entry.getValue()) });
		}
		return Html.page(title, Html.field("总数", all.size()) + Html.table(countRows, "状态", "数量")
				+ "<h4>明细</h4>" + Html.table(rows, "时间", "内容", "状态"));
	}

	private static String stateName(int mode) {
		switch (mode) {
		case 1:
			return "待处理";
		case 2:
			return "已回答";
		case 3:
			return "已关闭";
		default:
			return "未知";
		}
	}

	/** Fetch_MessagesRun: Offset, PageSize -> a page of the notices the user receives, newest first. */
	static JSONObject messages(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONArray mine = new JSONArray();
		for (Object o : store.list("messages")) {
			if (receives(req, user, (JSONObject) o)) {
				mine.add(o);
			}
		}
		JSONArray page = Records.page(Records.newestFirst(mine, "CreateDatetime"), req.param("Offset"),
				Records.size(req.param("PageSize"), 20));
		JSONArray items = new JSONArray();
		for (Object o : page) {
			JSONObject message = (JSONObject) o;
			JSONObject item = new JSONObject(true);
			item.put("MessageId", message.getString("MessageId"));
			item.put("Content", message.getString("Content"));
			item.put("CreateDatetime", message.getString("CreateDatetime"));
			item.put("Sender", userOrEmpty(store, message.getString("SenderId")));
			JSONObject type = new JSONObject(true);
			type.put("Mode", message.getIntValue("MessageTypeMode"));
			type.put("Name", typeName(message.getIntValue("MessageTypeMode")));
			item.put("MessageType", type);
			JSONObject hospital = store.find("hospitals", "HospitalId", message.getString("ToHospitalId"));
			item.put("ToHospital", hospital != null ? hospital : new JSONObject());
			JSONObject role = store.find("roles", "RoleId", message.getString("ToRoleId"));
			item.put("ToRole", role != null ? role : new JSONObject());
			item.put("ToUser", userOrEmpty(store, message.getString("ToUserId")));
			item.put("IsRead", message.getJSONArray("ReadUserIds").contains(user.getString("UserId")));
			item.put("Url", req.url("api/Messages/show?token=" + req.token() + "&id=" + message.getString("MessageId")));
			items.add(item);
		}
		return Reply.ok("获取成功", items);
	}

	/** The number of notices the user receives and has not opened. */
	static int unreadMessages(ApiRequest req, JSONObject user) {
		int count = 0;
		for (Object o : req.store().list("messages")) {
			JSONObject message = (JSONObject) o;
			if (receives(req, user, message) && !message.getJSONArray("ReadUserIds").contains(user.getString("UserId"))) {
				count++;
			}
		}
		return count;
	}

	/** Mode 1: everyone; 10: the selected hospital; 100: the user's department; 1000: the user. A ToRoleId narrows it. */
	private static boolean receives(ApiRequest req, JSONObject user, JSONObject message) {
		String role = message.getString("ToRoleId");
		if (role != null && !role.isEmpty() && !role.equals(user.getString("RoleId"))) {
			return false;
		}
		switch (message.getIntValue("MessageTypeMode")) {
		case 1:
			return true;
		case 10:
			return HomeRoutes.hospitalOf(req, user, "SelectHospitalId").equals(message.getString("ToHospitalId"));
		case 100:
			return user.getString("DepartmentId").equals(message.getString("ToDepartmentId"));
		case 1000:
			return user.getString("UserId").equals(message.getString("ToUserId"));
		default:
			return false;
		}
	}

	private static String typeName(int mode) {
		switch (mode) {
		case 1:
			return "所有项目公共消息";
		case 10:
			return "当前项目公共消息";
		case 100:
			return "科室消息";
		case 1000:
			return "指定消息";
		default:
			return "";
		}
	}

	/** A notice's page (its Url): token, id; opening it marks it read for the user. */
	static String messagePage(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONObject message = req.store().find("messages", "MessageId", req.param("id"));
		if (message == null || !receives(req, user, message)) {
			throw new ApiException(Reply.BAD_REQUEST, "通知不存在");
		}
		if (!message.getJSONArray("ReadUserIds").contains(user.getString("UserId"))) {
			message.getJSONArray("ReadUserIds").add(user.getString("UserId"));
		}
		JSONObject sender = req.store().find("users", "UserId", message.getString("SenderId"));
		return Html.page(typeName(message.getIntValue("MessageTypeMode")),
				Html.field("发送者", sender != null ? sender.getString("Realname") : "")
						+ Html.field("时间", message.getString("CreateDatetime")) + "<p>" + Html.esc(message.getString("Content")) + "</p>");
	}

	/** FetchBossSummaryStatRun: HospitalId -> counts of the hospital's records. */
	static JSONObject summaryStat(ApiRequest req) {
		req.requireUser();
		Store store = req.store();
		String hospitalId = statHospital(req);
		int orders = 0;
		for (Object o : store.list("orders")) {
			if (hospitalId.equals(Records.text((JSONObject) o, "HospitalId", "Hospital", "HospitalId"))) {
				orders++;
			}
		}
		JSONArray body = new JSONArray();
		body.add(Records.keyValue("人员总数", store.filter("users", "HospitalId", hospitalId).size()));
		body.add(Records.keyValue("科室数", store.filter("departments", "HospitalId", hospitalId).size()));
		body.add(Records.keyValue("设备数", store.filter("devices", "HospitalId", hospitalId).size()));
		body.add(Records.keyValue("工单总数", orders));
		body.add(Records.keyValue("检查记录", store.filter("checkResults", "HospitalId", hospitalId).size()));
		body.add(Records.keyValue("巡检记录", store.filter("examineResults", "HospitalId", hospitalId).size()));
		body.add(Records.keyValue("意见反馈", store.filter("doctorFeedbacks", "HospitalId", hospitalId).size()));
		body.add(Records.keyValue("隐患预警", store.filter("safetyFeedbacks", "HospitalId", hospitalId).size()));
		return Reply.ok("获取成功", body);
	}

	/** FetchBossOrderStatRun: HospitalId -> the hospital's orders, in total, by state and by work type. */
	static JSONObject orderStat(ApiRequest req) {
		req.requireUser();
		String hospitalId = statHospital(req);
		Map<String, Integer> byState = new LinkedHashMap<>();
		Map<String, Integer> byType = new LinkedHashMap<>();
		int total = 0;
		for (Object o : req.store().list("orders")) {
			JSONObject order = (JSONObject) o;
			if (hospitalId.equals(Records.text(order, "HospitalId", "Hospital", "HospitalId"))) {
				total++;
				byState.merge(String.valueOf(Records.text(order, "OrderStateName", "OrderState", "Name")), 1, Integer::sum);
				byType.merge(String.valueOf(Records.text(order, "WorkTypeName", "WorkType", "Name")), 1, Integer::sum);
			}
		}
		JSONArray body = new JSONArray();
		body.add(Records.keyValue("工单总数", total));
		for (Map.Entry<String, Integer> entry : byState.entrySet()) {
			body.add(Records.keyValue(entry.getKey(), entry.getValue()));
		}
		for (Map.Entry<String, Integer> entry : byType.entrySet()) {
			body.add(Records.keyValue(entry.getKey(), entry.getValue()));
		}
		return Reply.ok("获取成功", body);
	}

	/** FetchBossServeyStatRun: HospitalId -> star ratings of the hospital's orders. */
	static JSONObject serveyStat(ApiRequest req) {
		req.requireUser();
		String hospitalId = statHospital(req);
		int[] stars = new int[6];
		int rated = 0;
		int sum = 0;
		for (Object o : req.store().list("orders")) {
			JSONObject order = (JSONObject) o;
			int star = order.getIntValue("StarValue");
			if (hospitalId.equals(Records.text(order, "HospitalId", "Hospital", "HospitalId")) && star >= 1 && star <= 5) {
				stars[star]++;
				rated++;
				sum += star;
			}
		}
		JSONArray body = new JSONArray();
		body.add(Records.keyValue("已评价工单", rated));
		body.add(Records.keyValue("平均星级", rated == 0 ? "-" : String.format("%.1f", (double) sum / rated)));
		for (int star = 5; star >= 1; star--) {
			body.add(Records.keyValue(star + "星", stars[star]));
		}
		return Reply.ok("获取成功", body);
	}

	/** FetchWorkerStatRun -> counts of the signed-in user's own work. */
	static JSONObject workerStat(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		String userId = user.getString("UserId");
		int todos = 0;
		int openTodos = 0;
		for (Object o : store.list("todos")) {
			JSONObject todo = (JSONObject) o;
			if (userId.equals(Records.text(todo, "ToUserId", "ToUser", "UserId"))) {
				todos++;
				String state = Records.text(todo, "TodoStateMode", "TodoState", "Mode");
				if ("1".equals(state) || "2".equals(state)) {
					openTodos++;
				}
			}
		}
		long seconds = 0;
		for (Object o : store.filter("articleReads", "UserId", userId)) {
			seconds += ((JSONObject) o).getLongValue("Seconds");
		}
		JSONArray body = new JSONArray();
		body.add(Records.keyValue("我的待办", todos));
		body.add(Records.keyValue("未完成待办", openTodos));
		body.add(Records.keyValue("检查记录", store.filter("checkResults", "UserId", userId).size()));
		body.add(Records.keyValue("巡检记录", store.filter("examineResults", "UserId", userId).size()));
		body.add(Records.keyValue("设备维保登记", store.filter("deviceRecords", "UserId", userId).size()));
		body.add(Records.keyValue("我的反馈", store.filter("doctorFeedbacks", "UserId", userId).size()
				+ store.filter("safetyFeedbacks", "UserId", userId).size()));
		body.add(Records.keyValue("学习时长(分钟)", seconds / 60));
		return Reply.ok("获取成功", body);
	}

	private static String statHospital(ApiRequest req) {
		String hospitalId = req.required("HospitalId", "请选择医院");
		if (req.store().find("hospitals", "HospitalId", hospitalId) == null) {
			throw new ApiException(Reply.BAD_REQUEST, "医院不存在");
		}
		return hospitalId;
	}

	/** CourseRun: CATE_ID (empty = all), Offset, PageSize -> a page of articles, newest first, with their PDF. */
	static JSONObject articles(ApiRequest req) {
		req.requireUser();
		String category = req.param("CATE_ID");
		JSONArray matching = category == null ? req.store().list("articles") : req.store().filter("articles", "CATE_ID", category);
		JSONArray items = new JSONArray();
		for (Object o : Records.page(Records.newestFirst(matching, "CreateDatetime"), req.param("Offset"),
				Records.size(req.param("PageSize"), ARTICLE_PAGE))) {
			JSONObject article = (JSONObject) o;
			JSONObject item = new JSONObject(true);
			item.put("ID", article.getString("ID"));
			item.put("TITLE", article.getString("TITLE"));
			item.put("PATH", req.uploadUrl(article.getString("FileName")));
			item.put("Url", req.uploadUrl(article.getString("FileName")));
			items.add(item);
		}
		return Reply.ok("获取成功", items);
	}

	/** ArticlsReadTimeRun: id, seconds -> a stored reading record. */
	static JSONObject readTime(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONObject article = req.store().find("articles", "ID", req.required("id", "文章不存在"));
		if (article == null) {
			throw new ApiException(Reply.BAD_REQUEST, "文章不存在");
		}
		int seconds;
		try {
			seconds = Integer.parseInt(req.required("seconds", "阅读时长不能为空"));
		} catch (NumberFormatException e) {
			throw new ApiException(Reply.BAD_REQUEST, "阅读时长无效");
		}
		if (seconds < 0) {
			throw new ApiException(Reply.BAD_REQUEST, "阅读时长无效");
		}
		JSONObject read = new JSONObject(true);
		read.put("ReadId", req.store().nextId("articleReads", "ReadId"));
		read.put("ArticleId", article.getString("ID"));
		read.put("UserId", user.getString("UserId"));
		read.put("Seconds", seconds);
		read.put("CreateDatetime", Store.now());
		req.store().list("articleReads").add(read);
		return Reply.ok("提交成功", null);
	}

	/** GET_URLEXAM: the exams of the selected hospital with their questions. */
	static String examsPage(ApiRequest req) {
		JSONObject user = req.requireUser();
		StringBuilder body = new StringBuilder();
		for (Object o : req.store().filter("exams", "HospitalId", HomeRoutes.hospitalOf(req, user, "SelectHospitalId"))) {
			JSONObject exam = (JSONObject) o;
			body.append("<h4>").append(Html.esc(exam.getString("Title"))).append("</h4>")
					.append(Html.field("截止日期", exam.getString("Deadline"))).append("<ol>");
			for (Object question : exam.getJSONArray("Questions")) {
				body.append("<li>").append(Html.esc(question)).append("</li>");
			}
			body.append("</ol>");
		}
		return Html.page("试卷列表", body.length() == 0 ? "<p>暂无试卷</p>" : body.toString());
	}

	/** IMUserInfoRun: UserId -> that user (Users, without a token). */
	static JSONObject imUserInfo(ApiRequest req) {
		req.requireUser();
		JSONObject user = req.store().find("users", "UserId", req.required("UserId", "用户不存在"));
		if (user == null) {
			throw new ApiException(Reply.BAD_REQUEST, "用户不存在");
		}
		return Reply.ok("获取成功", UserRoutes.usersBody(req.store(), user, null));
	}

	/** IMGroupInfoRun: GroupId -> the meeting booking of that chat group (a "meetingOrders" record, MeetingOrderId = GroupId). */
	static JSONObject imGroupInfo(ApiRequest req) {
		req.requireUser();
		JSONObject meeting = req.store().find("meetingOrders", "MeetingOrderId", req.required("GroupId", "群组不存在"));
		if (meeting == null) {
			throw new ApiException(Reply.BAD_REQUEST, "群组不存在");
		}
		return Reply.ok("获取成功", MeetingRoutes.orderBody(req.store(), meeting));
	}

	private static JSONObject userOrEmpty(Store store, String userId) {
		JSONObject user = store.find("users", "UserId", userId);
		return user != null ? UserRoutes.usersBody(store, user, null) : new JSONObject();
	}
}
