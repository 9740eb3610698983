// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that answers the app's /api and /sapi calls with JSON computed from in-memory data (seeded from stubs/data/seed.json) and serves the files that data points at (update archive, placeholder images).
package com.eltetor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	/** One request: the exchange plus its params (query and form body merged). */
	public static class Req {
		public final HttpExchange ex;
		public final String path;
		public final Map<String, String> params;

		Req(HttpExchange ex, String path, Map<String, String> params) {
			this.ex = ex;
			this.path = path;
			this.params = params;
		}

		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		public int i(String name, int def) {
			try {
				return Integer.parseInt(p(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** A JSON route: answers the JSON body (always sent with HTTP 200). */
	public interface Route {
		JSONObject handle(Req q) throws Exception;
	}

	/** A file answer: content type and bytes. */
	public static class Blob {
		final String type;
		final byte[] bytes;

		public Blob(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	/** A file route by path prefix: gets the rest of the path after the prefix, returns null when the path is not its own; FileNotFoundException answers HTTP 404. */
	public interface FileRoute {
		Blob handle(String rest) throws Exception;
	}

	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, FileRoute> files = new LinkedHashMap<>();
	private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final Map<String, byte[]> images = new ConcurrentHashMap<>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final JSONObject data;
	private HttpServer http;

	private StubServer(JSONObject data) {
		this.data = data;
		// JSON routes: lowercase path -> method.
		routes.put("/api/appversion/latest", this::appVersion);
		routes.put("/sapi/secretary/signin", this::signIn);
		routes.put("/api/user/sendcode", this::sendCode);
		routes.put("/api/user/findpassword", this::findPassword);
		routes.put("/api/area/list", q -> list("area"));
		routes.put("/api/area/getcity", this::getCity);
		routes.put("/api/business/list", q -> list("huodong"));
		routes.put("/api/category/listroomcategories", q -> list("renshu"));
		routes.put("/api/service/listskills", q -> list("jineng"));
		// File routes: lowercase path prefix -> method.
		files.put("/files/msb.apk", rest -> rest.isEmpty() ? new Blob("application/vnd.android.package-archive", apk()) : null);
		files.put("/images/", this::image);
		files.put("/uploads/", rest -> uploads.containsKey(rest) ? new Blob("image/jpeg", uploads.get(rest)) : null);
		// Each area's routes (one line an area):
		new EmojiRoutes(this);
		new ChatRoutes(this);
		new AccountRoutes(this);
		new OrderRoutes(this);
		new BookingRoutes(this);
	}

	/** Keeps an uploaded picture and returns its path under /uploads/. */
	public String upload(String prefix, byte[] jpeg) {
		String name = prefix + "-" + (uploads.size() + 1) + ".jpg";
		uploads.put(name, jpeg);
		return "/uploads/" + name;
	}

	/** Adds a JSON route (path compared lowercase, slashes collapsed). */
	public void route(String path, Route r) {
		routes.put(path.toLowerCase(), r);
	}

	/** Adds a file route by lowercase path prefix. */
	public void file(String prefix, FileRoute f) {
		files.put(prefix.toLowerCase(), f);
	}

	public static StubServer start() {
		try {
			String seed = new String(Files.readAllBytes(Paths.get("stubs/data/seed.json")), StandardCharsets.UTF_8);
			StubServer s = new StubServer(new JSONObject(seed));
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.http.createContext("/", s::serve);
			s.http.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			s.http.start();
			log("started at " + s.url());
			return s;
		} catch (IOException | JSONException e) {
			throw new RuntimeException("stub server failed to start", e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		log("stopped");
	}

	/** The in-memory data; tests may change it (lock on it when changing while the app runs). */
	public JSONObject data() {
		return data;
	}

	/** The last password-reset code sent to this phone, or null. */
	public String lastCode(String phone) {
		return codes.get(phone);
	}

	static void log(String s) {
		System.out.println("[stub] " + s);
	}

	// ---- plumbing ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/").toLowerCase();
			if (path.length() > 1 && path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			for (Map.Entry<String, FileRoute> f : files.entrySet()) {
				if (path.startsWith(f.getKey())) {
					Blob b = f.getValue().handle(path.substring(f.getKey().length()));
					if (b != null) {
						log(ex.getRequestMethod() + " " + path + " -> " + b.bytes.length + " bytes");
						send(ex, b);
						return;
					}
				}
			}
			Map<String, String> params = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), params);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			Route r = routes.get(path);
			JSONObject out;
			synchronized (data) {
				out = r == null ? answer(404, "未知接口 " + path) : r.handle(new Req(ex, path, params));
			}
			log(ex.getRequestMethod() + " " + path + " " + params + " -> " + out);
			send(ex, new Blob("application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (FileNotFoundException e) {
			log(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> 404");
			ex.sendResponseHeaders(404, -1);
		} catch (Exception e) {
			log("error: " + e);
			e.printStackTrace(System.out);
			send(ex, new Blob("application/json; charset=utf-8", answer(500, "服务器错误").toString().getBytes(StandardCharsets.UTF_8)));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, Blob b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", b.type);
		ex.sendResponseHeaders(200, b.bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b.bytes);
		}
	}

	private static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				into.put(k, v);
			}
		}
	}

	/** {status, message}; add data/list/... with put. */
	public static JSONObject answer(int status, String message) {
		try {
			return new JSONObject().put("status", status).put("message", message);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** Absolute URL for a path in the data ("/images/a1.png" -> url() + that); other values unchanged. */
	public String abs(String p) {
		return p != null && p.startsWith("/") ? url() + p : p;
	}

	/** The seed array under key (empty when missing). */
	public JSONArray arr(String key) {
		JSONArray a = data.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	/** First object in array key whose field equals value (compared as strings), or null. */
	public JSONObject find(String key, String field, Object value) {
		JSONArray a = arr(key);
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && String.valueOf(value).equals(o.optString(field))) {
				return o;
			}
		}
		return null;
	}

	/** Every object of array key. */
	public List<JSONObject> all(String key) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = arr(key);
		for (int i = 0; i < a.length(); i++) {
			out.add(a.optJSONObject(i));
		}
		return out;
	}

	/** The objects of array key whose int field equals value. */
	public List<JSONObject> filter(String key, String field, int value) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : all(key)) {
			if (o.optInt(field) == value) {
				out.add(o);
			}
		}
		return out;
	}

	/** One more than the largest int field in the array (1 for an empty one). */
	public static int nextId(JSONArray a, String field) {
		int max = 0;
		for (int i = 0; i < a.length(); i++) {
			max = Math.max(max, a.optJSONObject(i).optInt(field));
		}
		return max + 1;
	}

	/** Starts a session for this user id: sets the SESSION cookie on the answer. */
	public void signInAs(HttpExchange ex, int userId) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		sessions.put(sb.toString(), userId);
		ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + sb + "; Path=/");
	}

	/** The signed-in user (from the SESSION cookie), or null; routes that need one answer notSignedIn() when null. */
	public JSONObject user(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("SESSION") && sessions.containsKey(kv[1])) {
					return find("secretaries", "id", sessions.get(kv[1]));
				}
			}
		}
		return null;
	}

	public static JSONObject notSignedIn() {
		return answer(405, "请先登录");
	}

	// ---- routes ----

	private JSONObject list(String key) throws JSONException {
		return answer(200, "").put("list", arr(key));
	}

	private JSONObject appVersion(Req q) throws JSONException {
		JSONObject v = data.getJSONObject("appversion");
		return answer(200, "").put("data", new JSONObject()
				.put("verCode", v.optInt("verCode"))
				.put("verName", v.optString("verName"))
				.put("apkURL", url() + "/files/msb.apk")
				.put("description", v.optString("description")));
	}

	private JSONObject signIn(Req q) throws JSONException {
		JSONObject s = find("secretaries", "phone", q.p("phone"));
		if (q.p("phone").isEmpty() || q.p("password").isEmpty() || s == null || !q.p("password").equals(s.optString("password"))) {
			return answer(400, "手机号或密码错误");
		}
		if (!q.p("pushToken").isEmpty()) {
			s.put("pushToken", q.p("pushToken"));
		}
		signInAs(q.ex, s.getInt("id"));
		return answer(200, "登录成功").put("data", secretaryJson(s));
	}

	/** A secretary as the app reads it: every seed field except the password, plus chat account and absolute image. */
	public JSONObject secretaryJson(JSONObject s) throws JSONException {
		JSONObject o = new JSONObject(s.toString());
		o.remove("password");
		String id = String.valueOf(s.getInt("id"));
		o.put("image", abs(s.optString("image")))
				.put("imId", id)
				.put("imUsername", id)
				.put("imPassword", s.optString("imPassword", data.optString("imPassword")))
				.put("secretary", true)
				.put("listNoteName", ChatRoutes.listNoteName(data, s.getInt("id")));
		return o;
	}

	private JSONObject sendCode(Req q) {
		String phone = q.p("phone");
		if (phone.isEmpty() || find("secretaries", "phone", phone) == null) {
			return answer(400, "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		log("SMS to " + phone + ": 验证码 " + code);
		return answer(200, "验证码已发送");
	}

	private JSONObject findPassword(Req q) throws JSONException {
		String phone = q.p("phone");
		String code = codes.get(phone);
		if (code == null || !code.equals(q.p("code"))) {
			return answer(400, "验证码错误");
		}
		if (q.p("password").isEmpty()) {
			return answer(400, "请输入新密码");
		}
		find("secretaries", "phone", phone).put("password", q.p("password"));
		codes.remove(phone);
		return answer(200, "密码已重置");
	}

	private JSONObject getCity(Req q) throws JSONException {
		JSONObject c = find("area", "code", data.opt("defaultCity"));
		if (c == null) {
			return answer(201, "未找到城市");
		}
		// the seed's cities (districts have no coordinates): the nearest one; 0,0 (no fix) keeps the default
		for (JSONObject a : all("area")) {
			if (a.has("latitude") && BookingRoutes.distance(q, a) < BookingRoutes.distance(q, c)) {
				c = a;
			}
		}
		return answer(200, "").put("data", new JSONObject()
				.put("id", c.opt("id"))
				.put("code", c.opt("code"))
				.put("name", c.opt("name"))
				.put("shortName", c.opt("shortName")));
	}

	// ---- files ----

	private byte[] apk() throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bo)) {
			z.putNextEntry(new ZipEntry("README.txt"));
			String text = "Stand-in update archive (not a real APK), version " + data.optJSONObject("appversion") + "\n";
			z.write(text.getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
		}
		return bo.toByteArray();
	}

	private Blob image(String name) throws IOException {
		if (!name.endsWith(".png") || name.contains("/")) {
			return null;
		}
		byte[] png = images.get(name);
		if (png == null) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = name.hashCode() & 0xffffff;
			for (int y = 0; y < 64; y++) {
				for (int x = 0; x < 64; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bo);
			png = bo.toByteArray();
			images.put(name, png);
		}
		return new Blob("image/png", png);
	}
}
