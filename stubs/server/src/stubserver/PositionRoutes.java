// Part of the stand-in for the app's server: the routes for indoor positioning.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

/** Indoor positioning: floor areas with their map images, the beacon base stations of an area, and the shake page of a beacon. */
public final class PositionRoutes {

	private PositionRoutes() {
	}

	public static void register(Map<String, Handler> routes, Map<String, PageHandler> pages, Store store) {
		// Each area's floor map is a PNG in the upload folder, Width pixels wide, written from its record.
		for (Object o : store.list("areas")) {
			JSONObject area = (JSONObject) o;
			GeneratedFiles.png(new File(store.uploadDir(), area.getString("FileName")), area.getIntValue("Width"),
					area.getIntValue("Height"), area.getString("Color"));
		}

		routes.put("api/FetchFlowList", PositionRoutes::areas);
		routes.put("api/FetchBaseStationListRun", PositionRoutes::baseStations);
		pages.put("/api/api/ShakingResult", PositionRoutes::shakePage);
	}

	/** FetchFlowRun -> the floor areas of the selected hospital, lowest floor first. */
	static JSONObject areas(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONArray items = new JSONArray();
		for (Object o : req.store().filter("areas", "HospitalId", HomeRoutes.hospitalOf(req, user, "SelectHospitalId"))) {
			JSONObject area = (JSONObject) o;
			JSONObject item = new JSONObject(true);
			item.put("AreaId", area.getIntValue("AreaId"));
			item.put("Name", area.getString("Name"));
			item.put("Flow", area.getIntValue("Flow"));
			item.put("PixelsPre", area.getIntValue("PixelsPre"));
			item.put("ImgPath", req.uploadUrl(area.getString("FileName")));
			item.put("CreateDate", area.getString("CreateDate"));
			item.put("HospitalId", area.getString("HospitalId"));
			item.put("Content", area.getString("Content"));
			item.put("Width", area.getIntValue("Width"));
			item.put("Maze", area.getString("Maze"));
			items.add(item);
		}
		items.sort((a, b) -> ((JSONObject) a).getIntValue("Flow") - ((JSONObject) b).getIntValue("Flow"));
		return Reply.ok("获取成功", items);
	}

	/** FetchBaseStationListRun: AreaId -> the area's base stations (Device = beacon minor, Xaxis/Yaxis in metres, the area's PixelsPre map pixels each, IsMark 1 = tag). */
	static JSONObject baseStations(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONObject area = req.store().find("areas", "AreaId", req.required("AreaId", "区域不存在"));
		if (area == null || !HomeRoutes.hospitalsOf(req.store(), user).contains(area.getString("HospitalId"))) {
			throw new ApiException(Reply.BAD_REQUEST, "区域不存在");
		}
		return Reply.ok("获取成功", req.store().filter("baseStations", "AreaId", area.getString("AreaId")));
	}

	/** ShakingResult page: token, HospitalId, Minor, mac -> where the beacon is: a base station's area, or a check place. */
	static String shakePage(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		String hospitalId = HomeRoutes.hospitalOf(req, user, "HospitalId");
		String minor = req.required("Minor", "未识别的信标");
		for (Object o : store.filter("baseStations", "Device", minor)) {
			JSONObject station = (JSONObject) o;
			JSONObject area = store.find("areas", "AreaId", station.getString("AreaId"));
			if (area != null && hospitalId.equals(area.getString("HospitalId"))) {
				return Html.page(station.getString("Name"), Html.field("楼层", area.getString("Name"))
						+ Html.field("区域说明", area.getString("Content")) + Html.field("位置说明", station.getString("Content"))
						+ "<p><img src=\"" + Html.esc(req.uploadUrl(area.getString("FileName"))) + "\" style=\"max-width:100%\"></p>");
			}
		}
		for (Object o : store.filter("devicePlaces", "Device", minor)) {
			JSONObject place = (JSONObject) o;
			if (hospitalId.equals(place.getString("HospitalId"))) {
				return Html.page(place.getString("Place"), Html.field("设备", place.getString("Content"))
						+ Html.field("检查表", store.filter("checkForms", "DevicePlaceId", place.getString("DevicePlaceId")).size() + " 份"));
			}
		}
		throw new ApiException(Reply.BAD_REQUEST, "未识别的信标");
	}
}
