package com.jalrolor.app.backend;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Repair, maintenance and cleaning of the backend replacement (host www.warranty.example
 * and the price list on www.service.example): repair bookings ("AddYuYue") and cleaning orders
 * ("AddQingXi") on the main endpoint's methods, mail-in repair orders (Post.ashx), all kept in the
 * shared "orders" list (BxOrder.fromJson keys) with points credited per order; the service point
 * nearest a position (Nearby.ashx for walk-in, PostAlt.ashx for mail-in); the repair coupon of a
 * category, given once per user (Coupon.ashx); a card's warranty policy page (Policy.ashx) and its
 * self-service repair record (Repair.ashx); the cleaning price list and the seven cleaning days.
 * Every answer is computed from what this object holds.
 */
public class RepairHandlers {
	private static final String HOST = "www.warranty.example";
	/** Points credited for each order. */
	public static final int POINTS_PER_ORDER = 10;

	/** Repair and cleaning orders (BxOrder.fromJson keys), shared with the other handlers. */
	public final List<JSONObject> orders;
	/** Points per uid. */
	public final Map<String, Integer> points = new ConcurrentHashMap<String, Integer>();
	/** Service points: shoujianren, phone, sjaddress, kdphone, admin_code, lat, lng. */
	public final List<JSONObject> servicePoints = new CopyOnWriteArrayList<JSONObject>();
	/** Coupon (CouponObject.fromJson keys) handed out per category ("R" repair), once per user. */
	public final Map<String, JSONObject> couponTemplates = new ConcurrentHashMap<String, JSONObject>();
	/** Coupons already given, as uid + "/" + category. */
	public final Set<String> couponsGiven = ConcurrentHashMap.newKeySet();
	/** Warranty policy page URL per policy id. */
	public final Map<String, String> policies = new ConcurrentHashMap<String, String>();
	/** Card ids with a self-service repair record. */
	public final Set<String> repairCards = ConcurrentHashMap.newKeySet();
	/** Cleaning price list (name, showprice, imgurl, color, style, price, canUseCoupon, oldprice, count). */
	public final List<JSONObject> washItems = new CopyOnWriteArrayList<JSONObject>();
	/** The note sent with the price list. */
	public volatile String washNote = "";
	/** Cleaning days already fully booked, as yyyymmdd. */
	public final Set<Integer> fullDays = ConcurrentHashMap.newKeySet();
	/** Image files by id (shared with OrderHandlers, which serves them): a booking's fault photo. */
	private final Map<String, byte[]> images;
	/** The users' coupons (shared with OrderHandlers, which lists them): a cleaning order's discount. */
	private final List<JSONObject> coupons;
	/** Feedback received: uid, tel, content. */
	private final AtomicLong counter = new AtomicLong(7000);

	@SuppressWarnings("unchecked")
	private RepairHandlers(BackendServer server) {
		server.state.putIfAbsent("orders", new CopyOnWriteArrayList<JSONObject>());
		orders = (List<JSONObject>) server.state.get("orders");
		server.state.putIfAbsent("images", new ConcurrentHashMap<String, byte[]>());
		images = (Map<String, byte[]>) server.state.get("images");
		server.state.putIfAbsent("coupons", new CopyOnWriteArrayList<JSONObject>());
		coupons = (List<JSONObject>) server.state.get("coupons");
	}

	/**
	 * Registers the handlers. The cleaning days are asked on the main endpoint's plain query
	 * (ApiUrls.buildUrl, no method), which the coupon list uses as well: slots() answers them for
	 * whoever dispatches that query.
	 */
	public static RepairHandlers register(BackendServer server) {
		final RepairHandlers h = new RepairHandlers(server);
		server.handleMethod("AddYuYue", h::book);
		server.handleMethod("AddQingXi", h::orderCleaning);
		server.handle(HOST, "/V3/Post.ashx", h::mailIn);
		server.handle(HOST, "/V3/Nearby.ashx", request -> h.nearest(request, false));
		server.handle(HOST, "/V3/PostAlt.ashx", request -> h.nearest(request, true));
		server.handle(HOST, "/V3/Coupon.ashx", h::coupon);
		server.handle(HOST, "/V3/Policy.ashx", h::policy);
		server.handle(HOST, "/V3/Repair.ashx", h::repairRecord);
		server.handle("www.service.example", "/V3/WashPrice.ashx", h::washPrices);
		return h;
	}

	private static JSONObject innerPara(BackendServer.Request request) throws Exception {
		return new JSONObject(request.para().optString("para", "{}"));
	}

	public JSONObject findOrder(String orderNo) {
		for (JSONObject order : orders) {
			if (order.optString("orderno").equals(orderNo)) {
				return order;
			}
		}
		return null;
	}

	/** Keeps the order and answers it with the user's points after crediting this order's. */
	private BackendServer.Response accept(String uid, JSONObject order, String message) throws Exception {
		order.put("uid", Long.parseLong(uid));
		order.put("orderno", String.valueOf(counter.incrementAndGet()));
		order.put("state", 0);
		order.put("createtime", System.currentTimeMillis());
		order.put("lastmodifiedtime", System.currentTimeMillis());
		orders.add(order);
		int total = points.merge(uid, POINTS_PER_ORDER, Integer::sum);
		JSONObject jifen = new JSONObject().put("total", total).put("each", POINTS_PER_ORDER);
		return BackendServer.Response.answer(1, message, new JSONObject().put("order", order).put("jifen", jifen));
	}

	private static boolean isUid(String uid) {
		return uid.matches("\\d+");
	}

	/** A repair, install or maintenance booking: brand, address and a date are required. */
	private BackendServer.Response book(BackendServer.Request request) throws Exception {
		JSONObject para = innerPara(request);
		String uid = para.optString("uid");
		if (!isUid(uid) || para.optString("pinpai").isEmpty() || para.optString("detailaddress").isEmpty()
				|| para.optLong("reqDate") <= 0) {
			return BackendServer.Response.error(0, "预约信息不完整");
		}
		JSONObject order = new JSONObject();
		order.put("ordertype", 4);
		order.put("note", para.optString("yylx"));
		order.put("categorycode", para.optString("ky"));
		order.put("typename", para.optString("lx"));
		order.put("brandname", para.optString("pinpai"));
		order.put("modelname", para.optString("xh"));
		order.put("faultdesc", para.optString("problemDesc"));
		String photo = para.optString("imgstr");
		order.put("faultimage", photo.isEmpty() ? "" : "F" + counter.incrementAndGet());
		if (!photo.isEmpty()) {
			// The fault photo is kept and served (Image.ashx) under the order's faultimage id.
			images.put(order.getString("faultimage"), java.util.Base64.getMimeDecoder().decode(photo));
			order.put("photourl", "http://" + HOST + "/V3/Image.ashx?id=" + order.getString("faultimage"));
		}
		order.put("yuyuetime", para.optLong("reqDate"));
		order.put("address", para.optString("detailaddress"));
		return accept(uid, order, "预约成功");
	}

	/**
	 * A cleaning order: the total is the sum of price x count over the order info's items, the
	 * category the service type (yylx), the discount the value of the user's unused coupon named.
	 */
	private BackendServer.Response orderCleaning(BackendServer.Request request) throws Exception {
		JSONObject para = innerPara(request);
		String uid = para.optString("uid");
		JSONArray items = new JSONObject(para.optString("orderinfo", "{}")).optJSONArray("items");
		if (!isUid(uid) || items == null || items.length() == 0 || para.optString("detailaddress").isEmpty()) {
			return BackendServer.Response.error(0, "订单信息不完整");
		}
		double total = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			total += item.optDouble("price", 0) * item.optInt("yuyueCount", 0);
		}
		JSONObject order = new JSONObject();
		order.put("ordertype", 2);
		order.put("note", para.optString("note"));
		order.put("yuyuetime", para.optLong("reqDate"));
		order.put("address", para.optString("detailaddress"));
		order.put("contactname", para.optString("username"));
		order.put("contacttel", para.optString("usercell"));
		order.put("orderinfo", para.optString("orderinfo"));
		order.put("totalprice", total);
		order.put("paymethod", para.optString("payType"));
		order.put("categorycode", para.optString("yylx"));
		JSONObject coupon = OrderHandlers.usableCoupon(coupons, para.optString("couponid"), uid);
		order.put("discount", coupon == null ? 0 : coupon.optDouble("quanValue", 0));
		order.put("couponno", coupon == null ? "" : coupon.optString("number"));
		return accept(uid, order, "下单成功");
	}

	/** A mail-in repair: recipient, courier number and sender are required. */
	BackendServer.Response mailIn(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		String uid = para.optString("uid");
		if (!isUid(uid) || para.optString("clrname").isEmpty() || para.optString("kdno").isEmpty()) {
			return BackendServer.Response.error(0, "邮寄信息不完整");
		}
		JSONObject order = new JSONObject();
		order.put("ordertype", 1);
		order.put("note", para.optString("servicetype"));
		order.put("kuaidino", para.optString("kdno"));
		order.put("kuaidiname", para.optString("kdname"));
		order.put("clrname", para.optString("clrname"));
		order.put("clrphone", para.optString("clrphone"));
		order.put("clraddress", para.optString("clraddress"));
		order.put("typename", para.optString("leixing"));
		order.put("model", para.optString("xh"));
		order.put("ordersource", "1");
		return accept(uid, order, "邮寄维修单已提交");
	}

	/** The service point nearest lat/lng, preferring the asked admin_code; the courier phone for mail-in. */
	private BackendServer.Response nearest(BackendServer.Request request, boolean mailIn) throws Exception {
		JSONObject para = request.para();
		double lat = para.optDouble("lat", 0);
		double lng = para.optDouble("lng", 0);
		String adminCode = para.optString("admin_code");
		JSONObject best = null;
		double bestScore = Double.MAX_VALUE;
		for (JSONObject point : servicePoints) {
			double score = CarHandlers.distance(lat, lng, point.optDouble("lat"), point.optDouble("lng"));
			if (!adminCode.isEmpty() && !adminCode.equals(point.optString("admin_code"))) {
				score += 1e9;
			}
			if (score < bestScore) {
				bestScore = score;
				best = point;
			}
		}
		if (best == null) {
			return BackendServer.Response.error(0, "附近没有维修网点");
		}
		JSONObject data = new JSONObject().put("shoujianren", best.optString("shoujianren"))
				.put("phone", best.optString("phone")).put("sjaddress", best.optString("sjaddress"));
		if (mailIn) {
			data.put("kdphone", best.optString("kdphone"));
		}
		return BackendServer.Response.ok(data);
	}

	/** The category's coupon, once per user. */
	private BackendServer.Response coupon(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		String uid = para.optString("uid");
		String category = para.optString("category");
		JSONObject template = couponTemplates.get(category);
		if (!isUid(uid) || template == null) {
			return BackendServer.Response.error(0, "暂无优惠券");
		}
		if (!couponsGiven.add(uid + "/" + category)) {
			return BackendServer.Response.error(0, "优惠券已领取");
		}
		JSONObject coupon = new JSONObject(template.toString());
		coupon.put("uid", Long.parseLong(uid));
		coupon.put("number", String.valueOf(counter.incrementAndGet()));
		return BackendServer.Response.ok(new JSONArray().put(coupon));
	}

	private BackendServer.Response policy(BackendServer.Request request) throws Exception {
		String url = policies.get(String.valueOf(request.param("id")));
		return url == null ? BackendServer.Response.error(0, "暂无保修政策") : BackendServer.Response.ok(url);
	}

	/** 1 when the card has a repair record (self-service), 0 when not. */
	private BackendServer.Response repairRecord(BackendServer.Request request) throws Exception {
		return repairCards.contains(String.valueOf(request.param("id")))
				? BackendServer.Response.answer(1, "ok", null)
				: BackendServer.Response.error(0, "没有维修记录");
	}

	private BackendServer.Response washPrices(BackendServer.Request request) throws Exception {
		return BackendServer.Response.answer(1, washNote, new JSONArray(washItems));
	}

	/**
	 * The seven cleaning days from tomorrow (nowdate at midnight, full when booked out); an unknown
	 * area (no admin_code) is refused.
	 */
	public BackendServer.Response slots(BackendServer.Request request) throws Exception {
		if (request.para().optString("admin_code").isEmpty()) {
			return BackendServer.Response.error(0, "该地区暂未开通");
		}
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		JSONArray items = new JSONArray();
		for (int i = 0; i < 7; i++) {
			day.add(Calendar.DAY_OF_MONTH, 1);
			int key = day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH);
			items.put(new JSONObject().put("nowdate", day.getTimeInMillis()).put("full", fullDays.contains(key)));
		}
		return BackendServer.Response.ok(items);
	}
}
