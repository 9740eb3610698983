// Part of the backend stand-in (StubServer): demands and quotes, services and their prices, room-order notices,
// the personal secretary's notices, payment requests, wallet and secretary coin with transfers, and posts
// (dynamicinformation) with admires, replies and uploaded pictures (served under /uploads/).
package com.eltetor.stub;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.eltetor.stub.StubServer.Req;

public class OrderRoutes {
	private final StubServer s;

	public OrderRoutes(StubServer s) {
		this.s = s;
		s.route("/SApi/DemandRequest/list", this::demands);
		s.route("/sapi/demandresponse/add", this::quote);
		s.route("/sapi/service/select", this::services);
		s.route("/sapi/service/setCustomPrice", this::setCustomPrice);
		s.route("/sapi/roomordernotify/list", this::roomNotices);
		s.route("/sapi/need/list", this::needs);
		s.route("/sapi/need/setRead", this::setRead);
		s.route("/sapi/order/sendPay", this::sendPay);
		s.route("/sapi/page/Finance", this::finance);
		s.route("/api/purse/BalanceRecords", q -> records(q, "purse"));
		s.route("/api/secretarycurrency/BalanceRecords", q -> records(q, "coin"));
		s.route("/api/purse/transfer", this::transfer);
		s.route("/sapi/dynamicinformation/list", this::posts);
		s.route("/sapi/dynamicinformation/add", this::addPost);
		s.route("/sapi/dynamicinformation/detail", this::post);
		s.route("/sapi/dynamicinformation/addAdmire", q -> admire(q, true));
		s.route("/sapi/dynamicinformation/removeAdmire", q -> admire(q, false));
		s.route("/sapi/dynamicinformation/remove", this::removePost);
	}

	// ---- helpers ----

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** A secretary or a customer by id, or null. */
	private JSONObject person(int id) {
		JSONObject p = s.find("secretaries", "id", id);
		return p != null ? p : s.find("imusers", "id", id);
	}

	private JSONObject personByPhone(String phone) {
		JSONObject p = s.find("secretaries", "phone", phone);
		return p != null ? p : s.find("imusers", "phone", phone);
	}

	/** One page of the items (pageNo, pageSize), newest (last) first. */
	private JSONArray page(Req q, JSONArray items) {
		int size = Math.max(1, q.i("pageSize", 10));
		int from = (Math.max(1, q.i("pageNo", 1)) - 1) * size;
		JSONArray out = new JSONArray();
		for (int i = items.length() - 1 - from; i >= 0 && out.length() < size; i--) {
			out.put(items.opt(i));
		}
		return out;
	}

	private static JSONObject listAnswer(JSONArray all, JSONArray page, String empty) throws JSONException {
		if (page.length() == 0) {
			return StubServer.answer(201, empty).put("list", page).put("total", all.length());
		}
		return StubServer.answer(200, "").put("list", page).put("total", all.length());
	}

	// ---- demands and quotes ----

	/** The highest quote a demand takes, as the quote dialog's slider: 500 under a budget of 100, else twice the budget. */
	static int maxQuote(int budget) {
		return budget < 100 ? 500 : budget * 2;
	}

	private JSONObject demands(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		int status = q.i("status", -10000);
		JSONObject pos = s.find("secretaryPositions", "secretaryId", me.getInt("id"));
		JSONArray all = new JSONArray();
		JSONArray a = s.arr("demandRequests");
		for (int i = 0; i < a.length(); i++) {
			JSONObject d = a.getJSONObject(i);
			if (status != -10000 && d.optInt("status") != status) {
				continue;
			}
			JSONObject o = new JSONObject(d.toString());
			JSONObject user = person(d.optInt("userId"));
			o.put("userNickname", user.optString("nickname")).put("userImage", s.abs(user.optString("image")));
			o.put("distance", pos == null ? 0 : metres(pos.optDouble("latitude"), pos.optDouble("longitude"),
					d.optDouble("latitude"), d.optDouble("longitude")));
			int count = 0;
			double min = 0, max = 0;
			JSONObject mine = null;
			JSONArray r = s.arr("demandResponses");
			for (int j = 0; j < r.length(); j++) {
				JSONObject x = r.getJSONObject(j);
				if (x.optInt("demandRequestId") == d.optInt("demandRequestId")) {
					double p = x.optDouble("price");
					min = count == 0 ? p : Math.min(min, p);
					max = count == 0 ? p : Math.max(max, p);
					count++;
					if (x.optInt("secretaryId") == me.getInt("id")) {
						mine = x;
					}
				}
			}
			o.put("responseCount", count).put("minResponsePrice", min).put("maxResponsePrice", max);
			o.put("sendResponse", mine != null);
			if (mine != null) {
				o.put("secretaryResponse", new JSONObject().put("price", mine.optDouble("price"))
						.put("description", mine.optString("description")).put("createTime", mine.optString("createTime")));
			}
			all.put(o);
		}
		return listAnswer(all, page(q, all), "暂无需求");
	}

	private static long metres(double la1, double lo1, double la2, double lo2) {
		double r = 6371000, p1 = Math.toRadians(la1), p2 = Math.toRadians(la2);
		double dp = p2 - p1, dl = Math.toRadians(lo2 - lo1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return Math.round(2 * r * Math.asin(Math.sqrt(h)));
	}

	private JSONObject quote(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONObject d = s.find("demandRequests", "demandRequestId", q.i("demandRequestId", 0));
		if (d == null) {
			return StubServer.answer(201, "需求不存在");
		}
		if (d.optInt("status") != 2) {
			return StubServer.answer(400, "该需求已结束报价");
		}
		JSONArray r = s.arr("demandResponses");
		for (int i = 0; i < r.length(); i++) {
			JSONObject x = r.getJSONObject(i);
			if (x.optInt("demandRequestId") == d.optInt("demandRequestId") && x.optInt("secretaryId") == me.getInt("id")) {
				return StubServer.answer(400, "您已经报过价了");
			}
		}
		int price = q.i("price", 0);
		int max = maxQuote(d.optInt("budget"));
		if (price < 1) {
			return StubServer.answer(400, "请输入报价金额");
		}
		if (price > max) {
			return StubServer.answer(400, "报价不能超过" + max + "元");
		}
		r.put(new JSONObject().put("demandResponseId", StubServer.nextId(r, "demandResponseId")).put("demandRequestId", d.optInt("demandRequestId"))
				.put("secretaryId", me.getInt("id")).put("price", price).put("description", q.p("description")).put("createTime", now()));
		return StubServer.answer(200, "报价成功");
	}

	// ---- services and prices ----

	private JSONObject services(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONArray out = new JSONArray(s.filter("services", "secretaryId", me.getInt("id")));
		return (out.length() == 0 ? StubServer.answer(201, "暂无服务") : StubServer.answer(200, "")).put("list", out);
	}

	private JSONObject setCustomPrice(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONObject sv = s.find("services", "serviceId", q.i("serviceId", 0));
		if (sv == null || sv.optInt("secretaryId") != me.getInt("id")) {
			return StubServer.answer(201, "服务不存在");
		}
		if (sv.optInt("status") != 2) {
			return StubServer.answer(400, "该服务尚未通过审核");
		}
		int price = q.i("customPrice", 0);
		int min = sv.optInt("suggestMinPrice"), max = sv.optInt("suggestMaxPrice");
		if (price < 1) {
			return StubServer.answer(400, "请选择价格");
		}
		if (price < min || price > max) {
			return StubServer.answer(400, "价格须在" + min + "-" + max + "元之间");
		}
		sv.put("customPrice", price);
		return StubServer.answer(200, "价格设置成功");
	}

	// ---- room-order notices, notices ----

	private JSONObject roomNotices(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONArray all = new JSONArray();
		JSONArray a = s.arr("roomOrderNotifies");
		for (int i = 0; i < a.length(); i++) {
			JSONObject n = a.getJSONObject(i);
			if (n.optInt("shopId") == me.optInt("shopId") && me.optInt("shopId") != 0 && n.optInt("status") == q.i("status", 1)) {
				all.put(n);
			}
		}
		return listAnswer(all, page(q, all), "暂无订单通知");
	}

	private JSONObject needs(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONArray all = new JSONArray();
		JSONArray a = s.arr("needNotices");
		for (int i = 0; i < a.length(); i++) {
			JSONObject n = a.getJSONObject(i);
			if (n.optInt("secretaryId") == me.getInt("id")) {
				JSONObject user = person(n.optInt("userId"));
				all.put(new JSONObject(n.toString()).put("userName", user.optString("nickname")).put("userImage", s.abs(user.optString("image"))));
			}
		}
		return listAnswer(all, page(q, all), "暂无通知");
	}

	private JSONObject setRead(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONObject n = s.find("needNotices", "needId", q.i("needId", 0));
		if (n == null || n.optInt("secretaryId") != me.getInt("id")) {
			return StubServer.answer(201, "通知不存在");
		}
		n.put("hasRead", 1);
		return StubServer.answer(200, "");
	}

	// ---- payment request ----

	private JSONObject sendPay(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONObject o = s.find("orders", "orderId", q.i("orderId", 0));
		if (o == null || o.optInt("secretaryId") != me.getInt("id")) {
			return StubServer.answer(201, "订单不存在");
		}
		JSONObject payer = personByPhone(q.p("phone"));
		if (payer == null) {
			return StubServer.answer(400, "该联系人还没有注册，无法发送支付请求");
		}
		s.arr("payRequests").put(new JSONObject().put("orderId", o.optInt("orderId")).put("orderNo", o.optString("orderNo"))
				.put("amount", o.optDouble("amount")).put("userId", payer.optInt("id")).put("phone", q.p("phone"))
				.put("secretaryId", me.getInt("id")).put("createTime", now()));
		return StubServer.answer(200, "支付请求已发送");
	}

	// ---- wallet and coin ----

	/** The wallet of this user, made empty the first time. */
	private JSONObject wallet(int userId) throws JSONException {
		JSONObject w = s.find("wallets", "userId", userId);
		if (w == null) {
			w = new JSONObject().put("userId", userId).put("balance", 0).put("coin", 0).put("payPassword", "");
			s.data().getJSONArray("wallets").put(w);
		}
		return w;
	}

	private JSONObject finance(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONObject w = wallet(me.getInt("id"));
		return StubServer.answer(200, "").put("data", new JSONObject()
				.put("SettlementAmount", w.optDouble("balance")).put("SettleBalance", w.optDouble("coin")));
	}

	private JSONObject records(Req q, String kind) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONArray list = new JSONArray();
		JSONArray a = s.arr("walletRecords");
		for (int i = a.length() - 1; i >= 0; i--) {
			JSONObject r = a.getJSONObject(i);
			if (r.optInt("userId") == me.getInt("id") && kind.equals(r.optString("kind"))) {
				list.put(new JSONObject().put("title", r.optString("title")).put("createTime", r.optString("createTime"))
						.put("amount", r.optDouble("amount")));
			}
		}
		JSONObject w = wallet(me.getInt("id"));
		return StubServer.answer(200, "").put("data", new JSONObject()
				.put("balance", w.optDouble(kind.equals("coin") ? "coin" : "balance")).put("list", list));
	}

	private JSONObject transfer(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONObject target = person(q.i("targetUserId", 0));
		if (target == null || target.getInt("id") == me.getInt("id")) {
			return StubServer.answer(400, "请选择转账好友");
		}
		BigDecimal money;
		try {
			money = new BigDecimal(q.p("money"));
		} catch (NumberFormatException e) {
			money = BigDecimal.ZERO;
		}
		if (money.signum() <= 0 || money.stripTrailingZeros().scale() > 2) {
			return StubServer.answer(400, "转账金额有误");
		}
		JSONObject from = wallet(me.getInt("id"));
		if (q.p("password").isEmpty() || !q.p("password").equals(from.optString("payPassword"))) {
			return StubServer.answer(400, "支付密码错误");
		}
		BigDecimal balance = BigDecimal.valueOf(from.optDouble("balance"));
		if (balance.compareTo(money) < 0) {
			return StubServer.answer(400, "余额不足");
		}
		JSONObject to = wallet(target.getInt("id"));
		from.put("balance", balance.subtract(money).doubleValue());
		to.put("balance", BigDecimal.valueOf(to.optDouble("balance")).add(money).doubleValue());
		String remark = q.p("remark").isEmpty() ? "" : "（" + q.p("remark") + "）";
		JSONArray rec = s.arr("walletRecords");
		rec.put(new JSONObject().put("userId", me.getInt("id")).put("kind", "purse").put("title", "转账给" + target.optString("nickname") + remark)
				.put("amount", -money.doubleValue()).put("createTime", now()));
		rec.put(new JSONObject().put("userId", target.getInt("id")).put("kind", "purse").put("title", me.optString("nickname") + "转入" + remark)
				.put("amount", money.doubleValue()).put("createTime", now()));
		return StubServer.answer(200, "转账成功");
	}

	// ---- posts ----

	/** A post as the app reads it, for the signed-in user. */
	private JSONObject postJson(JSONObject p, int me) throws JSONException {
		JSONObject user = person(p.optInt("userId"));
		JSONArray images = new JSONArray();
		JSONArray src = p.optJSONArray("images");
		for (int i = 0; src != null && i < src.length(); i++) {
			images.put(s.abs(src.getString(i)));
		}
		JSONArray admirers = p.getJSONArray("admirers");
		boolean hasAdmire = false;
		for (int i = 0; i < admirers.length(); i++) {
			hasAdmire |= admirers.getInt(i) == me;
		}
		return new JSONObject().put("dynamicInformationId", p.optInt("dynamicInformationId")).put("userId", p.optInt("userId"))
				.put("nickname", user == null ? "" : user.optString("nickname")).put("userImage", user == null ? "" : s.abs(user.optString("image")))
				.put("content", p.optString("content")).put("createTime", p.optString("createTime")).put("images", images)
				.put("readCount", p.optInt("readCount")).put("admireCount", admirers.length())
				.put("commentCount", p.getJSONArray("replies").length()).put("hasAdmire", hasAdmire);
	}

	private JSONObject posts(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONArray all = new JSONArray();
		JSONArray a = s.arr("dynamicInformations");
		for (int i = 0; i < a.length(); i++) {
			JSONObject p = a.getJSONObject(i);
			if (q.p("userId").isEmpty() || q.p("userId").equals(p.optString("userId"))) {
				all.put(postJson(p, me.getInt("id")));
			}
		}
		return listAnswer(all, page(q, all), "暂无动态");
	}

	private JSONObject post(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONObject p = s.find("dynamicInformations", "dynamicInformationId", q.i("dynamicInformationId", 0));
		if (p == null) {
			return StubServer.answer(201, "动态不存在");
		}
		p.put("readCount", p.optInt("readCount") + 1);
		JSONArray replies = new JSONArray();
		JSONArray r = p.getJSONArray("replies");
		for (int i = 0; i < r.length(); i++) {
			JSONObject x = r.getJSONObject(i);
			JSONObject user = person(x.optInt("userId"));
			replies.put(new JSONObject().put("nickname", user == null ? "" : user.optString("nickname"))
					.put("createTime", x.optString("createTime")).put("content", x.optString("content")));
		}
		return StubServer.answer(200, "").put("data", postJson(p, me.getInt("id")).put("replies", replies));
	}

	private JSONObject admire(Req q, boolean add) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONObject p = s.find("dynamicInformations", "dynamicInformationId", q.i("dynamicInformationId", 0));
		if (p == null) {
			return StubServer.answer(201, "动态不存在");
		}
		JSONArray admirers = p.getJSONArray("admirers");
		int at = -1;
		for (int i = 0; i < admirers.length(); i++) {
			if (admirers.getInt(i) == me.getInt("id")) {
				at = i;
			}
		}
		if (add == (at >= 0)) {
			return StubServer.answer(400, add ? "您已经赞过了" : "您还没有赞过");
		}
		if (add) {
			admirers.put(me.getInt("id"));
		} else {
			admirers.remove(at);
		}
		return StubServer.answer(200, add ? "点赞成功" : "已取消点赞").put("data", new JSONObject().put("admireCount", admirers.length()));
	}

	private JSONObject removePost(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONArray a = s.arr("dynamicInformations");
		for (int i = 0; i < a.length(); i++) {
			JSONObject p = a.getJSONObject(i);
			if (p.optInt("dynamicInformationId") == q.i("dynamicInformationId", 0)) {
				if (p.optInt("userId") != me.getInt("id")) {
					return StubServer.answer(400, "只能删除自己的动态");
				}
				a.remove(i);
				return StubServer.answer(200, "删除成功");
			}
		}
		return StubServer.answer(201, "动态不存在");
	}

	/** content, and images: Base64 JPEGs joined by commas. */
	private JSONObject addPost(Req q) throws JSONException {
		JSONObject me = s.user(q.ex);
		if (me == null) {
			return StubServer.notSignedIn();
		}
		JSONArray images = new JSONArray();
		for (String b64 : q.p("images").split(",")) {
			if (!b64.isEmpty()) {
				try {
					images.put(s.upload("p", Base64.getMimeDecoder().decode(b64)));
				} catch (IllegalArgumentException e) {
					return StubServer.answer(400, "图片格式有误");
				}
			}
		}
		if (q.p("content").isEmpty() && images.length() == 0) {
			return StubServer.answer(400, "请输入动态内容");
		}
		JSONArray a = s.arr("dynamicInformations");
		int id = StubServer.nextId(a, "dynamicInformationId");
		a.put(new JSONObject().put("dynamicInformationId", id).put("userId", me.getInt("id")).put("content", q.p("content"))
				.put("createTime", now()).put("images", images).put("readCount", 0).put("admirers", new JSONArray())
				.put("replies", new JSONArray()));
		return StubServer.answer(200, "发布成功").put("data", new JSONObject().put("dynamicInformationId", id));
	}
}
