// Part of the stand-in for the app's server: the routes for medical waste.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Medical waste: collection points, waste types, scales, weighed records, the receiver's
 * signature, and the web pages of the records. Records belong to the signed-in user's hospital.
 */
public final class MedWasteRoutes {

	static final WasteBook BOOK = new WasteBook("MED", "med", "YF", "医疗废物记录");

	private MedWasteRoutes() {
	}

	public static void register(Map<String, Handler> routes, Map<String, PageHandler> pages, Store store) {
		// MedWasteAddressRun -> List<MedWasteItem>
		routes.put("Medwaste/get_all_address", req -> Reply.ok("获取成功", BOOK.addressList(store, req.requireUser())));
		// MedWasteTypeRun -> all types; MedWasteBluetoothTypeRun -> the types weighed on Bluetooth scales
		routes.put("Medwaste/get_all_type", req -> types(req, false));
		routes.put("Medwaste/get_all_bluetooth_type", req -> types(req, true));
		// MedWasteWeightTypeRun -> the weight service's scales (GWSN = gateway serial)
		routes.put("Medweight/get_all_type", req -> Reply.ok("获取成功", BOOK.scaleList(store, req.requireUser(), "net")));
		// MedWasteWeightBluetoothTypeRun -> Bluetooth scales (GWSN) with their printers (PRINTER)
		routes.put("Medweight/get_all_blue_type", req -> Reply.ok("获取成功", BOOK.scaleList(store, req.requireUser(), "bluetooth")));
		routes.put("Medwaste/create", MedWasteRoutes::create);
		routes.put("Medwaste/get_oder_info", MedWasteRoutes::orderInfo);
		routes.put("Medwaste/get_fetch_waste", MedWasteRoutes::signList);
		// UpdateWasteLiveRun from SignAct with MODE "waste"
		routes.put("Medwaste/checkwaste", BOOK::sign);
		// GET_URL_MEDWASTE and get_wasteQRCodeResult_url (WasteCheckAct, WasteQRCodeAct, SignMedwasteAct)
		pages.put("/api/Medwaste/time", BOOK::listPage);
		pages.put("/api/Medwaste/check", BOOK::checkPage);
	}

	static JSONObject types(ApiRequest req, boolean bluetooth) {
		req.requireUser();
		JSONArray body = new JSONArray();
		for (Object o : req.store().list(BOOK.types())) {
			JSONObject type = (JSONObject) o;
			if (!bluetooth || type.getBooleanValue("Bluetooth")) {
				JSONObject item = new JSONObject(true);
				item.put("MED_WASTE_TYPE_ID", type.getString("MED_WASTE_TYPE_ID"));
				item.put("NAME", type.getString("NAME"));
				body.add(item);
			}
		}
		return Reply.ok("获取成功", body);
	}

	/** WasteCreateRun: MedWasteTypeId, MedWasteDeviceId, Weight and Cutting (box count; both may be ""). */
	static JSONObject create(ApiRequest req) {
		JSONObject user = req.requireUser();
		String typeId = req.required("MedWasteTypeId", "请选择医废类型");
		String deviceId = req.required("MedWasteDeviceId", "请选择科室");
		String weight = req.param("Weight") != null ? req.param("Weight") : "";
		String cutting = req.param("Cutting") != null ? req.param("Cutting") : "";
		JSONObject order = BOOK.create(req.store(), user, typeId, deviceId, weight, cutting);
		return Reply.ok("提交成功", WasteBook.createdBody(order));
	}

	/** WasteOrderInfoRun: order_id -> WASTE_NAME, ORDER_ID, CREATE_TIME, SER_NUMBER. */
	static JSONObject orderInfo(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONObject order = BOOK.order(req.store(), user, req.required("order_id", "单号不能为空"));
		JSONObject body = new JSONObject(true);
		body.put("WASTE_NAME", BOOK.typeName(req.store(), order));
		body.put("ORDER_ID", order.getString("ORDER_ID"));
		body.put("CREATE_TIME", order.getString("CREATE_TIME"));
		body.put("SER_NUMBER", order.getString("SER_NUMBER"));
		return Reply.ok("获取成功", body);
	}

	/** FetchSignMedwasteRun: Type (1 waiting for signature, 2 signed), Offset, PageSize -> latest first. */
	static JSONObject signList(ApiRequest req) {
		JSONObject user = req.requireUser();
		String type = req.required("Type", "请选择类型");
		int offset = MeetingRoutes.offset(req);
		String size = req.param("PageSize");
		int pageSize = size != null && size.matches("\\d{1,4}") ? Integer.parseInt(size) : 10;
		List<JSONObject> orders = BOOK.hospitalOrders(req.store(), user);
		orders.removeIf(order -> !type.equals(order.getString("State")));
		JSONArray body = new JSONArray();
		for (int i = offset; i < orders.size() && i < offset + pageSize; i++) {
			JSONObject order = orders.get(i);
			JSONObject item = new JSONObject(true);
			item.put("SER_NUMBER", order.getString("SER_NUMBER"));
			item.put("ORDER_ID", order.getString("ORDER_ID"));
			item.put("TYPE_NAME", BOOK.typeName(req.store(), order));
			item.put("WEIGHT_VALUE", order.getString("WEIGHT_VALUE"));
			item.put("CREATE_TIME", order.getString("CREATE_TIME"));
			body.add(item);
		}
		return Reply.ok("获取成功", body);
	}
}
