// A stand-in for the weight service that the medical waste weighing screen talks to over WebSocket.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/**
 * Takes the app's text commands (JSON with cmdId) and answers in binary frames of UTF-8 JSON, the
 * only frames the app reads, with the fields of its SocketRespone: cmdId, flag (1 ok, 0 failed),
 * msg, no, ts.
 * <ul>
 * <li>1003 heartbeat (gwSn = the user id) -> 1004</li>
 * <li>1083 set the scale's hospital (orgName, gwSn, ts) -> 1084 with the same ts</li>
 * <li>1091 start or shut down a scale (execmd "start"/"shutdown", gwSn, deptName, opuid, opun, ts)
 * -> 1092 with the same ts (the app reads start/stop from the ts)</li>
 * </ul>
 * sendWeight pushes 1104, a finished weighing: no is the record's ORDER_ID, which the app then
 * looks up with Medwaste/get_oder_info, so the record must exist on the server.
 */
public class WeightSocketServer extends WebSocketServer {

	private final CountDownLatch started = new CountDownLatch(1);
	/** Why the service could not start, or null. */
	private volatile Exception failure;

	private WeightSocketServer(InetSocketAddress address) {
		super(address);
		setReuseAddr(true);
	}

	/** Starts the service on 127.0.0.1:port (0 = a free port) and waits until it listens. */
	public static WeightSocketServer start(int port) throws UnknownHostException, InterruptedException {
		WeightSocketServer server = new WeightSocketServer(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		server.start();
		server.started.await();
		if (server.failure != null) {
			throw new IllegalStateException("weight service did not start", server.failure);
		}
		return server;
	}

	@Override
	public void stop() {
		try {
			super.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Tells every connected client that a weighing of weight kg finished as record no. */
	public void sendWeight(String no, String weight) {
		for (WebSocket conn : getConnections()) {
			JSONObject start = conn.getAttachment();
			JSONObject reply = reply(1104, 1, "称重完成：" + weight + "kg", start != null ? start.getString("ts") : "");
			reply.put("no", no);
			send(conn, reply);
		}
	}

	public static void main(String[] args) throws Exception {
		WeightSocketServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8283);
		System.out.println("ws://127.0.0.1:" + server.getPort());
	}

	@Override
	public void onStart() {
		started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
		if (conn == null) {
			failure = ex;
			started.countDown();
		}
	}

	@Override
	public void onMessage(WebSocket conn, ByteBuffer bytes) {
		onMessage(conn, StandardCharsets.UTF_8.decode(bytes).toString());
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		JSONObject cmd;
		try {
			cmd = JSON.parseObject(text);
		} catch (JSONException e) {
			return;
		}
		if (cmd == null) {
			return;
		}
		String ts = cmd.getString("ts") != null ? cmd.getString("ts") : "";
		switch (cmd.getIntValue("cmdId")) {
			case 1003:
				send(conn, reply(1004, 1, "已连接称重服务", ts));
				break;
			case 1083:
				if (empty(cmd.getString("gwSn")) || empty(cmd.getString("orgName"))) {
					send(conn, reply(1084, 0, "设置医院失败", ts));
				} else {
					send(conn, reply(1084, 1, "秤" + cmd.getString("gwSn") + "已设定为" + cmd.getString("orgName"), ts));
				}
				break;
			case 1091:
				if (empty(cmd.getString("gwSn")) || empty(cmd.getString("deptName"))) {
					send(conn, reply(1092, 0, "参数不完整", ts));
				} else if ("start".equals(cmd.getString("execmd"))) {
					conn.setAttachment(cmd);
					send(conn, reply(1092, 1, "开机成功", ts));
				} else {
					conn.setAttachment(null);
					send(conn, reply(1092, 1, "关机成功", ts));
				}
				break;
			default:
				break;
		}
	}

	private static JSONObject reply(int cmdId, int flag, String msg, String ts) {
		JSONObject reply = new JSONObject(true);
		reply.put("cmdId", cmdId);
		reply.put("flag", flag);
		reply.put("msg", msg);
		reply.put("ts", ts);
		return reply;
	}

	private static void send(WebSocket conn, JSONObject reply) {
		if (conn.isOpen()) {
			conn.send(reply.toJSONString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}
}
