// Stand-in for the service's three servers (api.obd-service.example, api.example, service.example) and the image host
// (images.example): answers by path from a JSON data file, keeps changes in memory. Reached through the JVM's
// http.proxyHost/http.proxyPort.
package cn.velnorex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StubServer {
	public final JsonObject data;
	public final List<Map<String, String>> log = new ArrayList<>();
	private final File imageDir;
	private final HttpServer server;

	public StubServer(File dataFile) throws IOException {
		data = JsonParser.parseString(Files.readString(dataFile.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
		imageDir = new File(dataFile.getAbsoluteFile().getParentFile(), "images");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
		server.setExecutor(null);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized Map<String, String> last(String path) {
		for (int i = log.size() - 1; i >= 0; i--) {
			if (path.equals(log.get(i).get("path"))) {
				return log.get(i);
			}
		}
		return null;
	}

	public synchronized int count(String path) {
		int n = 0;
		for (Map<String, String> m : log) {
			if (path.equals(m.get("path"))) {
				n++;
			}
		}
		return n;
	}

	private static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = ex.getRequestURI().getHost();
		}
		if (host != null && host.replaceFirst(":\\d+$", "").equalsIgnoreCase("images.example")) {
			File f = new File(imageDir, path);
			if (!path.contains("..") && f.isFile()) {
				send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
			return;
		}
		Map<String, String> p = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		byte[] in = ex.getRequestBody().readAllBytes();
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			parse(new String(in, StandardCharsets.UTF_8), p);
		}
		p.put("path", path);
		log.add(p);
		JsonElement answer = answer(path, p);
		if (answer == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			send(ex, 200, "application/json;charset=UTF-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JsonObject env(String code, Object body) {
		JsonObject o = new JsonObject();
		JsonObject h = new JsonObject();
		h.addProperty("code", code);
		o.add("header", h);
		if (body instanceof JsonElement) {
			o.add("body", (JsonElement) body);
		} else {
			o.addProperty("body", String.valueOf(body));
		}
		return o;
	}

	private static JsonObject result(String text) {
		JsonObject o = new JsonObject();
		o.addProperty("result", text);
		return o;
	}

	/** A list answer as service.example gives it: "results" always, an empty array when there is nothing. */
	private static JsonObject results(JsonArray results) {
		JsonObject o = new JsonObject();
		o.add("results", results);
		return env("0", o);
	}

	/** A list answer as api.obd-service.example gives it: an empty list is {"result":"暂无数据"}. */
	private static JsonObject list(JsonArray results) {
		return results.isEmpty() ? env("0", result("暂无数据")) : results(results);
	}

	private JsonArray arr(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	private static String s(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			if (o.has(k)) {
				r.add(k, o.get(k).deepCopy());
			}
		}
		return r;
	}

	/** Objects of the named array whose field equals value, each reduced to the given keys. */
	private JsonArray select(String name, String field, String value, String... keys) {
		JsonArray r = new JsonArray();
		for (JsonElement e : arr(name)) {
			if (s(e.getAsJsonObject(), field).equals(value)) {
				r.add(pick(e.getAsJsonObject(), keys));
			}
		}
		return r;
	}

	private JsonObject device(String id) {
		if (id == null) {
			return null;
		}
		for (JsonElement e : arr("devices")) {
			if (s(e.getAsJsonObject(), "deviceId").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean online(JsonObject dev) {
		return dev.has("online") && dev.get("online").getAsBoolean();
	}

	private static JsonArray reply(String text) {
		JsonArray a = new JsonArray();
		JsonObject o = new JsonObject();
		o.addProperty("reply", text);
		a.add(o);
		return a;
	}

	private JsonElement answer(String path, Map<String, String> p) {
		String userId = p.getOrDefault("userId", "");
		String carId = p.getOrDefault("carId", "");
		JsonObject dev = device(p.get("deviceNo"));
		switch (path) {
		case "/longDeviceValdate.do":
			if (dev == null) {
				return env("1", "设备号不存在");
			}
			return s(dev, "userId").isEmpty() ? env("0", "该设备可以绑定") : env("1", "该设备已被绑定");
		case "/bindLongDevice.do": {
			if (dev == null) {
				return env("1", "设备号不存在");
			}
			String owner = s(dev, "userId");
			if (!owner.isEmpty() && !owner.equals(userId)) {
				return env("1", "该设备已被绑定");
			}
			for (String k : new String[] {"name", "tele", "sendStatus"}) {
				if (p.containsKey(k)) {
					dev.addProperty(k, p.get(k));
				}
			}
			if (!owner.isEmpty()) {
				return env("0", "修改成功");
			}
			dev.addProperty("status", select("devices", "userId", userId).isEmpty() ? "1" : "0");
			dev.addProperty("userId", userId);
			return env("0", "绑定成功");
		}
		case "/appMsgSend.do":
			return list(select("messages", "userId", userId, "msgId", "content", "time"));
		case "/appMaintenWarnList.do":
			return list(select("maintenance", "carId", carId, "msgId", "content", "time"));
		case "/appCarWarn.do": {
			JsonArray r = new JsonArray();
			for (JsonElement e : arr("warnings")) {
				JsonObject w = e.getAsJsonObject();
				String day = LocalDate.now().minusDays(w.has("daysAgo") ? w.get("daysAgo").getAsLong() : 0).toString();
				if (!s(w, "carId").equals(carId) || !s(w, "warnType").equals(p.get("warnType"))
						|| !day.equals(p.get("warnTime"))) {
					continue;
				}
				JsonObject o = pick(w, "warnType", "warnContent");
				o.addProperty("warnTime", day + " " + s(w, "clock"));
				r.add(o);
			}
			return list(r);
		}
		case "/appDeleteMsg.do":
			for (Iterator<JsonElement> it = arr("messages").iterator(); it.hasNext();) {
				if (s(it.next().getAsJsonObject(), "msgId").equals(p.get("msgId"))) {
					it.remove();
					return env("0", result("删除成功"));
				}
			}
			return env("1", result("信息不存在"));
		case "/appDeleteAllMsg.do":
			arr("messages").asList().removeIf(e -> s(e.getAsJsonObject(), "userId").equals(userId));
			return env("0", result("删除成功"));
		case "/appOtherSet.do":
			if (dev == null) {
				return reply("设备号不存在");
			}
			return reply("清除告警指令已发送");
		case "/appCarList.do":
			return list(select("cars", "userId", userId, "carId", "chepai", "iconurl"));
		case "/appDeleteCar.do":
			for (Iterator<JsonElement> it = arr("cars").iterator(); it.hasNext();) {
				JsonObject c = it.next().getAsJsonObject();
				if (s(c, "carId").equals(carId) && s(c, "userId").equals(userId)) {
					it.remove();
					return env("0", result("删除成功"));
				}
			}
			return env("1", result("车辆不存在"));
		case "/appScoreHistory.do": {
			JsonArray r = select("scores", "carId", carId, "score", "scoreDate");
			r.asList().sort((a, b) -> s(b.getAsJsonObject(), "scoreDate").compareTo(s(a.getAsJsonObject(), "scoreDate")));
			return list(r);
		}
		case "/appSendCommand.do":
			if (dev == null) {
				return env("1", "设备号不存在");
			}
			return online(dev) ? env("0", "指令发送成功") : env("1", "设备离线");
		case "/appLDeviceList.do":
			return results(select("devices", "userId", userId, "deviceId", "name", "tele", "sendStatus", "status"));
		case "/chooseDevice.do":
			if (dev == null || userId.isEmpty() || !s(dev, "userId").equals(userId)) {
				return env("1", "设备号不存在");
			}
			for (JsonElement e : arr("devices")) {
				JsonObject d = e.getAsJsonObject();
				if (s(d, "userId").equals(userId)) {
					d.addProperty("status", d == dev ? "1" : "0");
				}
			}
			return env("0", "切换成功");
		case "/getLongDevicePoint.do": {
			JsonArray r = new JsonArray();
			if (dev != null && dev.has("positions")) {
				String online = online(dev) ? "在线" : "离线";
				for (JsonElement e : dev.getAsJsonArray("positions")) {
					JsonObject o = pick(e.getAsJsonObject(), "lat", "lon", "lbslat", "lbslon", "status", "gpsstatus");
					o.addProperty("oline", online);
					o.addProperty("time", s(e.getAsJsonObject(), "time"));
					r.add(o);
				}
				r.asList().sort((a, b) -> s(b.getAsJsonObject(), "time").compareTo(s(a.getAsJsonObject(), "time")));
			}
			return env("0", r);
		}
		default:
			return null;
		}
	}
}
