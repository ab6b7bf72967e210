// Part of the stand-in for the app's server: the routes for hospitals and departments.
package stubserver;

import java.util.Map;

/** Hospitals and their departments. */
public final class HospitalRoutes {

	private HospitalRoutes() {
	}

	public static void register(Map<String, Handler> routes, Store store) {
		// FetchHospitalsRun -> List<Hospitals>
		routes.put("Hospital/getlist", req -> Reply.ok("获取成功", store.list("hospitals")));

		// FetchDepartmentsRun(HospitalId) -> List<Departments>
		routes.put("api/FetchDepartments", req -> {
			String hospitalId = req.required("HospitalId", "请选择医院");
			if (store.find("hospitals", "HospitalId", hospitalId) == null) {
				throw new ApiException(Reply.BAD_REQUEST, "医院不存在");
			}
			return Reply.ok("获取成功", store.filter("departments", "HospitalId", hospitalId));
		});
	}
}
