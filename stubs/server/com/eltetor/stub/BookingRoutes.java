// Part of the backend stand-in: shops, rooms, offers, secretaries and their services and teas, the secretary's cart for a customer and its orders, cities (booking and finding).
package com.eltetor.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.eltetor.stub.StubServer.Req;

/**
 * Registers the booking paths on the shared StubServer and answers each from its JSON data.
 * Searches filter, sort and page seed arrays, while cart, booking and order routes append to
 * runtime arrays made on first use. A room is held by a roomBookings entry tied to its cart item,
 * so dropping the item frees the room; an order marks its items ordered and keeps them.
 */
public class BookingRoutes {
	private final StubServer s;

	public BookingRoutes(StubServer s) {
		this.s = s;
		s.route("/api/shop/list", q -> page(q, shops(q, false)));
		s.route("/api/shop/listShopsAndShopSecretary", q -> page(q, shops(q, true)));
		s.route("/api/favoriteshop/toggle", this::toggleFavorite);
		s.route("/api/favoriteshop/list", this::favorites);
		s.route("/api/shop/callShop", this::callShop);
		s.route("/api/shophour/list", q -> list(s.filter("shopHours", "business", q.i("business", 0))));
		s.route("/api/page/bookRoom", this::bookRoom);
		s.route("/api/room/listAvailables", this::availableRooms);
		s.route("/api/set/list", q -> list(s.filter("sets", "shopId", q.i("shopId", -1))));
		s.route("/api/voucher/list", q -> list(s.filter("vouchers", "shopId", q.i("shopId", -1))));
		s.route("/api/price/list", q -> list(s.all("spendRanges")));
		s.route("/api/category/LimitListServiceCategories", this::serviceCategories);
		s.route("/api/category/list", q -> list(s.all("serviceCategories")));
		s.route("/sapi/roomorder/add", this::roomOrder);
		s.route("/sapi/setorder/add", this::setOrder);
		s.route("/sapi/voucherorder/add", this::voucherOrder);
		s.route("/sapi/serviceorder/add", this::serviceOrder);
		s.route("/api/ordergroup/cannels", this::cancel);
		s.route("/sapi/order/add", this::order);
		s.route("/api/secretaryorder/add", this::secretaryOrder);
		s.route("/api/secretary/list", this::secretaries);
		s.route("/sapi/page/bookSecretary", this::bookSecretary);
		s.route("/api/page/bookSecretary", this::bookSecretary);
		s.route("/api/product/list", this::products);
		s.route("/api/area/listHots", q -> cities(q, null));
		s.route("/api/area/listCitiesByLetter", q -> cities(q, q.p("letter").toUpperCase()));
	}

	// ---- data helpers ----

	private static JSONObject list(List<JSONObject> l) throws JSONException {
		return StubServer.answer(200, "").put("list", new JSONArray(l)).put("count", l.size());
	}

	private static boolean has(JSONArray a, int v) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optInt(i) == v) {
				return true;
			}
		}
		return false;
	}

	/** Array key of runtime records (cart items, bookings, orders), made on first use. */
	private JSONArray runtime(String key) throws JSONException {
		if (!s.data().has(key)) {
			s.data().put(key, new JSONArray());
		}
		return s.data().getJSONArray(key);
	}

	/**
	 * Gives one past the largest value of the field, or first on an empty array: cart ids 1001 and
	 * 1004 give 1005, and once 1004 is removed the next is 1002.
	 */
	private int nextId(String key, String field, int first) throws JSONException {
		int max = first - 1;
		JSONArray a = runtime(key);
		for (int i = 0; i < a.length(); i++) {
			max = Math.max(max, a.getJSONObject(i).optInt(field));
		}
		return max + 1;
	}

	/** An area code is in an area when it is that area or one of its districts. */
	private boolean inArea(int code, int area) {
		JSONObject a = s.find("area", "code", code);
		return code == area || (a != null && a.optInt("parentCode") == area);
	}

	private JSONArray images(JSONArray a) {
		JSONArray out = new JSONArray();
		for (int i = 0; a != null && i < a.length(); i++) {
			out.put(s.abs(a.optString(i)));
		}
		return out;
	}

	/** Kilometres from the position the app sent, or -1 when it sent none (0,0: no fix). */
	static double distance(Req q, JSONObject o) {
		double la = parse(q.p("latitude")), lo = parse(q.p("longitude"));
		if (la == 0 && lo == 0) {
			return -1;
		}
		// Haversine distance on a sphere of radius 6371 km; a coordinate that does not parse
		// counts as 0.
		double r = Math.PI / 180, dla = (o.optDouble("latitude") - la) * r, dlo = (o.optDouble("longitude") - lo) * r;
		double h = Math.sin(dla / 2) * Math.sin(dla / 2)
				+ Math.cos(la * r) * Math.cos(o.optDouble("latitude") * r) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	private static double parse(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** {status 200, total, list} of the page asked for; 201 when nothing matches. */
	private static JSONObject page(Req q, List<JSONObject> rows) throws JSONException {
		if (rows.isEmpty()) {
			return StubServer.answer(201, "暂无数据").put("total", 0).put("list", new JSONArray());
		}
		int size = Math.max(1, q.i("pageSize", 10)), no = Math.max(1, q.i("pageNo", 1));
		JSONArray out = new JSONArray();
		// Page size and number are clamped to at least 1: 25 rows at size 10 give rows 20 to 24 on
		// page 3, and page 4 answers 200 with an empty list.
		for (int i = (no - 1) * size; i < rows.size() && i < no * size; i++) {
			out.put(rows.get(i));
		}
		return StubServer.answer(200, "").put("total", rows.size()).put("list", out);
	}

	// ---- shops ----

	/** The arrival slot of this name (its code is the shop hour a room is booked for), or null. */
	private JSONObject slot(String name) {
		for (JSONObject h : s.filter("shopHours", "business", 10)) {
			if (h.optString("name").equals(name)) {
				return h;
			}
		}
		return null;
	}

	/** A room is taken at a date and shop hour by a booking at that hour or one for the whole day (hour 0). */
	private boolean taken(int roomId, String date, int hour) throws JSONException {
		JSONArray b = runtime("roomBookings");
		for (int i = 0; i < b.length(); i++) {
			JSONObject o = b.getJSONObject(i);
			int h = o.optInt("shopHour");
			// Hour 0 on either side overlaps every hour, so a whole-day booking blocks every slot
			// of that room on that date, and a whole-day query finds the room taken by any booking
			// then.
			if (o.optInt("roomId") == roomId && o.optString("date").equals(date) && (h == hour || h == 0 || hour == 0)) {
				return true;
			}
		}
		return false;
	}

	private List<JSONObject> freeRooms(int shopId, int category, String date, int hour) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : s.filter("rooms", "shopId", shopId)) {
			if ((category <= 0 || r.optInt("category") == category) && !taken(r.optInt("id"), date, hour)) {
				out.add(r);
			}
		}
		return out;
	}

	private boolean favorite(JSONObject user, int shopId) {
		for (JSONObject f : s.all("favoriteShops")) {
			if (user != null && f.optInt("userId") == user.optInt("id") && f.optInt("shopId") == shopId) {
				return true;
			}
		}
		return false;
	}

	/** Names of the activities a shop serves ("、"-joined), the tags the lists show. */
	private String categoryNames(JSONObject shop) {
		StringBuilder sb = new StringBuilder();
		for (JSONObject h : s.all("huodong")) {
			if (h.optInt("level") == 2 && has(shop.optJSONArray("categories"), h.optInt("code"))) {
				sb.append(sb.length() > 0 ? "、" : "").append(h.optString("name"));
			}
		}
		return sb.toString();
	}

	/** A shop as every list reads it (a superset of the fields of the three lists and the favourites). */
	private JSONObject shopRow(Req q, JSONObject shop, JSONObject user) throws JSONException {
		int id = shop.getInt("shopId");
		String date = q.p("date").isEmpty() ? today() : q.p("date");
		JSONObject slot = slot(q.p("time"));
		// A missing or unknown slot name gives hour 0, so availableRoomCount counts only rooms
		// with no booking at all on that date.
		int hour = slot == null ? 0 : slot.optInt("code");
		double minSet = 0;
		for (JSONObject o : s.filter("sets", "shopId", id)) {
			minSet = minSet == 0 ? o.optDouble("salePrice") : Math.min(minSet, o.optDouble("salePrice"));
		}
		int voucherDiscount = 0;
		for (JSONObject o : s.filter("vouchers", "shopId", id)) {
			voucherDiscount = Math.max(voucherDiscount, (int) Math.round(o.optDouble("faceValue") - o.optDouble("salePrice")));
		}
		StringBuilder roomInfo = new StringBuilder();
		for (JSONObject c : s.all("roomCategories")) {
			// An empty date matches no booking, because roomOrder requires one, so this lists each
			// category the shop has any room of, booked or not.
			if (!freeRooms(id, c.optInt("code"), "", -1).isEmpty()) {
				roomInfo.append(roomInfo.length() > 0 ? "、" : "").append(c.optString("name"));
			}
		}
		double d = distance(q, shop);
		JSONObject sec = shop.optJSONObject("secretary");
		JSONObject o = new JSONObject()
				.put("shopId", id)
				.put("name", shop.optString("name"))
				.put("availableRoomCount", freeRooms(id, 0, date, hour).size())
				.put("image1", s.abs(shop.optString("image")))
				.put("image", s.abs(shop.optString("image")))
				.put("images", images(shop.optJSONArray("images")))
				.put("distance", Math.max(d, 0))
				.put("favorite", favorite(user, id) ? 1 : 0)
				.put("averageSpend", shop.optInt("averageSpend"))
				.put("setSalePrice", minSet)
				.put("voucherDiscount", voucherDiscount)
				.put("address", shop.optString("address"))
				.put("shopHour", hour)
				.put("roomInfo", roomInfo.toString())
				.put("score", shop.optDouble("score"))
				.put("discount", shop.optDouble("discount"))
				.put("categories", categoryNames(shop))
				.put("allCategories", categoryNames(shop));
		if (sec != null) {
			o.put("secretaryId", sec.optInt("id"))
					.put("secretaryNickname", sec.optString("nickname"))
					.put("secretaryDuty", sec.optString("duty"))
					.put("secretaryImage", s.abs(sec.optString("image")))
					.put("secretaryPhone", sec.optString("phone"));
		}
		return o;
	}

	/**
	 * The shops the lists ask for. ShopListActivity sends code (city or district), business,
	 * category (an activity of either level), distance (metres) and type; the search lists send
	 * area, business, shopCategory (second level), roomCategory, spendStart/End, keyword and
	 * orderBy. Values of 0 or less (-1, -10000) mean "any". Sort: 1 nearest, 2 sales, 3 score,
	 * 4 cheapest.
	 */
	private List<JSONObject> shops(Req q, boolean withSecretary) throws JSONException {
		int area = q.i("code", q.i("area", 0)), business = q.i("business", 0), category = q.i("category", 0);
		int shopCategory = q.i("shopCategory", 0), roomCategory = q.i("roomCategory", 0);
		int spendStart = q.i("spendStart", 0), spendEnd = q.i("spendEnd", 0), maxMetres = q.i("distance", 0);
		String keyword = q.p("keyword");
		JSONObject user = s.user(q.ex);
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject shop : s.all("shops")) {
			JSONArray b = shop.optJSONArray("business"), c = shop.optJSONArray("categories");
			double d = distance(q, shop);
			if ((withSecretary && shop.optJSONObject("secretary") == null)
					|| (area > 0 && !inArea(shop.optInt("area"), area))
					|| (business > 0 && !has(b, business))
					|| (category > 0 && !has(b, category) && !has(c, category))
					|| (shopCategory > 0 && !has(c, shopCategory))
					|| (roomCategory > 0 && freeRooms(shop.getInt("shopId"), roomCategory, "", -1).isEmpty())
					|| (spendStart > 0 && shop.optInt("averageSpend") < spendStart)
					|| (spendEnd > 0 && shop.optInt("averageSpend") > spendEnd)
					|| (!keyword.isEmpty() && !shop.optString("name").contains(keyword) && !shop.optString("address").contains(keyword))
					|| (maxMetres > 0 && d >= 0 && d * 1000 > maxMetres)) {
				continue;
			}
			found.add(shopRow(q, shop, user));
		}
		// type wins over orderBy. Any value but 2, 3 or 4 sorts nearest first, and without a
		// position every row's distance is 0, so the stable sort keeps the seed order.
		String sort = q.p("type").isEmpty() ? q.p("orderBy") : q.p("type");
		Comparator<JSONObject> by;
		if (sort.equals("2")) {
			by = Comparator.comparingInt(o -> -s.find("shops", "shopId", o.optInt("shopId")).optInt("sales"));
		} else if (sort.equals("3")) {
			by = Comparator.comparingDouble(o -> -o.optDouble("score"));
		} else if (sort.equals("4")) {
			by = Comparator.comparingInt(o -> o.optInt("averageSpend"));
		} else {
			by = Comparator.comparingDouble(o -> o.optDouble("distance"));
		}
		found.sort(by);
		return found;
	}

	private JSONObject toggleFavorite(Req q) throws JSONException {
		JSONObject user = s.user(q.ex);
		if (user == null) {
			return StubServer.notSignedIn();
		}
		int shopId = q.i("shopId", -1);
		if (s.find("shops", "shopId", shopId) == null) {
			return StubServer.answer(400, "商家不存在");
		}
		JSONArray f = s.arr("favoriteShops");
		for (int i = 0; i < f.length(); i++) {
			if (f.getJSONObject(i).optInt("userId") == user.optInt("id") && f.getJSONObject(i).optInt("shopId") == shopId) {
				f.remove(i);
				return StubServer.answer(200, "已取消收藏").put("data", new JSONObject().put("favorite", 0));
			}
		}
		s.data().put("favoriteShops", f.put(new JSONObject().put("userId", user.optInt("id")).put("shopId", shopId)));
		return StubServer.answer(200, "已收藏").put("data", new JSONObject().put("favorite", 1));
	}

	private JSONObject favorites(Req q) throws JSONException {
		JSONObject user = s.user(q.ex);
		if (user == null) {
			return StubServer.notSignedIn();
		}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject shop : s.all("shops")) {
			if (favorite(user, shop.getInt("shopId"))) {
				rows.add(shopRow(q, shop, user));
			}
		}
		if (rows.isEmpty()) {
			return StubServer.answer(201, "暂无收藏").put("count", 0).put("list", new JSONArray());
		}
		return list(rows);
	}

	private JSONObject callShop(Req q) throws JSONException {
		if (q.p("phone").isEmpty()) {
			return StubServer.answer(400, "号码为空");
		}
		// Only records the number in shopCalls and logs it; nothing here places a call.
		runtime("shopCalls").put(new JSONObject().put("phone", q.p("phone")).put("remark", q.p("remark")));
		StubServer.log("call " + q.p("phone") + " (" + q.p("remark") + ")");
		return StubServer.answer(200, "正在为您接通");
	}

	// ---- rooms and offers ----

	private JSONObject bookRoom(Req q) throws JSONException {
		JSONObject shop = s.find("shops", "shopId", q.i("shopId", -1));
		if (shop == null) {
			return StubServer.answer(400, "商家不存在");
		}
		JSONArray cats = new JSONArray();
		for (JSONObject c : s.all("roomCategories")) {
			if (!freeRooms(shop.getInt("shopId"), c.optInt("code"), "", -1).isEmpty()) {
				cats.put(c);
			}
		}
		return StubServer.answer(200, "").put("data", new JSONObject()
				.put("shop", new JSONObject()
						.put("name", shop.optString("name"))
						.put("averageSpend", shop.optInt("averageSpend"))
						.put("images", images(shop.optJSONArray("images"))))
				.put("roomCategories", cats));
	}

	private JSONObject availableRooms(Req q) throws JSONException {
		String date = q.p("date").isEmpty() ? today() : q.p("date");
		List<JSONObject> rooms = freeRooms(q.i("shopId", -1), q.i("category", -1), date, q.i("shopHour", 0));
		JSONArray out = new JSONArray();
		for (JSONObject r : rooms) {
			JSONObject c = s.find("roomCategories", "code", r.optInt("category"));
			out.put(new JSONObject(r.toString())
					.put("image", s.abs(r.optString("image")))
					.put("description", r.optString("name") + " " + (c == null ? "" : c.optString("description"))));
		}
		return StubServer.answer(200, "").put("list", out).put("count", rooms.size());
	}

	// ---- the secretary's cart for a customer ----

	/** A new open cart item of this secretary (room, set, voucher or service). */
	private JSONObject cartItem(JSONObject user, Req q, String type, String description, double amount) throws JSONException {
		JSONObject item = new JSONObject()
				.put("id", nextId("cartItems", "id", 1001))
				.put("secretaryId", user.optInt("id"))
				.put("type", type)
				.put("status", "open")
				.put("userPhone", q.p("userPhone"))
				.put("userFamilyName", q.p("userFamilyName"))
				.put("description", description)
				.put("amount", amount);
		runtime("cartItems").put(item);
		return item;
	}

	private static JSONObject added(JSONObject item) throws JSONException {
		return StubServer.answer(200, "已加入订单").put("data", new JSONObject()
				.put("cartItemId", item.getInt("id"))
				.put("description", item.optString("description")));
	}

	/** Removes this secretary's open cart item of this type (any type when null); frees its room. */
	private boolean drop(JSONObject user, int id, String type) throws JSONException {
		JSONArray items = runtime("cartItems");
		for (int i = 0; id > 0 && i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			if (it.getInt("id") == id && it.optInt("secretaryId") == user.optInt("id") && it.optString("status").equals("open")
					&& (type == null || type.equals(it.optString("type")))) {
				items.remove(i);
				JSONArray b = runtime("roomBookings");
				for (int j = b.length() - 1; j >= 0; j--) {
					if (b.getJSONObject(j).optInt("cartItemId") == id) {
						b.remove(j);
					}
				}
				return true;
			}
		}
		return false;
	}

	private JSONObject roomOrder(Req q) throws JSONException {
		JSONObject user = s.user(q.ex);
		if (user == null) {
			return StubServer.notSignedIn();
		}
		JSONObject room = s.find("rooms", "id", q.i("roomId", -1));
		JSONObject shop = s.find("shops", "shopId", q.i("shopId", -1));
		if (room == null || shop == null || room.optInt("shopId") != shop.optInt("shopId")) {
			return StubServer.answer(400, "请选择包房");
		}
		if (q.p("userPhone").isEmpty()) {
			return StubServer.answer(400, "请输入客户手机号");
		}
		if (q.p("bookDate").isEmpty()) {
			return StubServer.answer(400, "请选择日期");
		}
		JSONObject slot = slot(q.p("arrivalTimeName"));
		int hour = slot == null ? 0 : slot.optInt("code");
		// The replaced item is dropped before the availability check, so rebooking the same room
		// and slot is not refused by its own earlier booking.
		drop(user, q.i("cancelCartItemId", 0), "room");
		if (taken(room.getInt("id"), q.p("bookDate"), hour)) {
			return StubServer.answer(400, "该包房已被预订，请另选");
		}
		JSONObject c = s.find("roomCategories", "code", room.optInt("category"));
		JSONObject item = cartItem(user, q, "room", shop.optString("name") + " " + room.optString("name") + " "
				+ (c == null ? "" : c.optString("description")), 0)
				.put("shopId", shop.getInt("shopId"))
				.put("roomId", room.getInt("id"))
				.put("bookDateDescription", q.p("bookDate") + " " + (slot == null ? "" : slot.optString("period") + " ")
						+ q.p("arrivalTimeName"));
		runtime("roomBookings").put(new JSONObject().put("roomId", room.getInt("id")).put("date", q.p("bookDate"))
				.put("shopHour", hour).put("cartItemId", item.getInt("id")));
		return added(item);
	}

	private JSONObject setOrder(Req q) throws JSONException {
		JSONObject user = s.user(q.ex);
		if (user == null) {
			return StubServer.notSignedIn();
		}
		JSONObject set = s.find("sets", "id", q.i("setId", -1));
		if (set == null) {
			return StubServer.answer(400, "请选择套餐券");
		}
		if (q.p("userPhone").isEmpty()) {
			return StubServer.answer(400, "请输入客户手机号");
		}
		JSONObject shop = s.find("shops", "shopId", set.optInt("shopId"));
		return added(cartItem(user, q, "set", shop.optString("name") + " " + set.optString("name"), set.optDouble("salePrice")));
	}

	private JSONObject voucherOrder(Req q) throws JSONException {
		JSONObject user = s.user(q.ex);
		if (user == null) {
			return StubServer.notSignedIn();
		}
		JSONObject v = s.find("vouchers", "id", q.i("voucherId", -1));
		int count = q.i("count", 0);
		if (v == null) {
			return StubServer.answer(400, "请选择代金券");
		}
		if (count < 1) {
			return StubServer.answer(400, "数量有误");
		}
		if (q.p("userPhone").isEmpty()) {
			return StubServer.answer(400, "请输入客户手机号");
		}
		JSONObject shop = s.find("shops", "shopId", v.optInt("shopId"));
		return added(cartItem(user, q, "voucher", shop.optString("name") + " " + v.optString("name") + " x" + count,
				v.optDouble("salePrice") * count));
	}

	private JSONObject serviceOrder(Req q) throws JSONException {
		JSONObject user = s.user(q.ex);
		if (user == null) {
			return StubServer.notSignedIn();
		}
		JSONObject sv = s.find("secretaryServices", "serviceId", q.i("serviceId", -1));
		int hours = q.i("hours", 0);
		if (sv == null) {
			return StubServer.answer(400, "请选择秘书服务");
		}
		if (q.p("address").isEmpty()) {
			return StubServer.answer(400, "请填写服务地址");
		}
		if (hours < sv.optInt("startHours")) {
			return StubServer.answer(400, "服务时长" + sv.optInt("startHours") + "小时起");
		}
		if (q.p("userPhone").isEmpty()) {
			return StubServer.answer(400, "请输入客户手机号");
		}
		drop(user, q.i("cancelCartItemId", 0), "service");
		// startPrice covers startHours and each hour beyond adds extraPrice: 200 for 2 hours plus
		// 80 an hour, booked for 4 hours, gives 200 + 80 × 2 = 360.
		double amount = sv.optDouble("startPrice") + sv.optDouble("extraPrice") * (hours - sv.optInt("startHours"));
		String end = q.p("bookEndTime").equals("0:00") ? "" : "-" + q.p("bookEndTime");
		return added(cartItem(user, q, "service", sv.optString("name") + " " + hours + "小时 " + q.p("bookDate") + " "
				+ q.p("bookStartTime") + end, amount).put("address", q.p("address")));
	}

	private JSONObject cancel(Req q) throws JSONException {
		JSONObject user = s.user(q.ex);
		if (user == null) {
			return StubServer.notSignedIn();
		}
		// Each id is dropped only when it is this secretary's open item of that type, and a
		// missing id (0) is skipped, so n counts what was actually removed.
		int n = (drop(user, q.i("secretaryOrderId", 0), "service") ? 1 : 0)
				+ (drop(user, q.i("roomOrderId", 0), "room") ? 1 : 0)
				+ (drop(user, q.i("setOrderId", 0), "set") ? 1 : 0)
				+ (drop(user, q.i("voucherOrderId", 0), "voucher") ? 1 : 0);
		return StubServer.answer(200, "已取消" + n + "项").put("data", new JSONObject().put("count", n));
	}

	/** Turns the listed open cart items into an order for the customer with this phone (a new customer user when unknown). */
	private JSONObject order(Req q) throws JSONException {
		JSONObject user = s.user(q.ex);
		if (user == null) {
			return StubServer.notSignedIn();
		}
		String phone = q.p("userPhone");
		if (phone.isEmpty()) {
			return StubServer.answer(400, "请输入客户手机号");
		}
		List<JSONObject> items = new ArrayList<>();
		// Every listed id must be this secretary's open item, or the order is refused before
		// anything changes; an empty cartItemIds splits to one empty id and is refused as well.
		for (String id : q.p("cartItemIds").split(",")) {
			JSONObject it = null;
			for (JSONObject o : s.all("cartItems")) {
				if (String.valueOf(o.optInt("id")).equals(id.trim()) && o.optInt("secretaryId") == user.optInt("id")
						&& o.optString("status").equals("open")) {
					it = o;
				}
			}
			if (it == null) {
				return StubServer.answer(400, "订单项已失效，请重新选择");
			}
			items.add(it);
		}
		JSONObject customer = s.find("imusers", "phone", phone);
		if (customer == null) {
			int id = 101;
			for (JSONObject u : s.all("imusers")) {
				id = Math.max(id, u.optInt("id") + 1);
			}
			customer = new JSONObject().put("id", id).put("phone", phone).put("nickname", q.p("userFamilyName")).put("image", "");
			s.data().put("imusers", s.arr("imusers").put(customer));
		}
		int orderId = nextId("orders", "orderId", 1);
		double amount = 0;
		JSONObject data = new JSONObject();
		for (String k : new String[] { "roomOrders", "setOrders", "voucherOrders", "serviceOrders" }) {
			data.put(k, new JSONArray());
		}
		for (JSONObject it : items) {
			it.put("status", "ordered").put("orderId", orderId);
			amount += it.optDouble("amount");
			JSONObject row = new JSONObject().put("description", it.optString("description")).put("amount", it.optDouble("amount"));
			if (it.optString("type").equals("room")) {
				JSONObject shop = s.find("shops", "shopId", it.optInt("shopId"));
				row.put("shopName", shop.optString("name")).put("shopAddress", shop.optString("address"))
						.put("bookDateDescription", it.optString("bookDateDescription"));
			}
			data.getJSONArray(it.optString("type") + "Orders").put(row);
		}
		JSONObject order = new JSONObject()
				.put("orderId", orderId)
				.put("orderNo", "JM" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format("%04d", orderId))
				.put("secretaryId", user.optInt("id"))
				.put("bookUserId", customer.getInt("id"))
				.put("userDescription", q.p("userFamilyName") + " " + phone)
				.put("amount", amount);
		runtime("orders").put(order);
		return StubServer.answer(200, "下单成功").put("data", data.put("order", order));
	}

	private JSONObject secretaryOrder(Req q) throws JSONException {
		JSONObject user = s.user(q.ex);
		if (user == null) {
			return StubServer.notSignedIn();
		}
		for (JSONObject o : s.all("orders")) {
			if (o.optInt("orderId") == q.i("orderId", -1) && o.optInt("secretaryId") == user.optInt("id")) {
				return StubServer.answer(200, "已提交").put("result", o.optInt("orderId"));
			}
		}
		return StubServer.answer(400, "订单不存在");
	}

	// ---- secretaries ----

	private JSONObject serviceCategories(Req q) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : s.all("serviceCategories")) {
			if (q.p("dataMode").equals("0") || c.optInt("level") == 1) {
				out.add(c);
			}
		}
		return list(out);
	}

	/**
	 * Secretaries for a customer: in the area (city or district), with the skill, in the service
	 * category (second level, or any of a first level's), working at the start hour, matching the
	 * keyword. Sort: 1 nearest, 3 most orders, 4 highest level, 5 best rated.
	 */
	private JSONObject secretaries(Req q) throws JSONException {
		int area = q.i("area", 0), skill = q.i("skill", 0), category = q.i("category", 0);
		String keyword = q.p("keyword");
		int hour = -1;
		try {
			// Only the hour before the colon counts (14:30 gives 14), and a secretary works it
			// when workStart ≤ hour < workEnd; a missing or unparsable time leaves -1, which skips
			// that test.
			hour = Integer.parseInt(q.p("startTime").split(":")[0]);
		} catch (NumberFormatException e) {
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject p : s.all("secretaryProfiles")) {
			boolean inCategory = has(p.optJSONArray("categories"), category);
			for (JSONObject c : s.filter("serviceCategories", "parentCode", category)) {
				inCategory |= has(p.optJSONArray("categories"), c.optInt("code"));
			}
			if ((area > 0 && !inArea(p.optInt("area"), area)) || (skill > 0 && !has(p.optJSONArray("skills"), skill))
					|| (category > 0 && !inCategory)
					|| (hour >= 0 && (hour < p.optInt("workStart") || hour >= p.optInt("workEnd")))
					|| (!keyword.isEmpty() && !p.optString("nickname").contains(keyword) && !p.optString("description").contains(keyword))) {
				continue;
			}
			found.add(new JSONObject(p.toString())
					.put("image", s.abs(p.optString("image")))
					.put("imageUrl2", s.abs(p.optString("imageUrl2")))
					.put("images", images(p.optJSONArray("images")))
					.put("distance", Math.max(0, distance(q, p))));
		}
		String sort = q.p("orderBy");
		if (sort.equals("4")) {
			found.sort(Comparator.comparingInt(o -> -o.optInt("level")));
		} else if (sort.equals("5")) {
			found.sort(Comparator.comparingDouble(o -> -o.optDouble("commentScore")));
		} else if (sort.equals("1")) {
			found.sort(Comparator.comparingDouble(o -> o.optDouble("distance")));
		} else {
			found.sort(Comparator.comparingInt(o -> -o.optInt("orderCount")));
		}
		return page(q, found);
	}

	/** A secretary and the services the customer can book: the one asked for, or the signed-in one. */
	private JSONObject bookSecretary(Req q) throws JSONException {
		JSONObject user = s.user(q.ex);
		int id = q.i("secretaryId", user == null ? -1 : user.optInt("id"));
		if (id < 0) {
			return StubServer.notSignedIn();
		}
		JSONObject p = s.find("secretaryProfiles", "id", id);
		if (p == null) {
			return StubServer.answer(400, "秘书不存在");
		}
		JSONObject sec = new JSONObject(p.toString()).put("image", s.abs(p.optString("image")));
		JSONArray services = new JSONArray();
		for (JSONObject sv : s.filter("secretaryServices", "secretaryId", id)) {
			services.put(new JSONObject(sv.toString()).put("images", images(sv.optJSONArray("images"))));
		}
		return StubServer.answer(200, "").put("data", new JSONObject().put("secretary", sec).put("services", services));
	}

	/** A secretary's teas, paged. */
	private JSONObject products(Req q) throws JSONException {
		if (q.p("secretaryId").isEmpty()) {
			return StubServer.answer(400, "缺少秘书");
		}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject p : s.filter("products", "secretaryId", q.i("secretaryId", -1))) {
			rows.add(new JSONObject(p.toString()).put("image", s.abs(p.optString("image"))));
		}
		return page(q, rows);
	}

	// ---- cities ----

	/** Hot cities (letter null) or the cities whose initial is the letter. */
	private JSONObject cities(Req q, String letter) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : s.all("cityIndex")) {
			if (letter == null ? c.optBoolean("hot") : letter.equals(c.optString("letter"))) {
				JSONObject a = s.find("area", "code", c.optInt("code"));
				out.add(new JSONObject().put("id", a.opt("id")).put("code", a.opt("code"))
						.put("name", a.opt("name")).put("shortName", a.opt("shortName")));
			}
		}
		return out.isEmpty() ? StubServer.answer(201, "暂无城市").put("list", new JSONArray()) : list(out);
	}
}
