// Part of the backend stand-in (StubServer): the signed-in secretary's own page data (secretaryInfo, staff, favoriteShops,
// secretaryComments), avatar, nickname and password changes, the image library (secretaryImages) with uploads kept in
// memory and served under /uploads/.
package com.eltetor.stub;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.eltetor.stub.StubServer.Req;

/**
 * Each handler first asks s.user for the signed-in record and answers notSignedIn when it gives
 * null. It then reads or edits the server's JSON records, storing uploads through s.upload.
 */
public class AccountRoutes {
	private final StubServer s;

	public AccountRoutes(StubServer s) {
		this.s = s;
		s.route("/sapi/page/SecretaryInfo", this::secretaryInfo);
		s.route("/api/user/updateImage", this::updateImage);
		s.route("/api/user/updateNickname", this::updateNickname);
		s.route("/api/user/updatePassword", this::updatePassword);
		s.route("/sapi/image/list", this::imageList);
		s.route("/sapi/image/add", this::imageAdd);
		s.route("/sapi/image/remove", this::imageRemove);
	}

	private JSONObject secretaryInfo(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		int id = me.getInt("id");
		JSONObject info = s.find("secretaryInfo", "secretaryId", id);
		info = info == null ? new JSONObject() : info;
		JSONObject staff = s.find("staff", "id", info.optInt("staffId"));
		staff = staff == null ? s.arr("staff").optJSONObject(0) : staff;
		// the wallet's balance and secretary coins, as the assets screens show them
		JSONObject wallet = s.find("wallets", "userId", id);
		wallet = wallet == null ? new JSONObject() : wallet;
		return StubServer.answer(200, "").put("data", new JSONObject()
				.put("secretary", new JSONObject()
						.put("id", id)
						.put("image", s.abs(me.optString("image")))
						.put("nickname", me.optString("nickname"))
						.put("phone", me.optString("phone"))
						.put("chatAccount", info.optString("chatAccount"))
						.put("SettlementAmount", wallet.optDouble("balance", 0))
						.put("SettleBalance", wallet.optDouble("coin", 0)))
				.put("favoriteShopCount", s.filter("favoriteShops", "userId", id).size())
				.put("commentCount", s.filter("secretaryComments", "secretaryId", id).size())
				.put("staff", new JSONObject()
						.put("secretary", staff.optBoolean("secretary"))
						.put("friendId", staff.optInt("friendId"))
						.put("name", staff.optString("name"))
						.put("image", s.abs(staff.optString("image")))
						.put("tel", staff.optString("tel"))));
	}

	/** The JPEG in a Base64 param, or null when it is not one. */
	private static byte[] jpeg(String base64) {
		try {
			// Only data that decodes from Base64 and starts with the JPEG start bytes passes, so
			// any other image format gets the 400 answer.
			byte[] b = Base64.getDecoder().decode(base64);
			return b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? b : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private JSONObject updateImage(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		byte[] b = jpeg(q.p("data"));
		if (b == null) {
			return StubServer.answer(400, "图片格式有误");
		}
		me.put("image", s.upload("a" + me.getInt("id"), b));
		return StubServer.answer(200, "头像已更新").put("data", new JSONObject().put("image", s.abs(me.getString("image"))));
	}

	private JSONObject updateNickname(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		if (q.p("nickname").isEmpty()) {
			return StubServer.answer(400, "请输入昵称");
		}
		me.put("nickname", q.p("nickname"));
		return StubServer.answer(200, "昵称修改成功");
	}

	private JSONObject updatePassword(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		if (!q.p("password").equals(me.optString("password"))) {
			return StubServer.answer(400, "原密码错误");
		}
		if (q.p("newPassword").isEmpty()) {
			return StubServer.answer(400, "请输入新密码");
		}
		me.put("password", q.p("newPassword"));
		return StubServer.answer(200, "密码修改成功，请重新登录");
	}

	private JSONObject imageList(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		int size = Math.max(1, q.i("pageSize", 10));
		int first = (Math.max(1, q.i("pageNo", 1)) - 1) * size;
		JSONArray a = s.arr("secretaryImages");
		JSONArray out = new JSONArray();
		int total = 0;
		for (int i = 0; i < a.length(); i++) {
			JSONObject im = a.getJSONObject(i);
			// Because of &&, total++ runs only for this secretary's images, so total ends as their
			// count while the list keeps only the page: size 10, page 2 keeps matches 11 to 20.
			if (im.optInt("secretaryId") == me.getInt("id") && total++ >= first && out.length() < size) {
				out.put(new JSONObject().put("id", im.getInt("id")).put("url", s.abs(im.optString("url"))));
			}
		}
		return StubServer.answer(200, "").put("list", out).put("total", total);
	}

	private JSONObject imageAdd(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		byte[] b = jpeg(q.p("data"));
		if (b == null) {
			return StubServer.answer(400, "图片格式有误");
		}
		JSONArray a = s.arr("secretaryImages");
		int id = StubServer.nextId(a, "id");
		JSONObject im = new JSONObject().put("id", id).put("secretaryId", me.getInt("id"))
				.put("category", q.i("category", 1)).put("url", s.upload("i" + id, b));
		s.data().put("secretaryImages", a.put(im));
		return StubServer.answer(200, "上传成功").put("data", new JSONObject().put("id", id).put("url", s.abs(im.getString("url"))));
	}

	private JSONObject imageRemove(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONArray a = s.arr("secretaryImages");
		for (int i = 0; i < a.length(); i++) {
			JSONObject im = a.getJSONObject(i);
			if (im.getInt("id") == q.i("imageId", 0) && im.optInt("secretaryId") == me.getInt("id")) {
				a.remove(i);
				return StubServer.answer(200, "删除成功");
			}
		}
		return StubServer.answer(201, "图片不存在");
	}
}
