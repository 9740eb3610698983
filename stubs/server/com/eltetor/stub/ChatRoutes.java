// Part of the backend stand-in (StubServer): contacts (imrelations) in three groups — 3 secretaries, 2 friends, 1 customers —,
// friend requests (imrequests), user lookup by phone, each circle's chat group (imgroups) with my name in it (imgroupnotes),
// and the user sign-in the group-name screen uses. Chat user names are user ids; customers (imusers) never sign in here.
package com.eltetor.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.eltetor.stub.StubServer.Req;

public class ChatRoutes {
	private final StubServer s;

	public ChatRoutes(StubServer s) {
		this.s = s;
		s.route("/api/imrelation/list", this::list);
		s.route("/api/imrelation/listRequest", this::listRequest);
		s.route("/api/imrelation/request", this::request);
		s.route("/api/imrelation/response", this::response);
		s.route("/api/imrelation/update", this::update);
		s.route("/api/user/find", this::find);
		s.route("/api/imgroup/updateIMGroupNoteName", this::updateGroupNoteName);
		s.route("/api/user/signIn", this::signIn);
	}

	/** The user's names in chat groups as the sign-in's listNoteName: JSON text [{groupId, noteName}]. */
	public static String listNoteName(JSONObject data, int userId) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray notes = data.optJSONArray("imgroupnotes");
		for (int i = 0; notes != null && i < notes.length(); i++) {
			JSONObject n = notes.getJSONObject(i);
			if (n.optInt("userId") == userId) {
				out.put(new JSONObject().put("groupId", n.optString("groupId")).put("noteName", n.optString("noteName")));
			}
		}
		return out.toString();
	}

	/** A secretary or a customer by id, or null. */
	private JSONObject person(int id) {
		JSONObject p = s.find("secretaries", "id", id);
		return p != null ? p : s.find("imusers", "id", id);
	}

	private boolean isSecretary(int id) {
		return s.find("secretaries", "id", id) != null;
	}

	private JSONObject relation(int ownerId, int friendId) {
		JSONArray a = s.arr("imrelations");
		for (int i = 0; i < a.length(); i++) {
			JSONObject r = a.optJSONObject(i);
			if (r.optInt("ownerId") == ownerId && r.optInt("friendId") == friendId) {
				return r;
			}
		}
		return null;
	}

	private JSONObject list(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		int category = q.i("category", 0);
		JSONArray out = new JSONArray();
		JSONArray a = s.arr("imrelations");
		for (int i = 0; i < a.length(); i++) {
			JSONObject r = a.getJSONObject(i);
			if (r.optInt("ownerId") != me.getInt("id") || (category != 0 && r.optInt("category") != category)) {
				continue;
			}
			JSONObject f = person(r.optInt("friendId"));
			out.put(new JSONObject().put("id", r.optInt("id")).put("ownerId", r.optInt("ownerId"))
					.put("friendId", r.optInt("friendId")).put("category", r.optInt("category"))
					.put("image", s.abs(f.optString("image"))).put("name", f.optString("nickname"))
					.put("noteName", r.optString("noteName")).put("description", r.optString("description"))
					.put("secretary", isSecretary(r.optInt("friendId"))).put("phone", f.optString("phone"))
					.put("chatAccount", String.valueOf(r.optInt("friendId"))));
		}
		JSONObject answer = out.length() == 0 ? StubServer.answer(201, "暂无联系人") : StubServer.answer(200, "");
		answer.put("data", out);
		JSONArray groups = s.arr("imgroups");
		for (int i = 0; category != 0 && i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i);
			if (g.optInt("ownerId") == me.getInt("id") && g.optInt("category") == category) {
				answer.put("group", new JSONObject().put("groupId", g.optString("groupId"))
						.put("name", g.optString("name")).put("image", s.abs(g.optString("image"))));
			}
		}
		return answer;
	}

	private JSONObject listRequest(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONArray out = new JSONArray();
		JSONArray a = s.arr("imrequests");
		for (int i = a.length() - 1; i >= 0; i--) {
			JSONObject r = a.getJSONObject(i);
			if (r.optInt("targetId") == me.getInt("id")) {
				JSONObject from = person(r.optInt("sourceId"));
				out.put(new JSONObject().put("id", r.optInt("id")).put("sourceId", r.optInt("sourceId"))
						.put("sourceName", from.optString("nickname")).put("sourceImage", s.abs(from.optString("image")))
						.put("text", r.optString("text")).put("status", r.optInt("status")));
			}
		}
		return (out.length() == 0 ? StubServer.answer(201, "暂无申请") : StubServer.answer(200, "")).put("data", out);
	}

	private JSONObject request(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		int myId = me.getInt("id");
		int targetId = q.i("targetId", 0);
		int category = q.i("targetCategory", 0);
		if (person(targetId) == null) {
			return StubServer.answer(400, "请先查找要添加的用户");
		}
		if (targetId == myId) {
			return StubServer.answer(400, "不能添加自己为好友");
		}
		if (category < 1 || category > 3) {
			return StubServer.answer(400, "请选择好友分组");
		}
		if (relation(myId, targetId) != null) {
			return StubServer.answer(400, "对方已经是您的好友");
		}
		JSONArray a = s.arr("imrequests");
		for (int i = 0; i < a.length(); i++) {
			JSONObject r = a.getJSONObject(i);
			if (r.optInt("sourceId") == myId && r.optInt("targetId") == targetId && r.optInt("status") == 0) {
				return StubServer.answer(400, "您已发送过申请，请等待对方处理");
			}
		}
		int id = StubServer.nextId(a, "id");
		a.put(new JSONObject().put("id", id).put("sourceId", myId).put("targetId", targetId)
				.put("sourceCategory", category).put("text", q.p("text")).put("status", 0));
		return StubServer.answer(200, "好友申请已发送").put("data", new JSONObject().put("id", id));
	}

	private void addRelation(int ownerId, int friendId, int category) throws JSONException {
		if (relation(ownerId, friendId) == null) {
			JSONArray a = s.arr("imrelations");
			a.put(new JSONObject().put("id", StubServer.nextId(a, "id")).put("ownerId", ownerId).put("friendId", friendId)
					.put("category", category).put("noteName", "").put("description", ""));
		}
	}

	/** status 1 accepts into category (both become friends; the request is marked 2), 0 rejects (-1). */
	private JSONObject response(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONObject r = s.find("imrequests", "id", q.i("requestId", 0));
		if (r == null || r.optInt("targetId") != me.getInt("id")) {
			return StubServer.answer(400, "申请不存在");
		}
		if (r.optInt("status") != 0) {
			return StubServer.answer(400, "该申请已处理");
		}
		String message;
		if (q.p("status").equals("1")) {
			int category = q.i("category", 0);
			if (category < 1 || category > 3) {
				return StubServer.answer(400, "请选择好友分组");
			}
			addRelation(me.getInt("id"), r.optInt("sourceId"), category);
			addRelation(r.optInt("sourceId"), me.getInt("id"), r.optInt("sourceCategory", 1));
			r.put("status", 2);
			message = "已同意";
		} else if (q.p("status").equals("0")) {
			r.put("status", -1);
			message = "已拒绝";
		} else {
			return StubServer.answer(400, "参数错误");
		}
		JSONObject from = person(r.optInt("sourceId"));
		return StubServer.answer(200, message).put("data", new JSONObject().put("userId", r.optInt("sourceId"))
				.put("nickname", from.optString("nickname")).put("image", s.abs(from.optString("image")))
				.put("secretary", isSecretary(r.optInt("sourceId"))));
	}

	private JSONObject update(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONObject r = s.find("imrelations", "id", q.i("relationId", 0));
		if (r == null || r.optInt("ownerId") != me.getInt("id")) {
			return StubServer.answer(400, "联系人不存在");
		}
		int category = q.i("category", 0);
		if (category >= 1 && category <= 3) {
			r.put("category", category);
		}
		r.put("noteName", q.p("noteName")).put("description", q.p("description"));
		return StubServer.answer(200, "修改成功").put("data", new JSONObject()
				.put("name", person(r.optInt("friendId")).optString("nickname"))
				.put("noteName", r.optString("noteName")).put("description", r.optString("description")));
	}

	private JSONObject find(Req q) throws JSONException {
		if (s.user(q.ex) == null) {
			return StubServer.notSignedIn();
		}
		String phone = q.p("keyword");
		if (phone.isEmpty()) {
			return StubServer.answer(400, "请输入要查找的号码");
		}
		JSONObject p = s.find("secretaries", "phone", phone);
		if (p == null) {
			p = s.find("imusers", "phone", phone);
		}
		if (p == null) {
			return StubServer.answer(201, "该号码还没有注册");
		}
		return StubServer.answer(200, "").put("data", new JSONObject().put("userId", p.getInt("id"))
				.put("nickname", p.optString("nickname")).put("phone", p.optString("phone"))
				.put("image", s.abs(p.optString("image"))));
	}

	/** My name in a group: the owner or a contact of the owner in the group's circle may set it. */
	private JSONObject updateGroupNoteName(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		int myId = me.getInt("id");
		JSONObject g = s.find("imgroups", "groupId", q.p("groupId"));
		if (g == null) {
			return StubServer.answer(400, "群不存在");
		}
		JSONObject r = relation(g.optInt("ownerId"), myId);
		if (g.optInt("ownerId") != myId && (r == null || r.optInt("category") != g.optInt("category"))) {
			return StubServer.answer(400, "您不在该群中");
		}
		if (q.p("noteName").isEmpty()) {
			return StubServer.answer(400, "请输入昵称");
		}
		JSONArray notes = s.arr("imgroupnotes");
		for (int i = 0; i < notes.length(); i++) {
			JSONObject n = notes.getJSONObject(i);
			if (n.optString("groupId").equals(q.p("groupId")) && n.optInt("userId") == myId) {
				n.put("noteName", q.p("noteName"));
				return StubServer.answer(200, "修改成功");
			}
		}
		notes.put(new JSONObject().put("groupId", q.p("groupId")).put("userId", myId).put("noteName", q.p("noteName")));
		return StubServer.answer(200, "修改成功");
	}

	/** The user sign-in: a secretary signs in here with the same phone and password. */
	private JSONObject signIn(Req q) throws JSONException {
		JSONObject p = s.find("secretaries", "phone", q.p("phone"));
		if (q.p("phone").isEmpty() || p == null || !q.p("password").equals(p.optString("password"))) {
			return StubServer.answer(400, "手机号或密码错误");
		}
		if (!q.p("pushToken").isEmpty()) {
			p.put("pushToken", q.p("pushToken"));
		}
		s.signInAs(q.ex, p.getInt("id"));
		return StubServer.answer(200, "登录成功").put("data", s.secretaryJson(p));
	}
}
