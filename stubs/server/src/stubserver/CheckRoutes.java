// Part of the stand-in for the app's server: the routes for device checks and inspections.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Device checks at beacon places (plans, forms, results, offline upload, history), devices found by
 * QR code with their service records, and QR inspection sites with their forms and results.
 */
public final class CheckRoutes {

	private static final int HISTORY_PAGE = 10;

	private CheckRoutes() {
	}

	public static void register(Map<String, Handler> routes, Map<String, PageHandler> pages, Store store) {
		routes.put("api/FetchChecks", CheckRoutes::checks);
		routes.put("api/fetch_checks_cache", CheckRoutes::checks);
		routes.put("CheckResult/get_check_form", CheckRoutes::checkForm);
		routes.put("CheckResult/submit_check_form", CheckRoutes::submitCheck);
		routes.put("api/upload_all_check_device_cache", CheckRoutes::uploadCache);
		routes.put("api/FetchChecksHistory", CheckRoutes::historyByPlanType);
		routes.put("api/FetchChecksHistoryByFormId", CheckRoutes::historyByForm);
		routes.put("api/fetch_users_checks_history", CheckRoutes::historyByPlace);
		routes.put("api/fetch_all_device_by_ids", CheckRoutes::placesByBeacons);
		routes.put("api/FetchDeviceByQRCode", CheckRoutes::deviceByQRCode);
		routes.put("api/AddCheckDeviceRecord", CheckRoutes::addDeviceRecord);
		routes.put("api/FetchExamineSiteForm", CheckRoutes::examineForm);
		routes.put("api/SubmitExamineSiteForm", CheckRoutes::submitExamine);
		routes.put("api/FetchExamineHistory", CheckRoutes::examineHistory);

		pages.put("/api/CheckResult/show", CheckRoutes::checkResultPage);
		pages.put("/api/Device/info", CheckRoutes::deviceInfoPage);
		pages.put("/api/Device/history", CheckRoutes::deviceHistoryPage);
		pages.put("/api/Examine/show", CheckRoutes::examineResultPage);
		pages.put("/api/api/devicecheckresult", CheckRoutes::deviceLedgerPage);
		pages.put("/api/api/mgrcheckanlytics", req -> plansPage(req, null, "检查进度"));
		pages.put("/api/api/planAnlyticsByHospitalId", req -> plansPage(req, req.required("PlanTypeMode", "计划类型不能为空"), "计划统计"));
	}

	/**
	 * FetchChecksRun / Fetch_Checks_CacheRun: PlanTypeMode -> the open checks of the selected hospital:
	 * each form of each running plan of that type that has no result yet.
	 */
	static JSONObject checks(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		String planType = req.required("PlanTypeMode", "计划类型不能为空");
		String now = Store.now();
		JSONArray items = new JSONArray();
		for (Object o : store.filter("checkPlans", "HospitalId", HomeRoutes.hospitalOf(req, user, "SelectHospitalId"))) {
			JSONObject plan = (JSONObject) o;
			if (!planType.equals(plan.getString("PlanTypeMode")) || now.compareTo(plan.getString("start")) < 0
					|| now.compareTo(plan.getString("end")) > 0) {
				continue;
			}
			for (Object formId : plan.getJSONArray("BuildFormIds")) {
				if (!done(store, plan.getString("PlanId"), String.valueOf(formId))) {
					items.add(checkItem(store, plan, store.find("checkForms", "BuildFormId", String.valueOf(formId))));
				}
			}
		}
		return Reply.ok("获取成功", items);
	}

	private static JSONObject checkItem(Store store, JSONObject plan, JSONObject form) {
		JSONObject place = store.find("devicePlaces", "DevicePlaceId", form.getString("DevicePlaceId"));
		JSONObject item = new JSONObject(true);
		item.put("start", plan.getString("start"));
		item.put("end", plan.getString("end"));
		item.put("Name", form.getString("Name"));
		item.put("PlanId", plan.getString("PlanId"));
		item.put("BuildFormId", form.getString("BuildFormId"));
		item.put("Device", place.getString("Device"));
		item.put("Place", place.getString("Place"));
		item.put("FormTree", form.getJSONArray("FormTree"));
		return item;
	}

	private static boolean done(Store store, String planId, String formId) {
		for (Object o : store.filter("checkResults", "PlanId", planId)) {
			if (formId.equals(((JSONObject) o).getString("BuildFormId"))) {
				return true;
			}
		}
		return false;
	}

	/** FetchChecksSingleRun: formid -> the form's entries (FormTree). */
	static JSONObject checkForm(ApiRequest req) {
		req.requireUser();
		JSONObject form = req.store().find("checkForms", "BuildFormId", req.required("formid", "检查表不存在"));
		if (form == null) {
			throw new ApiException(Reply.BAD_REQUEST, "检查表不存在");
		}
		return Reply.ok("获取成功", form.getJSONArray("FormTree"));
	}

	/** FeedChecksSingleUploadRun: PlanTypeMode, formId, planId, data, Images[] -> a stored check result. */
	static JSONObject submitCheck(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		String planId = req.required("planId", "检查计划不存在");
		String formId = req.required("formId", "检查表不存在");
		JSONObject plan = checkTarget(store, planId, formId);
		String data = req.required("data", "检查内容不能为空");
		jsonObject(data, "检查内容无效");
		if (done(store, planId, formId)) {
			throw new ApiException(Reply.BAD_REQUEST, "该检查项已提交");
		}
		store.list("checkResults").add(newResult(store, plan, formId, user, data, Store.now(), req.files("Images[]")));
		return Reply.ok("提交成功", null);
	}

	/**
	 * check_upload_cacheRun: data = [{BuildFormId, PlanId, Content, CreateDateTime, Remark, ...}] ->
	 * the results checked offline; an item whose check already has a result is skipped.
	 */
	static JSONObject uploadCache(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONArray items;
		try {
			items = JSON.parseArray(req.required("data", "没有需要上传的记录"));
		} catch (JSONException e) {
			throw new ApiException(Reply.BAD_REQUEST, "上传数据无效");
		}
		if (items == null || items.isEmpty()) {
			throw new ApiException(Reply.BAD_REQUEST, "没有需要上传的记录");
		}
		for (Object o : items) {
			JSONObject item = (JSONObject) o;
			checkTarget(store, item.getString("PlanId"), item.getString("BuildFormId"));
			jsonObject(item.getString("Content"), "检查内容无效");
		}
		int stored = 0;
		for (Object o : items) {
			JSONObject item = (JSONObject) o;
			if (!done(store, item.getString("PlanId"), item.getString("BuildFormId"))) {
				JSONObject plan = store.find("checkPlans", "PlanId", item.getString("PlanId"));
				String when = item.getString("CreateDateTime") != null ? item.getString("CreateDateTime") : Store.now();
				JSONObject result = newResult(store, plan, item.getString("BuildFormId"), user, item.getString("Content"), when,
						new ArrayList<>());
				result.put("Remark", item.getString("Remark") != null ? item.getString("Remark") : "");
				store.list("checkResults").add(result);
				stored++;
			}
		}
		return Reply.ok("上传成功，共" + stored + "条", null);
	}

	/** The plan of planId when it holds the form formId, else an error reply. */
	private static JSONObject checkTarget(Store store, String planId, String formId) {
		JSONObject plan = store.find("checkPlans", "PlanId", planId);
		if (plan == null) {
			throw new ApiException(Reply.BAD_REQUEST, "检查计划不存在");
		}
		if (formId == null || !plan.getJSONArray("BuildFormIds").contains(formId)) {
			throw new ApiException(Reply.BAD_REQUEST, "检查表不存在");
		}
		return plan;
	}

	private static JSONObject newResult(Store store, JSONObject plan, String formId, JSONObject user, String content,
			String when, List<String> images) {
		JSONObject result = new JSONObject(true);
		result.put("CheckResultId", store.nextId("checkResults", "CheckResultId"));
		result.put("PlanId", plan.getString("PlanId"));
		result.put("BuildFormId", formId);
		result.put("HospitalId", plan.getString("HospitalId"));
		result.put("PlanTypeMode", plan.getIntValue("PlanTypeMode"));
		result.put("UserId", user.getString("UserId"));
		result.put("Content", content);
		result.put("Remark", "");
		result.put("Images", new JSONArray(new ArrayList<>(images)));
		result.put("CreateDateTime", when);
		return result;
	}

	private static JSONObject jsonObject(String text, String msg) {
		try {
			JSONObject object = text == null ? null : JSON.parseObject(text);
			if (object == null) {
				throw new ApiException(Reply.BAD_REQUEST, msg);
			}
			return object;
		} catch (JSONException | ClassCastException e) {
			throw new ApiException(Reply.BAD_REQUEST, msg);
		}
	}

	/** FetchChecksHistoryRun: Offset, PlanTypeMode -> the user's own results of that plan type, newest first. */
	static JSONObject historyByPlanType(ApiRequest req) {
		JSONObject user = req.requireUser();
		String planType = req.required("PlanTypeMode", "计划类型不能为空");
		JSONArray results = new JSONArray();
		for (Object o : req.store().filter("checkResults", "UserId", user.getString("UserId"))) {
			if (planType.equals(((JSONObject) o).getString("PlanTypeMode"))) {
				results.add(o);
			}
		}
		return Reply.ok("获取成功", historyItems(req, results, HISTORY_PAGE));
	}

	/** FetchHistoryChecksRun: Offset, BuildFormId -> every result of that form, newest first. */
	static JSONObject historyByForm(ApiRequest req) {
		req.requireUser();
		String formId = req.required("BuildFormId", "检查表不存在");
		return Reply.ok("获取成功", historyItems(req, req.store().filter("checkResults", "BuildFormId", formId), HISTORY_PAGE));
	}

	/** FetchChecksHistoryUsersRun: Offset, PageSize, DevicePlaceId -> every result at that place, newest first. */
	static JSONObject historyByPlace(ApiRequest req) {
		req.requireUser();
		String placeId = req.required("DevicePlaceId", "检查点不存在");
		JSONArray results = new JSONArray();
		for (Object o : req.store().list("checkResults")) {
			JSONObject form = req.store().find("checkForms", "BuildFormId", ((JSONObject) o).getString("BuildFormId"));
			if (form != null && placeId.equals(form.getString("DevicePlaceId"))) {
				results.add(o);
			}
		}
		return Reply.ok("获取成功", historyItems(req, results, Records.size(req.param("PageSize"), HISTORY_PAGE)));
	}

	private static JSONArray historyItems(ApiRequest req, JSONArray results, int size) {
		JSONArray items = new JSONArray();
		for (Object o : Records.page(Records.newestFirst(results, "CreateDateTime"), req.param("Offset"), size)) {
			JSONObject result = (JSONObject) o;
			JSONObject user = req.store().find("users", "UserId", result.getString("UserId"));
			JSONObject item = new JSONObject(true);
			item.put("Url", req.url("api/CheckResult/show?token=" + req.token() + "&id=" + result.getString("CheckResultId")));
			item.put("CheckResultId", result.getString("CheckResultId"));
			item.put("BuildFormId", result.getString("BuildFormId"));
			item.put("PlanId", result.getString("PlanId"));
			item.put("UserName", user != null ? user.getString("Realname") : "");
			item.put("CreateDateTime", result.getString("CreateDateTime"));
			items.add(item);
		}
		return items;
	}

	/** FetchDeviceByIDSRun: ToDeviceIds (beacon minors), ToMacs (JSON arrays) -> the check places of the selected hospital they mark. */
	static JSONObject placesByBeacons(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONArray minors;
		JSONArray macs;
		try {
			minors = JSON.parseArray(req.param("ToDeviceIds") != null ? req.param("ToDeviceIds") : "[]");
			macs = JSON.parseArray(req.param("ToMacs") != null ? req.param("ToMacs") : "[]");
		} catch (JSONException e) {
			throw new ApiException(Reply.BAD_REQUEST, "设备参数无效");
		}
		JSONArray items = new JSONArray();
		for (Object o : req.store().filter("devicePlaces", "HospitalId", HomeRoutes.hospitalOf(req, user, "SelectHospitalId"))) {
			JSONObject place = (JSONObject) o;
			boolean seen = minors.contains(place.getString("Device"));
			for (Object mac : macs) {
				seen |= String.valueOf(mac).equalsIgnoreCase(place.getString("Mac"));
			}
			if (seen) {
				JSONObject item = new JSONObject(true);
				item.put("Place", place.getString("Place"));
				item.put("DevicePlaceId", place.getString("DevicePlaceId"));
				item.put("Device", place.getString("Device"));
				item.put("CreateDate", place.getString("CreateDate"));
				item.put("Content", place.getString("Content"));
				item.put("HospitalId", place.getString("HospitalId"));
				items.add(item);
			}
		}
		return Reply.ok("获取成功", items);
	}

	/** FetchDeviceByQRCodeRun: QRCode -> the device of the selected hospital with that code, with its info and history page URLs. */
	static JSONObject deviceByQRCode(ApiRequest req) {
		JSONObject user = req.requireUser();
		String code = req.required("QRCode", "扫码结果为空");
		for (Object o : req.store().filter("devices", "HospitalId", HomeRoutes.hospitalOf(req, user, "SelectHospitalId"))) {
			JSONObject device = (JSONObject) o;
			if (code.equals(device.getString("QRCode"))) {
				String query = "?token=" + req.token() + "&id=" + device.getString("DeviceID");
				JSONObject body = new JSONObject(true);
				body.put("DeviceID", device.getString("DeviceID"));
				body.put("Name", device.getString("Name"));
				body.put("QRCode", device.getString("QRCode"));
				body.put("InfoUrl", req.url("api/Device/info" + query));
				body.put("HistoryUrl", req.url("api/Device/history" + query));
				return Reply.ok("获取成功", body);
			}
		}
		throw new ApiException(Reply.BAD_REQUEST, "未找到该设备");
	}

	/** AddCheckDeviceRecordRun: DeviceID, Content -> a stored service record of the device. */
	static JSONObject addDeviceRecord(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONObject device = req.store().find("devices", "DeviceID", req.required("DeviceID", "设备不存在"));
		if (device == null) {
			throw new ApiException(Reply.BAD_REQUEST, "设备不存在");
		}
		String content = req.required("Content", "请填写内容");
		JSONObject record = new JSONObject(true);
		record.put("RecordId", req.store().nextId("deviceRecords", "RecordId"));
		record.put("DeviceID", device.getString("DeviceID"));
		record.put("UserId", user.getString("UserId"));
		record.put("Content", content);
		record.put("CreateDatetime", Store.now());
		req.store().list("deviceRecords").add(record);
		return Reply.ok("提交成功", null);
	}

	/** FetchExamineSiteFormQRCodeRun: QRCode -> the inspection form of the selected hospital's site with that code. */
	static JSONObject examineForm(ApiRequest req) {
		JSONObject user = req.requireUser();
		String code = req.required("QRCode", "扫码结果为空");
		for (Object o : req.store().filter("examineSites", "HospitalId", HomeRoutes.hospitalOf(req, user, "SelectHospitalId"))) {
			JSONObject site = (JSONObject) o;
			if (code.equals(site.getString("QRCode"))) {
				JSONObject form = req.store().find("examineForms", "ExamineSiteID", site.getString("ExamineSiteID"));
				if (form == null) {
					throw new ApiException(Reply.BAD_REQUEST, "该巡检点没有巡检表");
				}
				JSONObject body = new JSONObject(true);
				body.put("ExamineSiteFormID", form.getString("ExamineSiteFormID"));
				body.put("ExamineSite", siteBody(site));
				body.put("options", form.getJSONArray("options"));
				return Reply.ok("获取成功", body);
			}
		}
		throw new ApiException(Reply.BAD_REQUEST, "未找到该巡检点");
	}

	private static JSONObject siteBody(JSONObject site) {
		JSONObject body = new JSONObject(true);
		body.put("ExamineSiteID", site.getString("ExamineSiteID"));
		body.put("Name", site.getString("Name"));
		return body;
	}

	/** WorkUploadRun: Result ({optionId: true/false}), Content, ExamineSiteID, ExamineSiteFormID, Images[] -> a stored inspection. */
	static JSONObject submitExamine(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONObject site = store.find("examineSites", "ExamineSiteID", req.required("ExamineSiteID", "巡检点不存在"));
		if (site == null) {
			throw new ApiException(Reply.BAD_REQUEST, "巡检点不存在");
		}
		JSONObject form = store.find("examineForms", "ExamineSiteFormID", req.required("ExamineSiteFormID", "巡检表不存在"));
		if (form == null || !site.getString("ExamineSiteID").equals(form.getString("ExamineSiteID"))) {
			throw new ApiException(Reply.BAD_REQUEST, "巡检表不存在");
		}
		String result = req.param("Result") != null ? req.param("Result") : "{}";
		JSONObject options = jsonObject(result, "巡检结果无效");
		String content = req.param("Content");
		if (!options.containsValue(true) && content == null && req.files("Images[]").isEmpty()) {
			throw new ApiException(Reply.BAD_REQUEST, "内容不能为空");
		}
		JSONObject record = new JSONObject(true);
		record.put("ExamineResultID", store.nextId("examineResults", "ExamineResultID"));
		record.put("ExamineSiteID", site.getString("ExamineSiteID"));
		record.put("ExamineSiteFormID", form.getString("ExamineSiteFormID"));
		record.put("HospitalId", site.getString("HospitalId"));
		record.put("UserId", user.getString("UserId"));
		record.put("Result", result);
		record.put("Content", content != null ? content : "");
		record.put("Images", new JSONArray(new ArrayList<>(req.files("Images[]"))));
		record.put("CreateDateTime", Store.now());
		store.list("examineResults").add(record);
		return Reply.ok("提交成功", null);
	}

	/** WorkQRFetchHistoryChecksRun: Offset, ExamineSiteID -> that site's inspections, or with no site the user's own; newest first. */
	static JSONObject examineHistory(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		String siteId = req.param("ExamineSiteID");
		JSONArray results = siteId != null ? store.filter("examineResults", "ExamineSiteID", siteId)
				: store.filter("examineResults", "UserId", user.getString("UserId"));
		JSONArray items = new JSONArray();
		for (Object o : Records.page(Records.newestFirst(results, "CreateDateTime"), req.param("Offset"), HISTORY_PAGE)) {
			JSONObject result = (JSONObject) o;
			JSONObject item = new JSONObject(true);
			item.put("CreateDateTime", result.getString("CreateDateTime"));
			item.put("ExamineSite", siteBody(store.find("examineSites", "ExamineSiteID", result.getString("ExamineSiteID"))));
			item.put("Url", req.url("api/Examine/show?token=" + req.token() + "&id=" + result.getString("ExamineResultID")));
			items.add(item);
		}
		return Reply.ok("获取成功", items);
	}

	/** A check result's page (history Url): token, id. */
	static String checkResultPage(ApiRequest req) {
		req.requireUser();
		Store store = req.store();
		JSONObject result = store.find("checkResults", "CheckResultId", req.param("id"));
		if (result == null) {
			throw new ApiException(Reply.BAD_REQUEST, "检查记录不存在");
		}
		JSONObject plan = store.find("checkPlans", "PlanId", result.getString("PlanId"));
		JSONObject form = store.find("checkForms", "BuildFormId", result.getString("BuildFormId"));
		JSONObject place = store.find("devicePlaces", "DevicePlaceId", form.getString("DevicePlaceId"));
		JSONObject user = store.find("users", "UserId", result.getString("UserId"));
		JSONObject values = JSON.parseObject(result.getString("Content"));
		List<String[]> rows = new ArrayList<>();
		for (Object o : form.getJSONArray("FormTree")) {
			JSONObject entry = (JSONObject) o;
			String value = values.getString(entry.getString("ExBuildFormId"));
			if (entry.getIntValue("Type") == 1) {
				value = "on".equals(value) ? "✔" : "✘";
			}
			rows.add(new String[] { entry.getString("Content"), value != null ? value : "" });
		}
		return Html.page(form.getString("Name"), Html.field("检查计划", plan.getString("Name"))
				+ Html.field("检查点", place.getString("Place")) + Html.field("检查人", user != null ? user.getString("Realname") : "")
				+ Html.field("检查时间", result.getString("CreateDateTime")) + Html.table(rows, "检查项", "结果")
				+ Html.field("备注", result.getString("Remark")) + Html.media(Records.urls(req, result, "Images"), List.of()));
	}

	/** A device's info page (InfoUrl): token, id. */
	static String deviceInfoPage(ApiRequest req) {
		req.requireUser();
		JSONObject device = device(req);
		JSONObject department = req.store().find("departments", "DepartmentId", device.getString("DepartmentId"));
		return Html.page(device.getString("Name"), Html.field("设备编码", device.getString("QRCode"))
				+ Html.field("型号", device.getString("Model")) + Html.field("所在位置", device.getString("Place"))
				+ Html.field("使用科室", department != null ? department.getString("Name") : "")
				+ Html.field("购置日期", device.getString("BuyDate"))
				+ Html.field("维保登记", req.store().filter("deviceRecords", "DeviceID", device.getString("DeviceID")).size() + " 条"));
	}

	/** A device's service records page (HistoryUrl): token, id. */
	static String deviceHistoryPage(ApiRequest req) {
		req.requireUser();
		JSONObject device = device(req);
		List<String[]> rows = new ArrayList<>();
		for (Object o : Records.newestFirst(req.store().filter("deviceRecords", "DeviceID", device.getString("DeviceID")), "CreateDatetime")) {
			JSONObject record = (JSONObject) o;
			JSONObject user = req.store().find("users", "UserId", record.getString("UserId"));
			rows.add(new String[] { record.getString("CreateDatetime"), user != null ? user.getString("Realname") : "",
					record.getString("Content") });
		}
		return Html.page(device.getString("Name") + " 维保记录", Html.table(rows, "时间", "登记人", "内容"));
	}

	private static JSONObject device(ApiRequest req) {
		JSONObject device = req.store().find("devices", "DeviceID", req.param("id"));
		if (device == null) {
			throw new ApiException(Reply.BAD_REQUEST, "设备不存在");
		}
		return device;
	}

	/** An inspection's page (history Url): token, id. */
	static String examineResultPage(ApiRequest req) {
		req.requireUser();
		Store store = req.store();
		JSONObject result = store.find("examineResults", "ExamineResultID", req.param("id"));
		if (result == null) {
			throw new ApiException(Reply.BAD_REQUEST, "巡检记录不存在");
		}
		JSONObject site = store.find("examineSites", "ExamineSiteID", result.getString("ExamineSiteID"));
		JSONObject form = store.find("examineForms", "ExamineSiteFormID", result.getString("ExamineSiteFormID"));
		JSONObject user = store.find("users", "UserId", result.getString("UserId"));
		JSONObject values = JSON.parseObject(result.getString("Result"));
		List<String[]> rows = new ArrayList<>();
		for (Object o : form.getJSONArray("options")) {
			JSONObject option = (JSONObject) o;
			if (option.getIntValue("ExamineOPType") == 1) {
				rows.add(new String[] { option.getString("Name"),
						values.getBooleanValue(option.getString("ExamineFormOptionID")) ? "✔" : "✘" });
			}
		}
		return Html.page(site.getString("Name"), Html.field("巡检人", user != null ? user.getString("Realname") : "")
				+ Html.field("巡检时间", result.getString("CreateDateTime")) + Html.table(rows, "巡检项", "结果")
				+ Html.field("说明", result.getString("Content")) + Html.media(Records.urls(req, result, "Images"), List.of()));
	}

	/** GET_URL_devicecheckresult: the selected hospital's devices with their service records, and its check places with their results. */
	static String deviceLedgerPage(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		String hospitalId = HomeRoutes.hospitalOf(req, user, "SelectHospitalId");
		List<String[]> devices = new ArrayList<>();
		for (Object o : store.filter("devices", "HospitalId", hospitalId)) {
			JSONObject device = (JSONObject) o;
			JSONArray records = Records.newestFirst(store.filter("deviceRecords", "DeviceID", device.getString("DeviceID")), "CreateDatetime");
			devices.add(new String[] { device.getString("Name"), device.getString("Model"), device.getString("Place"),
					String.valueOf(records.size()), records.isEmpty() ? "" : records.getJSONObject(0).getString("CreateDatetime") });
		}
		List<String[]> places = new ArrayList<>();
		for (Object o : store.filter("devicePlaces", "HospitalId", hospitalId)) {
			JSONObject place = (JSONObject) o;
			int count = 0;
			for (Object f : store.filter("checkForms", "DevicePlaceId", place.getString("DevicePlaceId"))) {
				count += store.filter("checkResults", "BuildFormId", ((JSONObject) f).getString("BuildFormId")).size();
			}
			places.add(new String[] { place.getString("Place"), String.valueOf(count) });
		}
		return Html.page("设备台账统计", Html.table(devices, "设备", "型号", "位置", "维保登记", "最近登记")
				+ "<h4>检查点</h4>" + Html.table(places, "检查点", "检查记录"));
	}

	/** Check progress of the hospital's plans (all of them, or those of planType): forms done of forms planned. */
	static String plansPage(ApiRequest req, String planType, String title) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		List<String[]> rows = new ArrayList<>();
		for (Object o : store.filter("checkPlans", "HospitalId", HomeRoutes.hospitalOf(req, user, "hospitalId"))) {
			JSONObject plan = (JSONObject) o;
			if (planType != null && !planType.equals(plan.getString("PlanTypeMode"))) {
				continue;
			}
			int doneCount = 0;
			for (Object formId : plan.getJSONArray("BuildFormIds")) {
				doneCount += done(store, plan.getString("PlanId"), String.valueOf(formId)) ? 1 : 0;
			}
			int total = plan.getJSONArray("BuildFormIds").size();
			rows.add(new String[] { plan.getString("Name"), planTypeName(plan.getIntValue("PlanTypeMode")),
					plan.getString("start").substring(0, 10) + " ~ " + plan.getString("end").substring(0, 10),
					doneCount + "/" + total, (total == 0 ? 0 : doneCount * 100 / total) + "%" });
		}
		return Html.page(title, Html.table(rows, "计划", "类型", "周期", "已检/应检", "完成率"));
	}

	private static String planTypeName(int mode) {
		switch (mode) {
		case 1:
			return "日常巡查";
		case 2:
			return "定期保养";
		case 3:
			return "专项检查";
		case 4:
			return "节假日检查";
		default:
			return "";
		}
	}
}
