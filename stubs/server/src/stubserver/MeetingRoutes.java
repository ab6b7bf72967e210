// Part of the stand-in for the app's server: the routes for meetings.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Meeting rooms and their bookings. Rooms are open in half-hour slots numbered by the day's half
 * hours (18 = 09:00, 19 = 09:30); a booking holds a run of slots of one room on one date.
 * Replies have the shapes of MeetingRoomRun's and MyMeetingOrderRun's beans.
 */
public final class MeetingRoutes {

	/** Modes of a booking. A booked one whose end has passed reads as ended. */
	static final String BOOKED = "1";
	static final String CANCELLED = "2";
	static final String ENDED = "3";
	static final int PAGE_SIZE = 10;

	private MeetingRoutes() {
	}

	public static void register(Map<String, Handler> routes, Store store) {
		routes.put("api/meetinglist", MeetingRoutes::rooms);
		routes.put("api/create_meeting_order", MeetingRoutes::create);
		routes.put("api/mymeetingorder", MeetingRoutes::myOrders);
		routes.put("api/myallmeetingorder", MeetingRoutes::myAllOrders);
		routes.put("api/cancelmeetingorder", MeetingRoutes::cancel);
		routes.put("api/del_meeting_user", MeetingRoutes::delUser);
		routes.put("api/add_meeting_user", MeetingRoutes::addUsers);
	}

	/** MeetingRoomRun: ymd -> the hospital's rooms with that day's slots (status 1 free, 2 booked). */
	static JSONObject rooms(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		String date = date(req.required("ymd", "请选择日期"));
		JSONArray body = new JSONArray();
		for (Object o : store.filter("meetingRooms", "HospitalId", user.getString("HospitalId"))) {
			JSONObject room = (JSONObject) o;
			Set<String> booked = bookedSlots(store, room.getString("MeetingRoomId"), date);
			JSONArray times = new JSONArray();
			for (String id : slotIds(room)) {
				JSONObject slot = new JSONObject(true);
				slot.put("id", id);
				slot.put("time", slotTime(Integer.parseInt(id)));
				slot.put("status", booked.contains(id) ? 2 : 1);
				times.add(slot);
			}
			JSONObject item = new JSONObject(true);
			item.put("meetingRoom", roomBody(room));
			item.put("time", times);
			body.add(item);
		}
		return Reply.ok("获取成功", body);
	}

	/** CreateMeetingOrderRun: a booking of a run of free slots, with its attendees. */
	static JSONObject create(ApiRequest req) {
		JSONObject user = req.requireUser();
		Store store = req.store();
		String roomId = req.required("MeetingRoomId", "请选择会议室");
		String date = date(req.required("Date", "请选择日期"));
		String title = req.required("Title", "标题不能为空");
		String content = req.required("Content", "会议内容不能为空");
		List<String> times = idList(req.required("Time", "会议时间不能为空"), "会议时间格式不正确");
		List<String> attend = idList(req.required("ToUserId", "参会人员不能为空"), "参会人员格式不正确");
		JSONObject room = store.find("meetingRooms", "MeetingRoomId", roomId);
		if (room == null || !user.getString("HospitalId").equals(room.getString("HospitalId"))) {
			throw new ApiException(Reply.BAD_REQUEST, "会议室不存在");
		}
		if (times.isEmpty()) {
			throw new ApiException(Reply.BAD_REQUEST, "会议时间不能为空");
		}
		if (attend.isEmpty()) {
			throw new ApiException(Reply.BAD_REQUEST, "参会人员不能为空");
		}
		List<String> open = slotIds(room);
		for (String id : times) {
			if (!open.contains(id)) {
				throw new ApiException(Reply.BAD_REQUEST, "所选时间不在会议室开放时间内");
			}
		}
		times.sort(Comparator.comparingInt(Integer::parseInt));
		int first = Integer.parseInt(times.get(0));
		int last = Integer.parseInt(times.get(times.size() - 1));
		if (last - first + 1 != times.size()) {
			throw new ApiException(Reply.BAD_REQUEST, "选择必须是连续的");
		}
		Set<String> booked = bookedSlots(store, roomId, date);
		for (String id : times) {
			if (booked.contains(id)) {
				throw new ApiException(Reply.BAD_REQUEST, slotTime(Integer.parseInt(id)) + "已经被预定了");
			}
		}
		checkUsers(store, attend);
		JSONObject order = new JSONObject(true);
		order.put("MeetingOrderId", store.nextId("meetingOrders", "MeetingOrderId"));
		order.put("HospitalId", user.getString("HospitalId"));
		order.put("MeetingRoomId", roomId);
		order.put("Date", date);
		order.put("Times", new JSONArray(new ArrayList<>(times)));
		order.put("StartTime", date + " " + slotTime(first));
		order.put("EndTime", date + " " + slotTime(last + 1));
		order.put("Title", title);
		order.put("Content", content);
		order.put("ApplyUserId", user.getString("UserId"));
		order.put("OpUserId", user.getString("UserId"));
		order.put("AttendUserIds", new JSONArray(new ArrayList<>(attend)));
		order.put("Mode", BOOKED);
		order.put("CreateTime", Store.now());
		store.list("meetingOrders").add(order);
		return Reply.ok("预定成功", orderBody(store, order));
	}

	/** MyMeetingOrderRun: the user's coming bookings (as applicant or attendee), soonest first. */
	static JSONObject myOrders(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONArray body = new JSONArray();
		for (JSONObject order : ordersOf(req.store(), user)) {
			if (BOOKED.equals(mode(order))) {
				body.add(orderBody(req.store(), order));
			}
		}
		body.sort(Comparator.comparing(o -> ((JSONObject) o).getString("StartTime")));
		return Reply.ok("获取成功", body);
	}

	/** MyAllMeetingOrderRun: Offset -> a page of all the user's bookings, latest first. */
	static JSONObject myAllOrders(ApiRequest req) {
		JSONObject user = req.requireUser();
		List<JSONObject> orders = ordersOf(req.store(), user);
		orders.sort(Comparator.comparing((JSONObject o) -> o.getString("StartTime")).reversed());
		int offset = offset(req);
		JSONArray body = new JSONArray();
		for (int i = offset; i < orders.size() && i < offset + PAGE_SIZE; i++) {
			body.add(orderBody(req.store(), orders.get(i)));
		}
		return Reply.ok("获取成功", body);
	}

	/** CancelmeetingorderRun: the applicant cancels a booking; its slots become free again. */
	static JSONObject cancel(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONObject order = changeableOrder(req, user);
		if (!user.getString("UserId").equals(order.getString("ApplyUserId"))) {
			throw new ApiException(Reply.BAD_REQUEST, "只有预定人可以取消");
		}
		order.put("Mode", CANCELLED);
		order.put("OpUserId", user.getString("UserId"));
		return Reply.ok("取消成功", orderBody(req.store(), order));
	}

	/** DelMeetingUsersRun: the applicant removes an attendee, or an attendee leaves. */
	static JSONObject delUser(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONObject order = changeableOrder(req, user);
		String userId = req.required("UserId", "请选择人员");
		if (!user.getString("UserId").equals(order.getString("ApplyUserId")) && !user.getString("UserId").equals(userId)) {
			throw new ApiException(Reply.BAD_REQUEST, "只有预定人可以移除参会人员");
		}
		if (!order.getJSONArray("AttendUserIds").remove(userId)) {
			throw new ApiException(Reply.BAD_REQUEST, "该人员不在参会名单中");
		}
		order.put("OpUserId", user.getString("UserId"));
		return Reply.ok("移除成功", orderBody(req.store(), order));
	}

	/** MeetingAddUserRun: the applicant adds attendees (a JSON array of user ids). */
	static JSONObject addUsers(ApiRequest req) {
		JSONObject user = req.requireUser();
		JSONObject order = changeableOrder(req, user);
		List<String> add = idList(req.required("ToUserId", "请选择人员"), "参会人员格式不正确");
		if (!user.getString("UserId").equals(order.getString("ApplyUserId"))) {
			throw new ApiException(Reply.BAD_REQUEST, "只有预定人可以添加参会人员");
		}
		checkUsers(req.store(), add);
		JSONArray attend = order.getJSONArray("AttendUserIds");
		for (String id : add) {
			if (!attend.contains(id)) {
				attend.add(id);
			}
		}
		order.put("OpUserId", user.getString("UserId"));
		return Reply.ok("添加成功", orderBody(req.store(), order));
	}

	/** The booking of MeetingOrderId in the user's hospital, still booked and not ended. */
	private static JSONObject changeableOrder(ApiRequest req, JSONObject user) {
		JSONObject order = req.store().find("meetingOrders", "MeetingOrderId", req.required("MeetingOrderId", "请选择预定"));
		if (order == null || !user.getString("HospitalId").equals(order.getString("HospitalId"))) {
			throw new ApiException(Reply.BAD_REQUEST, "预定不存在");
		}
		if (CANCELLED.equals(mode(order))) {
			throw new ApiException(Reply.BAD_REQUEST, "该预定已取消");
		}
		if (ENDED.equals(mode(order))) {
			throw new ApiException(Reply.BAD_REQUEST, "会议已结束");
		}
		return order;
	}

	/** Bookings of the user's hospital that the user applied for or attends. */
	private static List<JSONObject> ordersOf(Store store, JSONObject user) {
		List<JSONObject> result = new ArrayList<>();
		String userId = user.getString("UserId");
		for (Object o : store.filter("meetingOrders", "HospitalId", user.getString("HospitalId"))) {
			JSONObject order = (JSONObject) o;
			if (userId.equals(order.getString("ApplyUserId")) || order.getJSONArray("AttendUserIds").contains(userId)) {
				result.add(order);
			}
		}
		return result;
	}

	/** The stored mode, or ENDED for a booking whose end has passed. */
	private static String mode(JSONObject order) {
		String mode = order.getString("Mode");
		if (BOOKED.equals(mode) && order.getString("EndTime").compareTo(Store.now().substring(0, 16)) <= 0) {
			return ENDED;
		}
		return mode;
	}

	/** Slot ids of the room's booked (not cancelled) bookings on date. */
	private static Set<String> bookedSlots(Store store, String roomId, String date) {
		Set<String> booked = new HashSet<>();
		for (Object o : store.filter("meetingOrders", "MeetingRoomId", roomId)) {
			JSONObject order = (JSONObject) o;
			if (date.equals(order.getString("Date")) && !CANCELLED.equals(order.getString("Mode"))) {
				booked.addAll(order.getJSONArray("Times").toJavaList(String.class));
			}
		}
		return booked;
	}

	/** The room's half-hour slot ids, from its OpenTime up to its CloseTime ("08:00", "18:00"). */
	private static List<String> slotIds(JSONObject room) {
		List<String> ids = new ArrayList<>();
		for (int id = slotOf(room.getString("OpenTime")); id < slotOf(room.getString("CloseTime")); id++) {
			ids.add(String.valueOf(id));
		}
		return ids;
	}

	private static int slotOf(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 2 + (Integer.parseInt(hhmm.substring(3, 5)) >= 30 ? 1 : 0);
	}

	/** The start of slot id as HH:mm (19 -> "09:30"). */
	private static String slotTime(int id) {
		return String.format("%02d:%02d", id / 2, id % 2 == 1 ? 30 : 0);
	}

	/** The date if it is yyyy-MM-dd, or an error reply. */
	private static String date(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		try {
			if (text.matches("\\d{4}-\\d{2}-\\d{2}")) {
				format.parse(text);
				return text;
			}
		} catch (ParseException e) {
			// falls through to the error
		}
		throw new ApiException(Reply.BAD_REQUEST, "日期格式不正确");
	}

	/** The ids of a JSON array text such as ["2","4"], or an error reply with msg. */
	static List<String> idList(String text, String msg) {
		try {
			List<String> ids = JSON.parseArray(text, String.class);
			if (ids != null && !ids.contains(null)) {
				return ids;
			}
		} catch (JSONException e) {
			// falls through to the error
		}
		throw new ApiException(Reply.BAD_REQUEST, msg);
	}

	private static void checkUsers(Store store, List<String> userIds) {
		for (String id : userIds) {
			if (store.find("users", "UserId", id) == null) {
				throw new ApiException(Reply.BAD_REQUEST, "参会人员不存在");
			}
		}
	}

	/** The Offset parameter (0 when missing), or an error reply. */
	static int offset(ApiRequest req) {
		String text = req.param("Offset");
		if (text == null) {
			return 0;
		}
		if (!text.matches("\\d{1,9}")) {
			throw new ApiException(Reply.BAD_REQUEST, "Offset格式不正确");
		}
		return Integer.parseInt(text);
	}

	private static JSONObject roomBody(JSONObject room) {
		JSONObject body = new JSONObject(true);
		body.put("MeetingRoomId", room.getString("MeetingRoomId"));
		body.put("Name", room.getString("Name"));
		body.put("Content", room.getString("Content"));
		body.put("MaxPeopleCount", room.getString("MaxPeopleCount"));
		body.put("PicPath", room.getString("PicPath"));
		return body;
	}

	/** A booking in the shape of MyMeetingOrderRun.MeetingOrderItem. */
	static JSONObject orderBody(Store store, JSONObject order) {
		JSONObject body = new JSONObject(true);
		body.put("MeetingOrderId", order.getString("MeetingOrderId"));
		body.put("Title", order.getString("Title"));
		body.put("Content", order.getString("Content"));
		body.put("StartTime", order.getString("StartTime"));
		body.put("EndTime", order.getString("EndTime"));
		body.put("ApplyUser", userBody(store, order.getString("ApplyUserId")));
		body.put("OpUser", userBody(store, order.getString("OpUserId")));
		JSONArray attend = new JSONArray();
		for (Object id : order.getJSONArray("AttendUserIds")) {
			attend.add(userBody(store, String.valueOf(id)));
		}
		body.put("Attend", attend);
		JSONObject mode = store.find("meetingOrderModes", "Mode", mode(order));
		body.put("Mode", mode != null ? mode : new JSONObject());
		JSONObject room = store.find("meetingRooms", "MeetingRoomId", order.getString("MeetingRoomId"));
		body.put("MeetingRoom", room != null ? roomBody(room) : new JSONObject());
		return body;
	}

	/** A user in the shape of the Users entity, without any token. */
	private static JSONObject userBody(Store store, String userId) {
		JSONObject user = store.find("users", "UserId", userId);
		return user != null ? UserRoutes.usersBody(store, user, null) : new JSONObject();
	}
}
