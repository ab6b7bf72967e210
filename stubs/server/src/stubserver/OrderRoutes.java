// Part of the stand-in for the app's server: the routes for orders.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Orders: publishing, attachments, the requester's lists, closing, completing, rating and grabbing,
 * and each order's pages. Orders replies have the shape of the app's Orders entity. Order states
 * (orderStates in the seed): 1 pending, 2 revoked by the requester, 3 cancelled by a dispatcher,
 * 6 assigned, 7 in progress, 8 done by the worker (waiting for the requester), 9 completed,
 * 10 cannot be done.
 */
public final class OrderRoutes {

	/** Rows per page of a list; the app asks for the next page with Offset = rows it already holds. */
	static final int PAGE_SIZE = 10;

	private OrderRoutes() {
	}

	public static void register(Map<String, Handler> routes, Map<String, PageHandler> pages, Store store) {
		routes.put("Orders/PublishOrder", OrderRoutes::publishOrder);
		routes.put("api/Upload", OrderRoutes::upload);
		routes.put("api/FetchOrders", req -> fetchOrders(req, false));
		routes.put("api/FetchActiveOrders", req -> fetchOrders(req, true));
		routes.put("api/FetchOrder", OrderRoutes::fetchOrder);
		routes.put("api/CloseOrder", OrderRoutes::closeOrder);
		routes.put("api/CompleteOrder", OrderRoutes::completeOrder);
		routes.put("api/StarOrder", OrderRoutes::starOrder);
		routes.put("api/FetchTodoOrdersListRun", OrderRoutes::grabList);
		routes.put("api/GrapOrder", OrderRoutes::grab);
		pages.put("/api/Orders/show", OrderRoutes::orderPage);
		pages.put("/api/Orders/workers", OrderRoutes::workersPage);
	}

	/**
	 * PublishOrderRun (SourceType 0: Content, TranData) -> Orders, a pending order for the dispatchers.
	 * PublishWithMyOrderRun (SourceType 1: Content, ArticleData) -> Todos, an order the user does
	 * himself, with its to-do already accepted.
	 */
	static JSONObject publishOrder(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		String content = req.required("Content", "发布内容不能为空");
		boolean mine = "1".equals(req.param("SourceType"));
		JSONArray articles = articleData(store, user, req.param(mine ? "ArticleData" : "TranData"));
		String workType = articles.isEmpty() ? "5" : articles.getJSONObject(0).getString("WorkTypes");
		JSONObject order = newOrder(store, user, mine ? "1" : "0", workType, content, articles);
		if (!mine) {
			order.put("OrderStateMode", 1);
			order.put("DispathchState", "1");
			return Reply.ok("发布成功", orderBody(req, order));
		}
		order.put("OrderStateMode", 7);
		order.put("DispathchState", "0");
		order.put("AssignDatetime", Store.now());
		order.put("ConfirmDatetime", Store.now());
		JSONObject todo = TodoRoutes.newTodo(store, order, user.getString("UserId"), "");
		todo.put("TodoStateMode", 2);
		todo.put("ConfirmDatetime", Store.now());
		return Reply.ok("发布成功", TodoRoutes.todoBody(req, todo));
	}

	/**
	 * UploadRun / UploadMyTodoRun (multipart: SourceType, OrderId, files img1.., voice, video): adds the
	 * files to the order's ImageFiles, VoiceFiles and VideosFiles. SourceType 0 -> Orders; SourceType 1
	 * -> Todos, the user's to-do of that order.
	 */
	static JSONObject upload(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONObject order = findOrder(store, user, req.required("OrderId", "工单号不能为空"));
		boolean mine = "1".equals(req.param("SourceType"));
		JSONObject todo = null;
		if (mine) {
			todo = TodoRoutes.todoOfUser(store, order, user);
			if (todo == null) {
				throw new ApiException(Reply.BAD_REQUEST, "工单不存在");
			}
		} else if (!user.getString("UserId").equals(order.getString("CreateUserId"))) {
			throw new ApiException(Reply.BAD_REQUEST, "只能给自己发布的订单上传附件");
		}
		int added = 0;
		for (int i = 1; !req.files("img" + i).isEmpty(); i++) {
			added += addFiles(req, files(order, "ImageFiles"), "img" + i, "图片");
		}
		added += addFiles(req, files(order, "VoiceFiles"), "voice", "语音");
		added += addFiles(req, files(order, "VideosFiles"), "video", "视频");
		if (added == 0) {
			throw new ApiException(Reply.BAD_REQUEST, "没有要上传的附件");
		}
		return Reply.ok("上传成功", mine ? TodoRoutes.todoBody(req, todo) : orderBody(req, order));
	}

	/** FetchOrdersRun / FetchActiveOrdersRun (Offset) -> a page of the orders the user published. */
	static JSONObject fetchOrders(ApiRequest req, boolean activeOnly) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONArray rows = new JSONArray();
		for (JSONObject order : newestFirst(store.filter("orders", "CreateUserId", user.getString("UserId")), "OrderId")) {
			if (!activeOnly || isActive(order)) {
				rows.add(orderBody(req, order));
			}
		}
		return Reply.ok("获取成功", page(rows, req));
	}

	/** FetchOrderRun (OrderId) -> Orders. */
	static JSONObject fetchOrder(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONObject order = findOrder(req.store(), user, req.required("OrderId", "工单号不能为空"));
		return Reply.ok("获取成功", orderBody(req, order));
	}

	/** CloseOrderRun (OrderId): the requester revokes a pending order -> Orders in state 2. */
	static JSONObject closeOrder(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONObject order = ownOrder(req.store(), user, req.required("OrderId", "工单号不能为空"));
		if (order.getIntValue("OrderStateMode") != 1) {
			throw new ApiException(Reply.BAD_REQUEST, "订单已在处理中，不能撤销");
		}
		order.put("OrderStateMode", 2);
		return Reply.ok("订单已撤销", orderBody(req, order));
	}

	/**
	 * CompleteOrderRun (OrderId): the requester accepts the work -> Orders in state 9. Allowed when
	 * the worker is done (8), or while in progress (7) for work that is not a repair.
	 */
	static JSONObject completeOrder(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONObject order = ownOrder(req.store(), user, req.required("OrderId", "工单号不能为空"));
		int state = order.getIntValue("OrderStateMode");
		if (state == 9) {
			throw new ApiException(Reply.BAD_REQUEST, "订单已完成");
		}
		if (state != 8 && !(state == 7 && order.getIntValue("WorkTypeMode") != 3)) {
			throw new ApiException(Reply.BAD_REQUEST, "订单当前状态不能完成");
		}
		order.put("OrderStateMode", 9);
		if (order.getString("DoneDatetime") == null) {
			order.put("DoneDatetime", Store.now());
		}
		return Reply.ok("订单已完成", orderBody(req, order));
	}

	/** StarOrderRun (OrderId, StarValue 1-5, Feedback): rates a completed order once -> Orders. */
	static JSONObject starOrder(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONObject order = ownOrder(req.store(), user, req.required("OrderId", "工单号不能为空"));
		String star = req.required("StarValue", "请评分");
		if (!star.matches("[1-5]")) {
			throw new ApiException(Reply.BAD_REQUEST, "请选择1到5星");
		}
		if (order.getIntValue("OrderStateMode") != 9) {
			throw new ApiException(Reply.BAD_REQUEST, "订单完成后才能评价");
		}
		if (order.getIntValue("StarValue") > 0) {
			throw new ApiException(Reply.BAD_REQUEST, "订单已评价");
		}
		order.put("StarValue", Integer.parseInt(star));
		order.put("Feedback", req.param("Feedback") != null ? req.param("Feedback") : "");
		return Reply.ok("评价成功", orderBody(req, order));
	}

	/** FetchTodoOrdersListRun (Offset) -> a page of the pending orders of the user's hospital. */
	static JSONObject grabList(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONArray rows = new JSONArray();
		for (JSONObject order : newestFirst(store.filter("orders", "HospitalId", user.getString("HospitalId")), "OrderId")) {
			if (order.getIntValue("OrderStateMode") == 1) {
				rows.add(orderBody(req, order));
			}
		}
		return Reply.ok("获取成功", page(rows, req));
	}

	/**
	 * GrapActionRun (OrderId): an engineer takes a pending order -> Orders in state 7, with a to-do
	 * of the engineer already accepted.
	 */
	static JSONObject grab(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		JSONObject order = findOrder(store, user, req.required("OrderId", "工单号不能为空"));
		JSONObject role = store.find("roles", "RoleId", user.getString("RoleId"));
		if (role == null || !"engineer".equals(role.getString("ID_MODE"))) {
			throw new ApiException(Reply.BAD_REQUEST, "只有维修工程师可以抢单");
		}
		if (order.getIntValue("OrderStateMode") != 1) {
			throw new ApiException(Reply.BAD_REQUEST, "该订单已被抢");
		}
		JSONObject todo = TodoRoutes.newTodo(store, order, user.getString("UserId"), "抢单");
		todo.put("TodoStateMode", 2);
		todo.put("ConfirmDatetime", Store.now());
		order.put("OrderStateMode", 7);
		order.put("AssignDatetime", Store.now());
		order.put("ConfirmDatetime", Store.now());
		return Reply.ok("抢单成功", orderBody(req, order));
	}

	/** Stores a new order of the user's hospital (state and dispatch state set by the caller). */
	static JSONObject newOrder(Store store, JSONObject user, String sourceType, String workTypeMode,
			String content, JSONArray articles) {
		JSONObject order = new JSONObject(true);
		order.put("OrderId", store.nextId("orders", "OrderId"));
		order.put("HospitalId", user.getString("HospitalId"));
		order.put("CreateUserId", user.getString("UserId"));
		order.put("SourceType", sourceType);
		order.put("WorkTypeMode", Integer.parseInt(workTypeMode));
		order.put("Content", content);
		order.put("ArticleData", articles);
		order.put("CreateDatetime", Store.now());
		store.list("orders").add(order);
		return order;
	}

	/**
	 * The items of TranData / ArticleData ([{"TransportTypeId":..,"Content":count}], types of the
	 * user's hospital) as the entity's ArticleData rows; each row also keeps its type's WorkTypes.
	 */
	static JSONArray articleData(Store store, JSONObject user, String json) {
		JSONArray rows = new JSONArray();
		if (json == null) {
			return rows;
		}
		JSONArray items;
		try {
			items = JSON.parseArray(json);
		} catch (JSONException e) {
			throw new ApiException(Reply.BAD_REQUEST, "物品列表格式不正确");
		}
		for (int i = 0; items != null && i < items.size(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONObject type = store.find("attacheTypes", "TransportTypeId", item.getString("TransportTypeId"));
			if (type == null || !type.getString("HospitalId").equals(user.getString("HospitalId"))) {
				throw new ApiException(Reply.BAD_REQUEST, "物品类型不存在");
			}
			if (item.getIntValue("Content") <= 0) {
				throw new ApiException(Reply.BAD_REQUEST, "数量必须大于0");
			}
			JSONObject row = new JSONObject(true);
			row.put("typeContent", type.getString("Content"));
			row.put("Unit", type.getString("Unit"));
			row.put("resultContent", String.valueOf(item.getIntValue("Content")));
			row.put("WorkTypes", type.getString("WorkTypes"));
			rows.add(row);
		}
		return rows;
	}

	/** The order of the user's hospital, or an error reply. */
	static JSONObject findOrder(Store store, JSONObject user, String orderId) {
		JSONObject order = store.find("orders", "OrderId", orderId);
		if (order == null || !order.getString("HospitalId").equals(user.getString("HospitalId"))) {
			throw new ApiException(Reply.BAD_REQUEST, "工单不存在");
		}
		return order;
	}

	/** An order the user published, or an error reply. */
	static JSONObject ownOrder(Store store, JSONObject user, String orderId) {
		JSONObject order = findOrder(store, user, orderId);
		if (!user.getString("UserId").equals(order.getString("CreateUserId"))) {
			throw new ApiException(Reply.BAD_REQUEST, "只能操作自己发布的订单");
		}
		return order;
	}

	/** Pending, assigned, in progress or waiting for the requester. */
	static boolean isActive(JSONObject order) {
		int state = order.getIntValue("OrderStateMode");
		return state == 1 || state == 6 || state == 7 || state == 8;
	}

	/** An order's page (MobileOrderUrl): token, id. */
	static String orderPage(ApiRequest req) {
		JSONObject order = findOrder(req.store(), req.requireUser(), req.param("id"));
		JSONObject body = orderBody(req.store(), order);
		List<String[]> articles = new ArrayList<>();
		for (Object o : body.getJSONArray("ArticleData")) {
			JSONObject row = (JSONObject) o;
			articles.add(new String[] { row.getString("typeContent"), row.getString("resultContent"), row.getString("Unit") });
		}
		return Html.page("订单详情", Html.field("内容", order.getString("Content"))
				+ Html.field("类型", body.getJSONObject("WorkType").getString("Name"))
				+ Html.field("状态", body.getJSONObject("OrderState").getString("Name"))
				+ Html.field("发布人", body.getJSONObject("CreateUser").getString("Realname"))
				+ Html.field("发布时间", order.getString("CreateDatetime"))
				+ (order.containsKey("DispatchContent") ? Html.field("调度附言", order.getString("DispatchContent")) : "")
				+ (order.containsKey("CancelReason") ? Html.field("取消原因", order.getString("CancelReason")) : "")
				+ (order.getIntValue("StarValue") > 0 ? Html.field("评价", order.getIntValue("StarValue") + "星 " + order.getString("Feedback")) : "")
				+ Html.table(articles, "物品", "数量", "单位")
				+ Html.media(values(body.getJSONArray("ImageFiles")), values(body.getJSONArray("VoiceFiles"))));
	}

	/** The workers of an order (MobileToDoUserUrl): token, id -> its to-dos with their people and states. */
	static String workersPage(ApiRequest req) {
		Store store = req.store();
		JSONObject order = findOrder(store, req.requireUser(), req.param("id"));
		List<String[]> rows = new ArrayList<>();
		for (Object o : store.filter("todos", "OrderId", order.getString("OrderId"))) {
			JSONObject todo = (JSONObject) o;
			JSONObject worker = store.find("users", "UserId", todo.getString("ToUserId"));
			JSONObject state = store.find("todoStates", "Mode", todo.getString("TodoStateMode"));
			rows.add(new String[] { worker != null ? worker.getString("Realname") : "", worker != null ? worker.getString("Phone") : "",
					state != null ? state.getString("Name") : "", todo.getString("CreateDatetime") });
		}
		return Html.page("执行人信息", Html.table(rows, "执行人", "电话", "状态", "派工时间"));
	}

	/** The Value of each {"Name", "Value"} file row. */
	private static List<Object> values(JSONArray files) {
		List<Object> urls = new ArrayList<>();
		for (int i = 0; i < files.size(); i++) {
			urls.add(files.getJSONObject(i).getString("Value"));
		}
		return urls;
	}

	/** An order in the shape of the app's Orders entity, with the addresses of its pages. */
	public static JSONObject orderBody(ApiRequest req, JSONObject order) {
		JSONObject body = orderBody(req.store(), order);
		String query = "?token=" + req.token() + "&id=" + order.getString("OrderId");
		body.put("MobileOrderUrl", req.url("api/Orders/show" + query));
		body.put("MobileToDoUserUrl", req.url("api/Orders/workers" + query));
		return body;
	}

	/** An order record in the shape of the app's Orders entity. */
	public static JSONObject orderBody(Store store, JSONObject order) {
		JSONObject creator = store.find("users", "UserId", order.getString("CreateUserId"));
		JSONObject body = new JSONObject(true);
		body.put("OrderId", order.getString("OrderId"));
		body.put("Content", order.getString("Content"));
		body.put("WorkType", store.find("workTypes", "Mode", order.getString("WorkTypeMode")));
		body.put("OrderState", store.find("orderStates", "Mode", order.getString("OrderStateMode")));
		body.put("DispathchState", order.getString("DispathchState"));
		body.put("Hospital", store.find("hospitals", "HospitalId", order.getString("HospitalId")));
		body.put("CreateUser", creator != null ? UserRoutes.usersBody(store, creator, null) : new JSONObject());
		body.put("CreateDatetime", order.getString("CreateDatetime"));
		body.put("AssignDatetime", order.getString("AssignDatetime"));
		body.put("ConfirmDatetime", order.getString("ConfirmDatetime"));
		body.put("DoneDatetime", order.getString("DoneDatetime"));
		body.put("UseMateriel", order.getIntValue("UseMateriel"));
		body.put("StarValue", order.getIntValue("StarValue"));
		body.put("Feedback", order.getString("Feedback"));
		JSONArray articles = new JSONArray();
		for (int i = 0; i < files(order, "ArticleData").size(); i++) {
			JSONObject row = files(order, "ArticleData").getJSONObject(i);
			JSONObject item = new JSONObject(true);
			item.put("typeContent", row.getString("typeContent"));
			item.put("Unit", row.getString("Unit"));
			item.put("resultContent", row.getString("resultContent"));
			articles.add(item);
		}
		body.put("ArticleData", articles);
		body.put("ImageFiles", files(order, "ImageFiles"));
		body.put("VoiceFiles", files(order, "VoiceFiles"));
		body.put("VideosFiles", files(order, "VideosFiles"));
		return body;
	}

	/** The list field of a record, created empty when missing. */
	static JSONArray files(JSONObject record, String field) {
		JSONArray list = record.getJSONArray(field);
		if (list == null) {
			list = new JSONArray();
			record.put(field, list);
		}
		return list;
	}

	/** Adds the files sent under field to list as {"Name": name, "Value": url}; gives how many. */
	static int addFiles(ApiRequest req, JSONArray list, String field, String name) {
		for (String stored : req.files(field)) {
			JSONObject file = new JSONObject(true);
			file.put("Name", name);
			file.put("Value", req.uploadUrl(stored));
			list.add(file);
		}
		return req.files(field).size();
	}

	/** The records sorted by their numeric id, the newest (largest) first. */
	static List<JSONObject> newestFirst(JSONArray records, String idField) {
		List<JSONObject> sorted = new ArrayList<>();
		for (int i = 0; i < records.size(); i++) {
			sorted.add(records.getJSONObject(i));
		}
		sorted.sort((a, b) -> Long.compare(b.getLongValue(idField), a.getLongValue(idField)));
		return sorted;
	}

	/** The rows from Offset (0 when not sent), at most PAGE_SIZE of them. */
	static JSONArray page(JSONArray rows, ApiRequest req) {
		String offsetText = req.param("Offset");
		if (offsetText != null && !offsetText.matches("\\d{1,9}")) {
			throw new ApiException(Reply.BAD_REQUEST, "Offset 无效");
		}
		int offset = offsetText == null ? 0 : Integer.parseInt(offsetText);
		JSONArray result = new JSONArray();
		for (int i = offset; i < rows.size() && i < offset + PAGE_SIZE; i++) {
			result.add(rows.get(i));
		}
		return result;
	}
}
