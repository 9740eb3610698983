// Part of the backend stand-in: the emoji library's API (under /sop), its emoji files (/emoji-files/), package archives (/<guid>.zip) and service declaration page.
package com.eltetor.stub;

import com.eltetor.stub.StubServer.Blob;
import com.eltetor.stub.StubServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers {status, code, message, data}: code 0 is success (the library reads code), otherwise
 * code equals status. Every call must carry a known app_id. Routes with a code in the path are
 * registered for each code the seed holds.
 */
public class EmojiRoutes {
	private final StubServer s;
	private final Map<String, byte[]> images = new ConcurrentHashMap<>();

	public EmojiRoutes(StubServer s) {
		this.s = s;
		try {
			s.route("/sop/category", this::categories);
			s.route("/sop/emoji/codes", q -> emojisByCodes(q, null));
			s.route("/sop/emoji/big_emo_code", q -> emojisByCodes(q, false));
			s.route("/sop/emoji/small_emo_code", q -> emojisByCodes(q, true));
			s.route("/sop/callback/emojis", q -> record(q, "emojiUsage", new JSONArray().put(new JSONObject())));
			s.route("/sop/callback/events", q -> record(q, "emojiEvents", new JSONArray(q.p("events").isEmpty() ? "[]" : q.p("events"))));
			s.route("/sop/checkpackage/new", this::checkNew);
			JSONArray cats = s.arr("emojiCategories");
			for (int i = 0; i < cats.length(); i++) {
				String code = cats.getJSONObject(i).getString("code");
				s.route("/sop/category/code/" + code, q -> category(q, code));
			}
			JSONArray packs = s.arr("emojiPackages");
			for (int i = 0; i < packs.length(); i++) {
				JSONObject p = packs.getJSONObject(i);
				String guid = p.getString("guid");
				s.route("/sop/package/" + guid, q -> pack(q, guid, false));
				s.route("/sop/package/" + guid + "/emojis", q -> pack(q, guid, true));
				s.route("/sop/callback/package/" + guid, q -> downloaded(q, guid));
				JSONArray emojis = p.getJSONArray("emojis");
				for (int j = 0; j < emojis.length(); j++) {
					String code = emojis.getJSONObject(j).getString("emoCode");
					s.route("/sop/emoji/code/" + code, q -> emojiByCode(q, code));
				}
			}
			JSONArray banners = s.arr("emojiBanners");
			for (int i = 0; i < banners.length(); i++) {
				String code = banners.getJSONObject(i).getString("code");
				s.route("/sop/ad_banner/" + code, q -> banners(q, code));
			}
			s.file("/emoji-files/", this::file);
			s.file("/", rest -> rest.endsWith(".zip") ? zipOf(rest.substring(0, rest.length() - 4)) : null);
			s.file("/sop/declaration.html", rest -> rest.isEmpty() ? declaration() : null);
		} catch (JSONException e) {
			throw new RuntimeException("bad emoji seed", e);
		}
	}

	// ---- answers ----

	private static JSONObject ok(Object data) throws JSONException {
		return StubServer.answer(200, "").put("code", 0).put("data", data);
	}

	private static JSONObject error(int status, String message) throws JSONException {
		return StubServer.answer(status, message).put("code", status);
	}

	/** The error for a call without a known app, or (when it is signed) a wrong signature; null when fine. */
	private JSONObject refused(Req q) throws Exception {
		JSONObject app = s.find("emojiApps", "appId", q.p("app_id"));
		if (app == null) {
			return error(400, "未知的应用");
		}
		if (!q.p("signature").isEmpty()) {
			String expected = md5((app.getString("appId") + app.getString("appKey") + app.getString("appSecret")).getBytes(StandardCharsets.UTF_8));
			if (!q.p("app_token").equals(app.getString("appKey")) || !q.p("signature").equals(expected)) {
				return error(400, "签名错误");
			}
		}
		return null;
	}

	private JSONObject categories(Req q) throws Exception {
		JSONObject refused = refused(q);
		if (refused != null) {
			return refused;
		}
		JSONArray out = new JSONArray();
		JSONArray cats = s.arr("emojiCategories");
		for (int i = 0; i < cats.length(); i++) {
			String code = cats.getJSONObject(i).getString("code");
			// The keyboard's own categories are asked for by code; the store lists the others.
			if (!code.equals("recommend") && !code.equals("preload")) {
				out.put(categoryJson(cats.getJSONObject(i)));
			}
		}
		return ok(out);
	}

	private JSONObject category(Req q, String code) throws Exception {
		JSONObject refused = refused(q);
		if (refused != null) {
			return refused;
		}
		JSONObject c = s.find("emojiCategories", "code", code);
		return c == null ? error(201, "分类不存在") : ok(categoryJson(c));
	}

	private JSONObject pack(Req q, String guid, boolean withEmojis) throws Exception {
		JSONObject refused = refused(q);
		if (refused != null) {
			return refused;
		}
		JSONObject p = s.find("emojiPackages", "guid", guid);
		return p == null ? error(201, "表情包不存在") : ok(packageJson(p, withEmojis));
	}

	private JSONObject emojiByCode(Req q, String code) throws Exception {
		JSONObject refused = refused(q);
		if (refused != null) {
			return refused;
		}
		JSONArray packs = s.arr("emojiPackages");
		for (int i = 0; i < packs.length(); i++) {
			JSONArray emojis = packs.getJSONObject(i).getJSONArray("emojis");
			for (int j = 0; j < emojis.length(); j++) {
				if (emojis.getJSONObject(j).getString("emoCode").equals(code)) {
					return ok(emojiJson(packs.getJSONObject(i), emojis.getJSONObject(j)));
				}
			}
		}
		return error(201, "表情不存在");
	}

	/** The emojis whose codes were sent; small only is_emoji packages', big only the others', null any. */
	private JSONObject emojisByCodes(Req q, Boolean small) throws Exception {
		JSONObject refused = refused(q);
		if (refused != null) {
			return refused;
		}
		JSONArray codes = new JSONArray(q.p("codes").isEmpty() ? "[]" : q.p("codes"));
		JSONArray out = new JSONArray();
		JSONArray packs = s.arr("emojiPackages");
		for (int i = 0; i < packs.length(); i++) {
			JSONObject p = packs.getJSONObject(i);
			if (small != null && p.optBoolean("is_emoji") != small) {
				continue;
			}
			JSONArray emojis = p.getJSONArray("emojis");
			for (int j = 0; j < emojis.length(); j++) {
				for (int k = 0; k < codes.length(); k++) {
					if (emojis.getJSONObject(j).getString("emoCode").equals(codes.optString(k))) {
						out.put(emojiJson(p, emojis.getJSONObject(j)));
					}
				}
			}
		}
		return out.length() == 0 ? error(201, "没有这些表情") : ok(out);
	}

	/** Counts a package's downloads; answers the new count. */
	private JSONObject downloaded(Req q, String guid) throws Exception {
		JSONObject refused = refused(q);
		if (refused != null) {
			return refused;
		}
		JSONObject p = s.find("emojiPackages", "guid", guid);
		if (p == null) {
			return error(201, "表情包不存在");
		}
		p.put("downloads", p.optInt("downloads") + 1);
		return ok(String.valueOf(p.getInt("downloads")));
	}

	/** Keeps each item sent under key, with the shared params it came with; answers how many. */
	private JSONObject record(Req q, String key, JSONArray items) throws Exception {
		JSONObject refused = refused(q);
		if (refused != null) {
			return refused;
		}
		if (s.data().optJSONArray(key) == null) {
			s.data().put(key, new JSONArray());
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			for (String name : new String[] { "app_id", "device_no", "os", "sdk_version", "provider", "app_uid" }) {
				item.put(name, q.p(name));
			}
			s.data().getJSONArray(key).put(item);
		}
		return ok(String.valueOf(items.length()));
	}

	private JSONObject banners(Req q, String code) throws Exception {
		JSONObject refused = refused(q);
		if (refused != null) {
			return refused;
		}
		JSONArray out = new JSONArray();
		JSONArray banners = s.arr("emojiBanners");
		for (int i = 0; i < banners.length(); i++) {
			JSONObject b = banners.getJSONObject(i);
			if (b.getString("code").equals(code)) {
				out.put(new JSONObject().put("guid", b.getString("guid")).put("title", b.optString("title"))
						.put("package_id", b.optString("package_id")).put("image", s.abs("/emoji-files/banner/" + b.getString("guid") + ".png")));
			}
		}
		return ok(out);
	}

	/** How many packages this device (device_no) has not been told about yet; telling marks them seen. */
	private JSONObject checkNew(Req q) throws Exception {
		JSONObject refused = refused(q);
		if (refused != null) {
			return refused;
		}
		if (s.data().optJSONObject("emojiSeen") == null) {
			s.data().put("emojiSeen", new JSONObject());
		}
		JSONObject seenByDevice = s.data().getJSONObject("emojiSeen");
		JSONObject seen = seenByDevice.optJSONObject(q.p("device_no"));
		if (seen == null) {
			seen = new JSONObject();
			seenByDevice.put(q.p("device_no"), seen);
		}
		int count = 0;
		JSONArray packs = s.arr("emojiPackages");
		for (int i = 0; i < packs.length(); i++) {
			String guid = packs.getJSONObject(i).getString("guid");
			if (!seen.has(guid)) {
				seen.put(guid, true);
				count++;
			}
		}
		return ok(new JSONObject().put("has_new", count > 0).put("count", count));
	}

	// ---- JSON as the library reads it ----

	private JSONObject categoryJson(JSONObject c) throws Exception {
		JSONArray packs = new JSONArray();
		JSONArray guids = c.getJSONArray("packages");
		for (int i = 0; i < guids.length(); i++) {
			JSONObject p = s.find("emojiPackages", "guid", guids.getString(i));
			if (p != null) {
				packs.put(packageJson(p, false));
			}
		}
		return new JSONObject().put("guid", c.getString("guid")).put("categoryName", c.getString("categoryName")).put("emoticonPackages", packs);
	}

	private JSONObject packageJson(JSONObject p, boolean withEmojis) throws Exception {
		String guid = p.getString("guid");
		JSONObject o = new JSONObject();
		for (String key : new String[] { "guid", "name", "intro", "author", "createtime", "is_emoji", "promotion" }) {
			o.put(key, p.opt(key));
		}
		o.put("cover", s.abs("/emoji-files/" + guid + "/cover.png"));
		o.put("chatIcon", s.abs("/emoji-files/" + guid + "/icon.png"));
		o.put("md5", md5(zip(p)));
		if (withEmojis) {
			JSONArray list = new JSONArray();
			JSONArray emojis = p.getJSONArray("emojis");
			for (int i = 0; i < emojis.length(); i++) {
				list.put(emojiJson(p, emojis.getJSONObject(i)));
			}
			o.put("emoticions", list);
		}
		return o;
	}

	private JSONObject emojiJson(JSONObject p, JSONObject e) throws Exception {
		String dir = "/emoji-files/" + p.getString("guid") + "/" + e.getString("guid");
		return new JSONObject().put("guid", e.getString("guid")).put("emoCode", e.getString("emoCode"))
				.put("emoText", e.optString("emoText")).put("package_id", p.getString("guid"))
				.put("thumbail", s.abs(dir + "_thumb.png"))
				.put("mainImage", s.abs(dir + (p.optBoolean("is_emoji") ? ".png" : ".gif")));
	}

	// ---- files ----

	/** "<package>/cover.png", "icon.png", "<emoji>_thumb.png", "<emoji>.gif|.png", or "banner/<guid>.png"; any other is not found. */
	private Blob file(String rest) throws Exception {
		String[] parts = rest.split("/");
		if (parts.length != 2) {
			throw new FileNotFoundException(rest);
		}
		synchronized (s.data()) {
			if (parts[0].equals("banner") && s.find("emojiBanners", "guid", parts[1].replace(".png", "")) != null) {
				return new Blob("image/png", image(rest, "png"));
			}
			JSONObject p = s.find("emojiPackages", "guid", parts[0]);
			if (p == null) {
				throw new FileNotFoundException(rest);
			}
			if (parts[1].equals("cover.png") || parts[1].equals("icon.png")) {
				return new Blob("image/png", image(rest, "png"));
			}
			JSONArray emojis = p.getJSONArray("emojis");
			for (int i = 0; i < emojis.length(); i++) {
				String g = emojis.getJSONObject(i).getString("guid").toLowerCase();
				String main = g + (p.optBoolean("is_emoji") ? ".png" : ".gif");
				if (parts[1].equals(g + "_thumb.png") || parts[1].equals(main)) {
					String type = parts[1].endsWith(".gif") ? "gif" : "png";
					return new Blob("image/" + type, image(rest, type));
				}
			}
			throw new FileNotFoundException(rest);
		}
	}

	/** The service declaration page (seed emojiDeclaration). */
	private Blob declaration() {
		synchronized (s.data()) {
			return new Blob("text/html; charset=utf-8", s.data().optString("emojiDeclaration").getBytes(StandardCharsets.UTF_8));
		}
	}

	private Blob zipOf(String guid) throws Exception {
		synchronized (s.data()) {
			JSONObject p = s.find("emojiPackages", "guid", guid);
			if (p == null) {
				throw new FileNotFoundException(guid + ".zip");
			}
			return new Blob("application/zip", zip(p));
		}
	}

	/** The package's archive, with the names the library gives the files it downloads one by one. */
	private byte[] zip(JSONObject p) throws Exception {
		String guid = p.getString("guid");
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bo)) {
			entry(z, "title_keyboard_icon.png", image(guid + "/icon.png", "png"));
			JSONArray emojis = p.getJSONArray("emojis");
			for (int i = 0; i < emojis.length(); i++) {
				String g = emojis.getJSONObject(i).getString("guid");
				String dir = guid + "/" + g.toLowerCase();
				entry(z, "THUMB_" + g + ".png", image(dir + "_thumb.png", "png"));
				entry(z, "IMAGE_" + g + ".gif", p.optBoolean("is_emoji") ? image(dir + ".png", "png") : image(dir + ".gif", "gif"));
			}
		}
		return bo.toByteArray();
	}

	private static void entry(ZipOutputStream z, String name, byte[] bytes) throws IOException {
		ZipEntry e = new ZipEntry(name);
		// A fixed time keeps the archive, and so its MD5, the same on every request.
		e.setTime(0);
		z.putNextEntry(e);
		z.write(bytes);
		z.closeEntry();
	}

	/** A 32x32 placeholder of one colour taken from the name. */
	private byte[] image(String name, String type) throws IOException {
		byte[] bytes = images.get(name);
		if (bytes == null) {
			BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
			int rgb = name.hashCode() & 0xffffff;
			for (int y = 0; y < 32; y++) {
				for (int x = 0; x < 32; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ImageIO.write(img, type, bo);
			bytes = bo.toByteArray();
			images.put(name, bytes);
		}
		return bytes;
	}

	private static String md5(byte[] bytes) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
	}
}
