// Part of the stand-in for the app's server: the routes for dispatching orders.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Dispatch of the pending orders of the user's hospital: first-level dispatch (DispathchState "1")
 * hands an order to a second-level dispatch role and work type (DispathchState "2"); either level
 * can assign it to workers (to-dos, order state 6) or cancel it (state 3). Also the user lists the
 * screens choose workers from.
 */
public final class DispatchRoutes {

	private DispatchRoutes() {
	}

	public static void register(Map<String, Handler> routes, Store store) {
		routes.put("api/GetDispatchList", DispatchRoutes::dispatchList);
		routes.put("Orders/get_next_dispatch", DispatchRoutes::nextDispatch);
		routes.put("api/get_roles_dispatch2", DispatchRoutes::dispatchRoles);
		routes.put("Orders/dispatch_order_2_next", DispatchRoutes::dispatchToNext);
		routes.put("api/dispatchOrder2Users", DispatchRoutes::dispatchToUsers);
		routes.put("api/dispatchCancelOrder", DispatchRoutes::cancel);
		routes.put("api/getTodoUsersList", DispatchRoutes::todoUsers);
		routes.put("api/fetch_all_users", req -> Reply.ok("获取成功", hospitalUsers(req.store(), req.requireUser())));
	}

	/**
	 * FetchDispatchListRun (Offset, DispathchState, OrderStateMode, WorkTypeMode; an empty one does
	 * not filter) -> a page of the orders of the user's hospital.
	 */
	static JSONObject dispatchList(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		String dispatchState = req.param("DispathchState");
		String orderState = req.param("OrderStateMode");
		String workType = req.param("WorkTypeMode");
		JSONArray rows = new JSONArray();
		for (JSONObject order : OrderRoutes.newestFirst(store.filter("orders", "HospitalId", user.getString("HospitalId")), "OrderId")) {
			if ((dispatchState == null || dispatchState.equals(order.getString("DispathchState")))
					&& (orderState == null || orderState.equals(order.getString("OrderStateMode")))
					&& (workType == null || workType.equals(order.getString("WorkTypeMode")))) {
				rows.add(OrderRoutes.orderBody(req, order));
			}
		}
		return Reply.ok("获取成功", OrderRoutes.page(rows, req));
	}

	/** FetchDispatchRolesRun (OrderId, WorkTypeMode) -> {"dispatch": [{RoleId, Name}], "worktype": [{Mode, Name}]}. */
	static JSONObject nextDispatch(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		OrderRoutes.findOrder(store, user, req.required("OrderId", "工单号不能为空"));
		JSONArray roles = new JSONArray();
		for (int i = 0; i < store.list("dispatchRoles").size(); i++) {
			roles.add(roleRow(store.list("dispatchRoles").getJSONObject(i)));
		}
		JSONObject body = new JSONObject(true);
		body.put("dispatch", roles);
		body.put("worktype", store.list("workTypes"));
		return Reply.ok("获取成功", body);
	}

	/** FetchDispatch2UsersListRun (WorkTypeMode) -> the dispatch roles of that work type [{RoleId, Name}]. */
	static JSONObject dispatchRoles(ApiRequest req) {
		req.requireUser();
		String mode = req.required("WorkTypeMode", "请选择工作类型");
		JSONArray roles = new JSONArray();
		JSONArray matching = req.store().filter("dispatchRoles", "WorkTypeMode", mode);
		for (int i = 0; i < matching.size(); i++) {
			roles.add(roleRow(matching.getJSONObject(i)));
		}
		return Reply.ok("获取成功", roles);
	}

	/**
	 * DispatchOrder2TwoRun (OrderId, ToRoleId, WorkTypeMode, DispatchContent): a first-level pending
	 * order goes to a second-level dispatch role with its work type set; it stays pending (1).
	 */
	static JSONObject dispatchToNext(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONObject order = OrderRoutes.findOrder(store, user, req.required("OrderId", "工单号不能为空"));
		String roleId = req.required("ToRoleId", "请选择下级调度");
		String mode = req.required("WorkTypeMode", "请选择工作类型");
		String content = req.required("DispatchContent", "调度附言不能为空");
		if (!"1".equals(order.getString("DispathchState")) || order.getIntValue("OrderStateMode") != 1) {
			throw new ApiException(Reply.BAD_REQUEST, "该订单已调度");
		}
		if (store.find("dispatchRoles", "RoleId", roleId) == null) {
			throw new ApiException(Reply.BAD_REQUEST, "下级调度不存在");
		}
		if (store.find("workTypes", "Mode", mode) == null) {
			throw new ApiException(Reply.BAD_REQUEST, "工作类型不存在");
		}
		order.put("DispathchState", "2");
		order.put("WorkTypeMode", Integer.parseInt(mode));
		order.put("ToRoleId", roleId);
		order.put("DispatchContent", content);
		return Reply.ok("提交成功", null);
	}

	/**
	 * DispatchOrder2UsersRun (OrderId, TodoContent, ToUserIdArr ["id",..]): a pending order gets a
	 * to-do for each chosen user of the hospital and is assigned (6).
	 */
	static JSONObject dispatchToUsers(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONObject order = OrderRoutes.findOrder(store, user, req.required("OrderId", "工单号不能为空"));
		List<JSONObject> workers = TodoRoutes.hospitalUsers(store, user, req.param("ToUserIdArr"), "请选择员工");
		if (order.getIntValue("OrderStateMode") != 1) {
			throw new ApiException(Reply.BAD_REQUEST, "订单已派工或已关闭");
		}
		String todoContent = req.param("TodoContent") != null ? req.param("TodoContent") : "";
		for (JSONObject worker : workers) {
			TodoRoutes.newTodo(store, order, worker.getString("UserId"), todoContent);
		}
		order.put("OrderStateMode", 6);
		order.put("AssignDatetime", Store.now());
		return Reply.ok("提交成功", null);
	}

	/** DispatchCancelOrderRun (OrderId, OPContent): a pending order is cancelled (3), the reason kept. */
	static JSONObject cancel(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONObject order = OrderRoutes.findOrder(store, user, req.required("OrderId", "工单号不能为空"));
		String reason = req.required("OPContent", "调度附言不能为空");
		if (order.getIntValue("OrderStateMode") != 1) {
			throw new ApiException(Reply.BAD_REQUEST, "订单已派工或已关闭，不能取消");
		}
		order.put("OrderStateMode", 3);
		order.put("CancelReason", reason);
		return Reply.ok("取消成功", null);
	}

	/** FetchTodoUsersListRun (WorkTypeMode) -> the users of the user's hospital, to choose workers from. */
	static JSONObject todoUsers(ApiRequest req) {
		JSONObject user = req.requireUser();
		String mode = req.required("WorkTypeMode", "请选择工作类型");
		if (req.store().find("workTypes", "Mode", mode) == null) {
			throw new ApiException(Reply.BAD_REQUEST, "工作类型不存在");
		}
		return Reply.ok("获取成功", hospitalUsers(req.store(), user));
	}

	/** The users of the user's hospital in the shape of the app's Users entity (without tokens). */
	static JSONArray hospitalUsers(Store store, JSONObject user) {
		JSONArray rows = new JSONArray();
		JSONArray users = store.filter("users", "HospitalId", user.getString("HospitalId"));
		for (int i = 0; i < users.size(); i++) {
			rows.add(UserRoutes.usersBody(store, users.getJSONObject(i), null));
		}
		return rows;
	}

	private static JSONObject roleRow(JSONObject role) {
		JSONObject row = new JSONObject(true);
		row.put("RoleId", role.getString("RoleId"));
		row.put("Name", role.getString("Name"));
		return row;
	}
}
