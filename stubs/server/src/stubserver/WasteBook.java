// Part of the stand-in for the app's server: the records of one kind of waste.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * The records of one kind of waste, medical ("MED") or kitchen ("LIVE"), kept under the seed keys
 * xxxWasteDevices (collection points of the hospital's departments), xxxWasteTypes, xxxWeights
 * (scales) and xxxWasteOrders (the weighed records; State 1 = waiting for the receiver's signature,
 * 2 = signed). Field names follow the app's beans: MED_WASTE_DEVICE_ID, LIVE_WASTE_TYPE_ID, ...
 */
final class WasteBook {

	static final String UNSIGNED = "1";
	static final String SIGNED = "2";

	/** "MED" or "LIVE": the start of the beans' field names. */
	private final String prefix;
	/** "med" or "live": the start of the seed keys. */
	private final String key;
	/** The first letters of a record's serial number. */
	private final String serial;
	private final String title;

	WasteBook(String prefix, String key, String serial, String title) {
		this.prefix = prefix;
		this.key = key;
		this.serial = serial;
		this.title = title;
	}

	String devices() {
		return key + "WasteDevices";
	}

	String types() {
		return key + "WasteTypes";
	}

	String scales() {
		return key + "Weights";
	}

	String orders() {
		return key + "WasteOrders";
	}

	String deviceId() {
		return prefix + "_WASTE_DEVICE_ID";
	}

	String typeId() {
		return prefix + "_WASTE_TYPE_ID";
	}

	/** The hospital's collection points with their department (HEAD_DEP), beacon (DEVICE) and QRCODE. */
	JSONArray addressList(Store store, JSONObject user) {
		JSONArray body = new JSONArray();
		for (Object o : store.filter(devices(), "HospitalId", user.getString("HospitalId"))) {
			JSONObject device = (JSONObject) o;
			JSONObject item = new JSONObject(true);
			item.put(deviceId(), device.getString(deviceId()));
			item.put("ADDRESS", device.getString("ADDRESS"));
			item.put("HEAD_DEP", departmentName(store, device));
			item.put("DEVICE", device.getString("DEVICE"));
			item.put("QRCODE", device.getString("QRCODE"));
			body.add(item);
		}
		return body;
	}

	/** The hospital's scales of a mode ("net": weighed through the weight service, "bluetooth"). */
	JSONArray scaleList(Store store, JSONObject user, String mode) {
		JSONArray body = new JSONArray();
		for (Object o : store.filter(scales(), "HospitalId", user.getString("HospitalId"))) {
			JSONObject scale = (JSONObject) o;
			if (mode.equals(scale.getString("Mode"))) {
				JSONObject item = new JSONObject(true);
				item.put(prefix + "_WEIGHT_ID", scale.getString(prefix + "_WEIGHT_ID"));
				item.put("NAME", scale.getString("NAME"));
				item.put("GWSN", scale.getString("GWSN"));
				item.put("PRINTER", scale.getString("PRINTER"));
				body.add(item);
			}
		}
		return body;
	}

	/** Stores a new record for the user's hospital and gives it; weight "" is kept as not weighed. */
	JSONObject create(Store store, JSONObject user, String typeId, String deviceId, String weight, String cutting) {
		if (store.find(types(), typeId(), typeId) == null) {
			throw new ApiException(Reply.BAD_REQUEST, "垃圾类型不存在");
		}
		JSONObject device = store.find(devices(), deviceId(), deviceId);
		if (device == null || !user.getString("HospitalId").equals(device.getString("HospitalId"))) {
			throw new ApiException(Reply.BAD_REQUEST, "科室不存在");
		}
		if (!weight.isEmpty() && !(weight.matches("\\d{1,6}(\\.\\d{1,3})?") && Double.parseDouble(weight) > 0)) {
			throw new ApiException(Reply.BAD_REQUEST, "重量格式不正确");
		}
		if (cutting != null && !cutting.isEmpty() && !cutting.matches("\\d{1,4}")) {
			throw new ApiException(Reply.BAD_REQUEST, "箱数格式不正确");
		}
		String now = Store.now();
		int sameDay = 0;
		for (Object o : store.filter(orders(), "HospitalId", user.getString("HospitalId"))) {
			if (((JSONObject) o).getString("CREATE_TIME").startsWith(now.substring(0, 10))) {
				sameDay++;
			}
		}
		JSONObject order = new JSONObject(true);
		order.put("ORDER_ID", store.nextId(orders(), "ORDER_ID"));
		order.put("SER_NUMBER", serial + now.substring(0, 10).replace("-", "") + String.format("%03d", sameDay + 1));
		order.put("HospitalId", user.getString("HospitalId"));
		order.put(typeId(), typeId);
		order.put(deviceId(), deviceId);
		order.put("WEIGHT_VALUE", weight);
		if (cutting != null) {
			order.put("CUTTING", cutting);
		}
		order.put("CREATE_TIME", now);
		order.put("CreateUserId", user.getString("UserId"));
		order.put("State", UNSIGNED);
		order.put("SIGN_FILE", "");
		order.put("SIGN_CONTENT", "");
		order.put("SIGN_TIME", "");
		order.put("SignUserId", "");
		store.list(orders()).add(order);
		return order;
	}

	/** The reply body of a created record: SER_NUMBER, CREATE_TIME, ORDER_ID. */
	static JSONObject createdBody(JSONObject order) {
		JSONObject body = new JSONObject(true);
		body.put("SER_NUMBER", order.getString("SER_NUMBER"));
		body.put("CREATE_TIME", order.getString("CREATE_TIME"));
		body.put("ORDER_ID", order.getString("ORDER_ID"));
		return body;
	}

	/** The record of ORDER_ID in the user's hospital, or an error reply. */
	JSONObject order(Store store, JSONObject user, String orderId) {
		JSONObject order = store.find(orders(), "ORDER_ID", orderId);
		if (order == null || !user.getString("HospitalId").equals(order.getString("HospitalId"))) {
			throw new ApiException(Reply.BAD_REQUEST, "未找到该单");
		}
		return order;
	}

	/** The hospital's records, latest first. */
	List<JSONObject> hospitalOrders(Store store, JSONObject user) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : store.filter(orders(), "HospitalId", user.getString("HospitalId"))) {
			list.add((JSONObject) o);
		}
		Collections.reverse(list);
		return list;
	}

	/** UpdateWasteLiveRun: CODE (the record), SIGNBIT (a base64 image, or an uploaded file), CONTENT. */
	JSONObject sign(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONObject order = order(store, user, req.required("CODE", "单号不能为空"));
		if (SIGNED.equals(order.getString("State"))) {
			throw new ApiException(Reply.BAD_REQUEST, "该单已签名");
		}
		String file;
		if (!req.files("SIGNBIT").isEmpty()) {
			file = req.files("SIGNBIT").get(0);
		} else {
			String base64 = req.required("SIGNBIT", "签名不能为空");
			byte[] image;
			try {
				image = Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1));
			} catch (IllegalArgumentException e) {
				throw new ApiException(Reply.BAD_REQUEST, "签名图片格式不正确");
			}
			if (image.length == 0) {
				throw new ApiException(Reply.BAD_REQUEST, "签名不能为空");
			}
			file = Store.randomString("0123456789abcdef", 16) + ".png";
			try {
				Files.write(store.uploadDir().toPath().resolve(file), image);
			} catch (IOException e) {
				throw new ApiException(Reply.BAD_REQUEST, "签名保存失败");
			}
		}
		order.put("State", SIGNED);
		order.put("SIGN_FILE", file);
		order.put("SIGN_CONTENT", req.param("CONTENT") != null ? req.param("CONTENT") : "");
		order.put("SIGN_TIME", Store.now());
		order.put("SignUserId", user.getString("UserId"));
		return Reply.ok("签名成功", null);
	}

	/** The page a scanned record code opens (query id): the record and its signature. */
	String checkPage(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		String id = req.param("id");
		JSONObject order = id == null ? null : store.find(orders(), "ORDER_ID", id);
		if (order == null || !user.getString("HospitalId").equals(order.getString("HospitalId"))) {
			return Html.page("验证结果", "<p>未找到该单：" + Html.esc(id) + "</p>");
		}
		StringBuilder sb = new StringBuilder("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\">\n");
		row(sb, "单号", order.getString("ORDER_ID"));
		row(sb, "流水号", order.getString("SER_NUMBER"));
		row(sb, "类型", typeName(store, order));
		row(sb, "科室", address(store, order));
		row(sb, "重量", weightText(order));
		if (order.containsKey("CUTTING")) {
			row(sb, "箱数", order.getString("CUTTING"));
		}
		row(sb, "登记人", realname(store, order.getString("CreateUserId")));
		row(sb, "登记时间", order.getString("CREATE_TIME"));
		row(sb, "状态", SIGNED.equals(order.getString("State")) ? "已签名" : "待签名");
		if (SIGNED.equals(order.getString("State"))) {
			row(sb, "签名人", realname(store, order.getString("SignUserId")));
			row(sb, "签名时间", order.getString("SIGN_TIME"));
			row(sb, "备注", order.getString("SIGN_CONTENT"));
		}
		sb.append("</table>\n");
		String file = order.getString("SIGN_FILE");
		if (file != null && !file.isEmpty()) {
			sb.append("<p><img src=\"").append(Html.esc(req.uploadUrl(file))).append("\" alt=\"签名\" width=\"300\"></p>\n");
		}
		return Html.page("验证结果", sb.toString());
	}

	/** The page of the hospital's records (query token and SelectHospitalId), latest first. */
	String listPage(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONObject hospital = store.find("hospitals", "HospitalId", user.getString("HospitalId"));
		List<JSONObject> orders = hospitalOrders(store, user);
		double total = 0;
		StringBuilder sb = new StringBuilder();
		sb.append("<p>").append(Html.esc(hospital != null ? hospital.getString("Name") : "")).append("</p>\n");
		sb.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\">\n<tr><th>流水号</th><th>类型</th><th>科室</th>"
				+ "<th>重量</th><th>登记人</th><th>时间</th><th>状态</th></tr>\n");
		for (JSONObject order : orders) {
			sb.append("<tr><td>").append(Html.esc(order.getString("SER_NUMBER")))
					.append("</td><td>").append(Html.esc(typeName(store, order)))
					.append("</td><td>").append(Html.esc(address(store, order)))
					.append("</td><td>").append(Html.esc(weightText(order)))
					.append("</td><td>").append(Html.esc(realname(store, order.getString("CreateUserId"))))
					.append("</td><td>").append(Html.esc(order.getString("CREATE_TIME")))
					.append("</td><td>").append(SIGNED.equals(order.getString("State")) ? "已签名" : "待签名")
					.append("</td></tr>\n");
			if (!order.getString("WEIGHT_VALUE").isEmpty()) {
				total += Double.parseDouble(order.getString("WEIGHT_VALUE"));
			}
		}
		sb.append("</table>\n<p>共 ").append(orders.size()).append(" 单，合计 ")
				.append(String.format("%.2f", total)).append(" kg</p>");
		return Html.page(title, sb.toString());
	}

	String typeName(Store store, JSONObject order) {
		JSONObject type = store.find(types(), typeId(), order.getString(typeId()));
		return type != null ? type.getString("NAME") : "";
	}

	private String address(Store store, JSONObject order) {
		JSONObject device = store.find(devices(), deviceId(), order.getString(deviceId()));
		return device != null ? device.getString("ADDRESS") + "(" + departmentName(store, device) + ")" : "";
	}

	private static String departmentName(Store store, JSONObject device) {
		JSONObject department = store.find("departments", "DepartmentId", device.getString("DepartmentId"));
		return department != null ? department.getString("Name") : "";
	}

	private static String weightText(JSONObject order) {
		return order.getString("WEIGHT_VALUE").isEmpty() ? "未称重" : order.getString("WEIGHT_VALUE") + "kg";
	}

	private static String realname(Store store, String userId) {
		JSONObject user = store.find("users", "UserId", userId);
		return user != null ? user.getString("Realname") : "";
	}

	private static void row(StringBuilder sb, String name, String value) {
		sb.append("<tr><th>").append(name).append("</th><td>").append(Html.esc(value)).append("</td></tr>\n");
	}
}
