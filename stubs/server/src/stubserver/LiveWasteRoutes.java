// Part of the stand-in for the app's server: the routes for kitchen waste.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Kitchen waste: collection points, waste types, scales, weighed records, the receiver's
 * signature, and the web pages of the records. Records belong to the signed-in user's hospital.
 */
public final class LiveWasteRoutes {

	static final WasteBook BOOK = new WasteBook("LIVE", "live", "CY", "厨余垃圾记录");

	private LiveWasteRoutes() {
	}

	public static void register(Map<String, Handler> routes, Map<String, PageHandler> pages, Store store) {
		// LiveWasteAddressRun -> List<LiveWasteItem>
		routes.put("Livewaste/get_all_address", req -> Reply.ok("获取成功", BOOK.addressList(store, req.requireUser())));
		// LiveWasteTypeRun -> List<LiveWasteType> (with COLOR)
		routes.put("Livewaste/get_all_type", req -> {
			req.requireUser();
			return Reply.ok("获取成功", store.list(BOOK.types()));
		});
		// LiveWasteWeightTypeRun and WasteWeightTypeRun -> Bluetooth scales (GWSN) with their printers
		routes.put("Liveweight/get_all_type", req -> Reply.ok("获取成功", BOOK.scaleList(store, req.requireUser(), "bluetooth")));
		routes.put("Livewaste/create", LiveWasteRoutes::create);
		// UpdateWasteLiveRun from SignAct with MODE "live"
		routes.put("Livewaste/checklive", BOOK::sign);
		// GET_URL_LiveWASTE and get_LiveQRCodeResult_url (LiveQRCodeAct)
		pages.put("/api/Livewaste/time", BOOK::listPage);
		pages.put("/api/Livewaste/check", BOOK::checkPage);
	}

	/** LiveWasteCreateRun: LiveWasteTypeId, LiveWasteDeviceId, Weight -> SER_NUMBER, CREATE_TIME, ORDER_ID. */
	static JSONObject create(ApiRequest req) {
		JSONObject user = req.requireUser();
		String typeId = req.required("LiveWasteTypeId", "请选择垃圾类型");
		String deviceId = req.required("LiveWasteDeviceId", "请选择科室");
		String weight = req.required("Weight", "重量不能为空");
		JSONObject order = BOOK.create(req.store(), user, typeId, deviceId, weight, null);
		return Reply.ok("提交成功", WasteBook.createdBody(order));
	}
}
