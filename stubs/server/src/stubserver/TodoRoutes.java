// Part of the stand-in for the app's server: the routes for work to-dos.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Work to-dos: one per worker of an order. Todos replies have the shape of the app's Todos entity,
 * with the order inside. To-do states (todoStates in the seed): 1 waiting for the worker, 2 accepted,
 * 3 done, 4 returned (refused, or cannot be done).
 */
public final class TodoRoutes {

	private TodoRoutes() {
	}

	public static void register(Map<String, Handler> routes, Store store) {
		routes.put("api/createtodo", TodoRoutes::publishTodos);
		routes.put("api/FetchTodos", req -> fetchTodos(req, false));
		routes.put("api/FetchActiveTodos", req -> fetchTodos(req, true));
		routes.put("api/FetchTodo", TodoRoutes::fetchTodo);
		routes.put("api/FetchTodoFromOrderId", TodoRoutes::fetchTodoFromOrderId);
		routes.put("api/ConfirmTodo", req -> confirm(req, false));
		routes.put("api/RejectTodo", TodoRoutes::reject);
		routes.put("api/CannotFinish", TodoRoutes::cannotFinish);
		routes.put("api/CompleteTodo", req -> complete(req, false));
		routes.put("api/CompleteTodoV3", req -> complete(req, false));
		routes.put("api/AdditionMateriel", TodoRoutes::additionMateriel);
		routes.put("Users/info_count_list", TodoRoutes::countList);
		routes.put("api/FetchHospitalAttacheType", TodoRoutes::attacheTypes);
		routes.put("Enzeorder/ConfirmTodo", req -> confirm(req, true));
		routes.put("Enzeorder/CompleteTodo", req -> complete(req, true));
		routes.put("Enzeorder/get_all_address", TodoRoutes::addresses);
	}

	/**
	 * PublishTodosRun (WorkTypeMode, Content, TodoContent, TranData, ToUserId ["id",..]): a dispatcher
	 * creates an order already assigned (state 6) with a to-do for each chosen user -> the first Todos.
	 */
	static JSONObject publishTodos(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		String mode = req.required("WorkTypeMode", "请选择工作类型");
		if (store.find("workTypes", "Mode", mode) == null) {
			throw new ApiException(Reply.BAD_REQUEST, "工作类型不存在");
		}
		String content = req.required("Content", "工作内容不能为空");
		List<JSONObject> workers = hospitalUsers(store, user, req.param("ToUserId"), "工作人员不能为空");
		JSONArray articles = OrderRoutes.articleData(store, user, req.param("TranData"));
		JSONObject order = OrderRoutes.newOrder(store, user, "2", mode, content, articles);
		order.put("OrderStateMode", 6);
		order.put("DispathchState", "2");
		order.put("AssignDatetime", Store.now());
		String todoContent = req.param("TodoContent") != null ? req.param("TodoContent") : "";
		JSONObject first = null;
		for (JSONObject worker : workers) {
			JSONObject todo = newTodo(store, order, worker.getString("UserId"), todoContent);
			first = first != null ? first : todo;
		}
		return Reply.ok("提交成功", todoBody(req, first));
	}

	/**
	 * FetchTodosRun / FetchActiveTodosRun (Offset) -> a page of the user's to-dos; active ones wait
	 * for the worker or are accepted, on an order still assigned or in progress.
	 */
	static JSONObject fetchTodos(ApiRequest req, boolean activeOnly) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONArray rows = new JSONArray();
		for (JSONObject todo : OrderRoutes.newestFirst(store.filter("todos", "ToUserId", user.getString("UserId")), "TodoId")) {
			if (!activeOnly || isActive(store, todo)) {
				rows.add(todoBody(req, todo));
			}
		}
		return Reply.ok("获取成功", OrderRoutes.page(rows, req));
	}

	/** FetchTodoRun (TodoId) -> Todos of an order of the user's hospital. */
	static JSONObject fetchTodo(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONObject todo = req.store().find("todos", "TodoId", req.required("TodoId", "工单号不能为空"));
		if (todo == null) {
			throw new ApiException(Reply.BAD_REQUEST, "工单不存在");
		}
		OrderRoutes.findOrder(req.store(), user, todo.getString("OrderId"));
		return Reply.ok("获取成功", todoBody(req, todo));
	}

	/** FetchTodoFromOrderIdRun (OrderId) -> the user's Todos of that order. */
	static JSONObject fetchTodoFromOrderId(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONObject order = OrderRoutes.findOrder(req.store(), user, req.required("OrderId", "工单号不能为空"));
		JSONObject todo = todoOfUser(req.store(), order, user);
		if (todo == null) {
			throw new ApiException(Reply.BAD_REQUEST, "该订单没有您的工单");
		}
		return Reply.ok("获取成功", todoBody(req, todo));
	}

	/**
	 * ConfirmTodoRun (TodoId) and EnzeConfirmTodoRun (TodoId, Zyhm, the scanned code, kept on the
	 * to-do): the worker accepts -> Todos in state 2; the order goes from assigned (6) to in progress (7).
	 */
	static JSONObject confirm(ApiRequest req, boolean scan) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONObject todo = ownTodo(store, user, req.required("TodoId", "工单号不能为空"));
		String scanned = scan ? req.required("Zyhm", "扫码结果为空") : null;
		if (todo.getIntValue("TodoStateMode") != 1) {
			throw new ApiException(Reply.BAD_REQUEST, "该工单已接单或已处理");
		}
		todo.put("TodoStateMode", 2);
		todo.put("ConfirmDatetime", Store.now());
		if (scanned != null) {
			todo.put("Zyhm", scanned);
		}
		JSONObject order = store.find("orders", "OrderId", todo.getString("OrderId"));
		if (order.getIntValue("OrderStateMode") == 6) {
			order.put("OrderStateMode", 7);
			order.put("ConfirmDatetime", Store.now());
		}
		return Reply.ok("已接单", todoBody(req, todo));
	}

	/**
	 * RejectTodoRun (TodoId): the worker refuses -> Todos in state 4; once no worker is left on the
	 * order it is pending (1) again, to be dispatched anew.
	 */
	static JSONObject reject(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONObject todo = ownTodo(store, user, req.required("TodoId", "工单号不能为空"));
		if (todo.getIntValue("TodoStateMode") != 1) {
			throw new ApiException(Reply.BAD_REQUEST, "只能拒绝待接单的工单");
		}
		todo.put("TodoStateMode", 4);
		returnOrder(store, todo, 1);
		return Reply.ok("已拒绝", todoBody(req, todo));
	}

	/**
	 * CannotCloseTodosRun (TodoId, Reason): the worker cannot finish -> Todos in state 4 with the
	 * reason kept; once no worker is left on the order it cannot be done (10).
	 */
	static JSONObject cannotFinish(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONObject todo = ownTodo(store, user, req.required("TodoId", "工单号不能为空"));
		String reason = req.required("Reason", "请填写无法完成的原因");
		accepted(store, todo);
		todo.put("TodoStateMode", 4);
		todo.put("Reason", reason);
		returnOrder(store, todo, 10);
		return Reply.ok("已提交", todoBody(req, todo));
	}

	/**
	 * CompleteTodoUploadRun (TodoId, UseMateriel 1/0, photos Images[]) and CompleteTodoRun (TodoId,
	 * UseMateriel true/false): the worker is done -> Todos in state 3, the order waits for the
	 * requester (8); the photos join the order's ImageFiles (Name 完成照片). EnzeCompleteTodoRun
	 * (TodoId, DeviceId) also needs DeviceId to be the DEVICE of the to-do's place (EnzeDeviceId,
	 * one of enzeAddresses).
	 */
	static JSONObject complete(ApiRequest req, boolean atPlace) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONObject todo = ownTodo(store, user, req.required("TodoId", "工单号不能为空"));
		String deviceId = atPlace ? req.required("DeviceId", "科室不能为空") : null;
		JSONObject order = accepted(store, todo);
		if (deviceId != null) {
			JSONObject place = store.find("enzeAddresses", "ENZE_DEVICE_ID", todo.getString("EnzeDeviceId"));
			if (place == null) {
				throw new ApiException(Reply.BAD_REQUEST, "该工单没有指定地点");
			}
			if (!deviceId.equals(place.getString("DEVICE"))) {
				throw new ApiException(Reply.BAD_REQUEST, "所在地点与工单地点不符，请到" + place.getString("ADDRESS") + "完成");
			}
			todo.put("DoneDeviceId", deviceId);
		}
		String materiel = req.param("UseMateriel");
		if ("1".equals(materiel) || "true".equals(materiel)) {
			todo.put("UseMateriel", 1);
			order.put("UseMateriel", 1);
		}
		OrderRoutes.addFiles(req, OrderRoutes.files(order, "ImageFiles"), "Images[]", "完成照片");
		todo.put("TodoStateMode", 3);
		todo.put("DoneDatetime", Store.now());
		order.put("OrderStateMode", 8);
		order.put("DoneDatetime", Store.now());
		return Reply.ok("工单已完成", todoBody(req, todo));
	}

	/** AdditionMaterielRun (TodoId): the worker asks for more spare parts -> Todos with UseMateriel 2. */
	static JSONObject additionMateriel(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONObject todo = ownTodo(store, user, req.required("TodoId", "工单号不能为空"));
		JSONObject order = accepted(store, todo);
		todo.put("UseMateriel", 2);
		order.put("UseMateriel", 2);
		return Reply.ok("已申请增加备件", todoBody(req, todo));
	}

	/**
	 * InfoTodoRun -> {"todo": active to-dos of the user, "ok": done ones, "feedback": done ones whose
	 * order the requester has rated}.
	 */
	static JSONObject countList(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		int active = 0;
		int done = 0;
		int rated = 0;
		JSONArray todos = store.filter("todos", "ToUserId", user.getString("UserId"));
		for (int i = 0; i < todos.size(); i++) {
			JSONObject todo = todos.getJSONObject(i);
			if (isActive(store, todo)) {
				active++;
			}
			if (todo.getIntValue("TodoStateMode") == 3) {
				done++;
				if (store.find("orders", "OrderId", todo.getString("OrderId")).getIntValue("StarValue") > 0) {
					rated++;
				}
			}
		}
		JSONObject body = new JSONObject(true);
		body.put("todo", active);
		body.put("feedback", rated);
		body.put("ok", done);
		return Reply.ok("获取成功", body);
	}

	/** AttacheTypeRun (WorkTypes) -> the enabled item types of that work type in the user's hospital. */
	static JSONObject attacheTypes(ApiRequest req) {
		JSONObject user = req.requireUser();
		String workTypes = req.required("WorkTypes", "请选择工作类型");
		JSONArray rows = new JSONArray();
		JSONArray types = req.store().filter("attacheTypes", "HospitalId", user.getString("HospitalId"));
		for (int i = 0; i < types.size(); i++) {
			JSONObject type = types.getJSONObject(i);
			if (workTypes.equals(type.getString("WorkTypes")) && "1".equals(type.getString("Enable"))) {
				rows.add(type);
			}
		}
		return Reply.ok("获取成功", rows);
	}

	/** EnzeCompleteAddressRun -> the places of the user's hospital (DEVICE is the beacon's minor). */
	static JSONObject addresses(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONArray rows = new JSONArray();
		JSONArray places = req.store().filter("enzeAddresses", "HospitalId", user.getString("HospitalId"));
		for (int i = 0; i < places.size(); i++) {
			JSONObject place = places.getJSONObject(i);
			JSONObject row = new JSONObject(true);
			row.put("DEVICE", place.getString("DEVICE"));
			row.put("ADDRESS", place.getString("ADDRESS"));
			row.put("QRCODE", place.getString("QRCODE"));
			row.put("ENZE_DEVICE_ID", place.getString("ENZE_DEVICE_ID"));
			rows.add(row);
		}
		return Reply.ok("获取成功", rows);
	}

	/** Stores a new to-do of order for userId, waiting for the worker (state 1). */
	static JSONObject newTodo(Store store, JSONObject order, String userId, String content) {
		JSONObject todo = new JSONObject(true);
		todo.put("TodoId", store.nextId("todos", "TodoId"));
		todo.put("OrderId", order.getString("OrderId"));
		todo.put("ToUserId", userId);
		todo.put("TodoStateMode", 1);
		todo.put("TodoContent", content);
		todo.put("CreateDatetime", Store.now());
		store.list("todos").add(todo);
		return todo;
	}

	/** The user's newest to-do of order, or null. */
	static JSONObject todoOfUser(Store store, JSONObject order, JSONObject user) {
		for (JSONObject todo : OrderRoutes.newestFirst(store.filter("todos", "OrderId", order.getString("OrderId")), "TodoId")) {
			if (user.getString("UserId").equals(todo.getString("ToUserId"))) {
				return todo;
			}
		}
		return null;
	}

	/** The users named by a JSON array of user ids, all of the user's hospital; none is an error. */
	static List<JSONObject> hospitalUsers(Store store, JSONObject user, String json, String noneMsg) {
		JSONArray ids;
		try {
			ids = json == null ? null : JSON.parseArray(json);
		} catch (JSONException e) {
			throw new ApiException(Reply.BAD_REQUEST, "人员列表格式不正确");
		}
		if (ids == null || ids.isEmpty()) {
			throw new ApiException(Reply.BAD_REQUEST, noneMsg);
		}
		List<JSONObject> users = new ArrayList<>();
		for (int i = 0; i < ids.size(); i++) {
			JSONObject worker = store.find("users", "UserId", ids.getString(i));
			if (worker == null || !worker.getString("HospitalId").equals(user.getString("HospitalId"))) {
				throw new ApiException(Reply.BAD_REQUEST, "人员不存在");
			}
			if (!users.contains(worker)) {
				users.add(worker);
			}
		}
		return users;
	}

	/** The to-do given to the user, or an error reply. */
	static JSONObject ownTodo(Store store, JSONObject user, String todoId) {
		JSONObject todo = store.find("todos", "TodoId", todoId);
		if (todo == null) {
			throw new ApiException(Reply.BAD_REQUEST, "工单不存在");
		}
		if (!user.getString("UserId").equals(todo.getString("ToUserId"))) {
			throw new ApiException(Reply.BAD_REQUEST, "只能处理指派给自己的工单");
		}
		return todo;
	}

	/** The order of an accepted to-do whose order is not yet done, or an error reply. */
	static JSONObject accepted(Store store, JSONObject todo) {
		if (todo.getIntValue("TodoStateMode") != 2) {
			throw new ApiException(Reply.BAD_REQUEST, "请先接单");
		}
		JSONObject order = store.find("orders", "OrderId", todo.getString("OrderId"));
		int state = order.getIntValue("OrderStateMode");
		if (state != 6 && state != 7) {
			throw new ApiException(Reply.BAD_REQUEST, "订单已完成或已关闭");
		}
		return order;
	}

	/** Waiting for the worker or accepted, on an order still assigned or in progress. */
	static boolean isActive(Store store, JSONObject todo) {
		int state = todo.getIntValue("TodoStateMode");
		int orderState = store.find("orders", "OrderId", todo.getString("OrderId")).getIntValue("OrderStateMode");
		return (state == 1 || state == 2) && (orderState == 6 || orderState == 7);
	}

	/** Puts the order of a returned to-do in orderState when none of its to-dos is left open. */
	private static void returnOrder(Store store, JSONObject todo, int orderState) {
		JSONArray todos = store.filter("todos", "OrderId", todo.getString("OrderId"));
		for (int i = 0; i < todos.size(); i++) {
			int state = todos.getJSONObject(i).getIntValue("TodoStateMode");
			if (state == 1 || state == 2) {
				return;
			}
		}
		store.find("orders", "OrderId", todo.getString("OrderId")).put("OrderStateMode", orderState);
	}

	/** A to-do in the shape of the app's Todos entity, with the address of its order's page. */
	public static JSONObject todoBody(ApiRequest req, JSONObject todo) {
		JSONObject body = todoBody(req.store(), todo);
		JSONObject order = OrderRoutes.orderBody(req, req.store().find("orders", "OrderId", todo.getString("OrderId")));
		body.put("Order", order);
		body.put("MobileTodoUrl", order.getString("MobileOrderUrl"));
		return body;
	}

	/** A to-do record in the shape of the app's Todos entity, with its worker and order. */
	public static JSONObject todoBody(Store store, JSONObject todo) {
		JSONObject worker = store.find("users", "UserId", todo.getString("ToUserId"));
		JSONObject body = new JSONObject(true);
		body.put("TodoId", todo.getString("TodoId"));
		body.put("OrderId", todo.getString("OrderId"));
		body.put("ToUserId", todo.getString("ToUserId"));
		body.put("TodoStateMode", todo.getString("TodoStateMode"));
		body.put("TodoState", store.find("todoStates", "Mode", todo.getString("TodoStateMode")));
		body.put("TodoContent", todo.getString("TodoContent"));
		body.put("UseMateriel", todo.getIntValue("UseMateriel"));
		body.put("CreateDatetime", todo.getString("CreateDatetime"));
		body.put("ConfirmDatetime", todo.getString("ConfirmDatetime"));
		body.put("DoneDatetime", todo.getString("DoneDatetime"));
		body.put("ToUser", worker != null ? UserRoutes.usersBody(store, worker, null) : new JSONObject());
		body.put("Order", OrderRoutes.orderBody(store, store.find("orders", "OrderId", todo.getString("OrderId"))));
		return body;
	}
}
