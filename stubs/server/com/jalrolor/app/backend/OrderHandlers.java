package com.jalrolor.app.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Orders, payment, coupons and invoices of the backend replacement (host www.warranty.example):
 * the repair/cleaning orders (the shared "orders" list of the server's state, in the keys
 * BxOrder.fromJson reads) with their list, accept, cancel, evaluate, track and the engineer's
 * positions; the amount to pay after a coupon; Alipay's paid notifications (repair fee, shop
 * order); the shop's pay orders (create, list, delete); the user's coupons and redeem codes; the invoice photos with their totals; the bill and fault
 * images. Every answer is computed from what this object holds.
 */
public class OrderHandlers {
	private static final String HOST = "www.warranty.example";

	/** Repair and cleaning orders (BxOrder.fromJson keys), shared with the other handlers. */
	public final List<JSONObject> orders;
	/** Track lines (time, content) per order number. */
	public final Map<String, List<JSONObject>> tracks = new ConcurrentHashMap<String, List<JSONObject>>();
	/** The engineer's positions (lat, lng), oldest first, per order number. */
	public final Map<String, List<JSONObject>> locations = new ConcurrentHashMap<String, List<JSONObject>>();
	/** Coupons (CouponObject.fromJson keys; "number" is the coupon's number); shared with the cleaning orders. */
	public final List<JSONObject> coupons;
	/** Redeem codes: each code gives the coupon it maps to (without uid) once. */
	public final Map<String, JSONObject> redeemCodes = new ConcurrentHashMap<String, JSONObject>();
	/** The shop's pay orders: the PayOrder.fromJson form ({vout:{...}, imgaddr, lrtime}) plus uid. */
	public final List<JSONObject> payOrders = new CopyOnWriteArrayList<JSONObject>();
	/** Image files served by id: an order's bill (FaPiao.ashx) or fault photo (Image.ashx); shared with the repair bookings. */
	public final Map<String, byte[]> images;
	/** Invoice photos (InvoiceInfo.fromJson keys). */
	public final List<JSONObject> invoices = new CopyOnWriteArrayList<JSONObject>();
	private final AtomicLong counter = new AtomicLong(5000);

	@SuppressWarnings("unchecked")
	private OrderHandlers(BackendServer server) {
		server.state.putIfAbsent("orders", new CopyOnWriteArrayList<JSONObject>());
		orders = (List<JSONObject>) server.state.get("orders");
		server.state.putIfAbsent("images", new ConcurrentHashMap<String, byte[]>());
		images = (Map<String, byte[]>) server.state.get("images");
		server.state.putIfAbsent("coupons", new CopyOnWriteArrayList<JSONObject>());
		coupons = (List<JSONObject>) server.state.get("coupons");
	}

	public static OrderHandlers register(BackendServer server) {
		final OrderHandlers h = new OrderHandlers(server);
		server.handle(HOST, "/V3/OrderList.ashx", h::listOrders);
		server.handle(HOST, "/V3/Request.ashx", h::acceptOrder);
		server.handle(HOST, "/V3/CancelOrder.ashx", h::cancelOrder);
		server.handle(HOST, "/V3/PostEvaluate.ashx", h::evaluate);
		server.handle(HOST, "/V3/OrderTrack.ashx", h::track);
		server.handle(HOST, "/V3/LocationQuery.ashx", h::location);
		server.handle(HOST, "/V3/QueryPay.ashx", h::queryPay);
		server.handle(HOST, "/V3/PayOrderBack.ashx", h::orderPaid);
		server.handle("www.warranty-shop.example", "/alipay/alipayback.ashx", h::payOrderPaid);
		server.handle(HOST, "/V3/CreateOrder.ashx", h::createPayOrder);
		server.handle(HOST, "/V3/PayOrderQuery.ashx", h::listPayOrders);
		server.handle(HOST, "/V3/ServiceQuery.ashx", h::deletePayOrder);
		server.handle(HOST, "/V3/Api.ashx", h::listCoupons);
		server.handle(HOST, "/V3/RedeemCoupon.ashx", h::redeem);
		server.handle(HOST, "/V3/UploadInvoice.ashx", h::uploadInvoice);
		server.handle(HOST, "/V3/Para.ashx", h::listInvoices);
		server.handle(HOST, "/V3/FaPiao.ashx", h::image);
		server.handle(HOST, "/V3/Image.ashx", h::image);
		return h;
	}

	public JSONObject findOrder(String orderNo) {
		for (JSONObject order : orders) {
			if (order.optString("orderno").equals(orderNo)) {
				return order;
			}
		}
		return null;
	}

	/** The coupon "number" when it is the user's and unused (youhuistatus 1); else null. */
	static JSONObject usableCoupon(List<JSONObject> coupons, String number, String uid) {
		for (JSONObject coupon : coupons) {
			if (coupon.optString("number").equals(number)) {
				return coupon.optString("uid").equals(uid) && coupon.optInt("youhuistatus") == 1 ? coupon : null;
			}
		}
		return null;
	}

	public JSONObject findCoupon(String number) {
		for (JSONObject coupon : coupons) {
			if (coupon.optString("number").equals(number)) {
				return coupon;
			}
		}
		return null;
	}

	/** The order of the asking user, or null (uid as number or text). */
	private JSONObject ownOrder(JSONObject para) {
		JSONObject order = findOrder(para.optString("orderno"));
		return order != null && order.optString("uid").equals(para.optString("uid")) ? order : null;
	}

	private BackendServer.Response listOrders(BackendServer.Request request) throws Exception {
		String uid = request.para().optString("uid");
		JSONArray list = new JSONArray();
		for (JSONObject order : orders) {
			if (order.optString("uid").equals(uid)) {
				list.put(order);
			}
		}
		return BackendServer.Response.ok(list);
	}

	BackendServer.Response acceptOrder(BackendServer.Request request) throws Exception {
		JSONObject order = ownOrder(request.para());
		return order == null ? BackendServer.Response.error(0, "订单不存在") : BackendServer.Response.ok(order);
	}

	/** Cancels an order not yet paid or finished (states 0 to 3), with the reason given. */
	private BackendServer.Response cancelOrder(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		JSONObject order = ownOrder(para);
		if (order == null) {
			return BackendServer.Response.error(0, "订单不存在");
		}
		if (order.optInt("state") > 3) {
			return BackendServer.Response.error(0, "订单不能取消");
		}
		order.put("state", 6);
		order.put("cancelreason", para.optString("cancel_note"));
		order.put("lastmodifiedtime", System.currentTimeMillis());
		return BackendServer.Response.answer(1, "订单已取消", order);
	}

	/**
	 * Only a finished order (state 4) takes an evaluation; it is then state 5 with the text the
	 * request carries (pingjia from BXOrderDetailActivity, pjcontent from the old OrderDetailActivity)
	 * and its rating; a text without a rating (neither screen sends one) counts full marks (5).
	 */
	private BackendServer.Response evaluate(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		JSONObject order = ownOrder(para);
		if (order == null || order.optInt("state") != 4) {
			return BackendServer.Response.error(0, "订单不能评价");
		}
		order.put("state", 5);
		order.put("evaluation", para.optString("pingjia", para.optString("pjcontent")));
		order.put("rating", para.optInt("rating", 5));
		return BackendServer.Response.answer(1, "评价成功", order);
	}

	private BackendServer.Response track(BackendServer.Request request) throws Exception {
		JSONObject order = ownOrder(request.para());
		if (order == null) {
			return BackendServer.Response.error(0, "订单不存在");
		}
		List<JSONObject> lines = tracks.get(order.optString("orderno"));
		return BackendServer.Response.ok(new JSONArray(lines == null ? new ArrayList<JSONObject>() : lines));
	}

	/** The last "count" positions of the order's engineer, newest first. */
	private BackendServer.Response location(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		List<JSONObject> points = locations.get(para.optString("orderno"));
		if (points == null || points.isEmpty()) {
			return BackendServer.Response.error(0, "暂无位置");
		}
		JSONArray answer = new JSONArray();
		for (int i = points.size() - 1; i >= 0 && answer.length() < Math.max(1, para.optInt("count", 1)); i--) {
			answer.put(points.get(i));
		}
		return BackendServer.Response.ok(answer);
	}

	/**
	 * The amount to pay for an order waiting for payment (state 3): its repair fee less the value
	 * of the user's unused coupon "number", if one is named.
	 */
	private BackendServer.Response queryPay(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		JSONObject order = ownOrder(para);
		if (order == null || order.optInt("state") != 3) {
			return BackendServer.Response.error(0, "订单无需支付");
		}
		double amount = order.optDouble("repairfee", 0);
		String number = para.optString("number");
		if (!number.isEmpty()) {
			JSONObject coupon = usableCoupon(coupons, number, para.optString("uid"));
			if (coupon == null) {
				return BackendServer.Response.error(0, "优惠券不可用");
			}
			amount -= coupon.optDouble("quanValue", 0);
		}
		order.put("couponno", number);
		return BackendServer.Response.ok(String.format("%.2f", Math.max(0, amount)));
	}

	/**
	 * Alipay's notification of a paid trade (form out_trade_no, total_fee, trade_status): the order
	 * waiting for payment is paid (state 4), a submitted cleaning order (type 2) is paid online
	 * (state 7, as the app stores it), and the coupon the order names is used.
	 */
	private BackendServer.Response orderPaid(BackendServer.Request request) throws Exception {
		JSONObject order = findOrder(String.valueOf(request.param("out_trade_no")));
		boolean cleaning = order != null && order.optInt("ordertype") == 2 && order.optInt("state") == 0;
		if (order == null || (order.optInt("state") != 3 && !cleaning) || !"TRADE_SUCCESS".equals(request.param("trade_status"))) {
			return BackendServer.Response.text(200, "fail");
		}
		JSONObject coupon = findCoupon(order.optString("couponno"));
		if (coupon != null) {
			coupon.put("youhuistatus", 2);
		}
		order.put("state", cleaning ? 7 : 4).put("paymethod", "AliPay").put("payamount", request.param("total_fee"))
				.put("couponprice", coupon == null ? 0 : coupon.optDouble("quanValue", 0))
				.put("lastmodifiedtime", System.currentTimeMillis());
		return BackendServer.Response.text(200, "success");
	}

	/** Alipay's notification of a paid shop order: it gets its pay time and waits for shipping (1). */
	private BackendServer.Response payOrderPaid(BackendServer.Request request) throws Exception {
		for (JSONObject payOrder : payOrders) {
			JSONObject vout = payOrder.getJSONObject("vout");
			if (vout.optString("orderno").equals(request.param("out_trade_no")) && "TRADE_SUCCESS".equals(request.param("trade_status"))) {
				vout.put("paytime", String.valueOf(System.currentTimeMillis())).put("orderstatus", 1);
				return BackendServer.Response.text(200, "success");
			}
		}
		return BackendServer.Response.text(200, "fail");
	}

	/** A shop order (form "para"), kept unpaid; answers its order number and Alipay id. */
	private BackendServer.Response createPayOrder(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		long id = counter.incrementAndGet();
		JSONObject vout = new JSONObject();
		vout.put("AliID", id);
		vout.put("pkey", para.optString("key"));
		vout.put("pinpai", para.optString("pinpai"));
		vout.put("shangjia", para.optString("shangjia"));
		vout.put("shangjiaphone", para.optString("shangjiaphone"));
		vout.put("price", para.optString("price"));
		vout.put("buycount", para.optInt("buycount"));
		vout.put("paytime", "");
		vout.put("orderno", "S" + id);
		vout.put("EXPRESS_NAME", "");
		vout.put("EXPRESS_NO", "");
		vout.put("orderstatus", 0);
		JSONObject payOrder = new JSONObject();
		payOrder.put("uid", para.optString("uid"));
		payOrder.put("vout", vout);
		payOrder.put("imgaddr", "");
		payOrder.put("lrtime", System.currentTimeMillis());
		payOrders.add(payOrder);
		return BackendServer.Response.ok(new JSONObject().put("orderno", "S" + id).put("aliid", id));
	}

	private BackendServer.Response listPayOrders(BackendServer.Request request) throws Exception {
		String uid = request.para().optString("uid");
		JSONArray rows = new JSONArray();
		for (JSONObject payOrder : payOrders) {
			if (payOrder.optString("uid").equals(uid)) {
				rows.put(payOrder);
			}
		}
		return BackendServer.Response.ok(new JSONObject().put("total", rows.length()).put("rows", rows));
	}

	/** Method "delzhibao" with para {uid, sid}: deletes the user's pay order whose AliID is sid. */
	private BackendServer.Response deletePayOrder(BackendServer.Request request) throws Exception {
		JSONObject query = request.para();
		JSONObject para = new JSONObject(query.optString("para", "{}"));
		if (!"delzhibao".equals(query.optString("method"))) {
			return BackendServer.Response.error(0, "unknown method");
		}
		for (JSONObject payOrder : payOrders) {
			if (payOrder.optString("uid").equals(para.optString("uid"))
					&& payOrder.getJSONObject("vout").optString("AliID").equals(para.optString("sid"))) {
				payOrders.remove(payOrder);
				return BackendServer.Response.answer(1, "删除成功", null);
			}
		}
		return BackendServer.Response.error(0, "订单不存在");
	}

	BackendServer.Response listCoupons(BackendServer.Request request) throws Exception {
		String uid = request.para().optString("uid");
		JSONArray rows = new JSONArray();
		for (JSONObject coupon : coupons) {
			if (coupon.optString("uid").equals(uid)) {
				rows.put(coupon);
			}
		}
		return BackendServer.Response.ok(new JSONObject().put("total", rows.length()).put("rows", rows));
	}

	/** A redeem code gives its coupon to the asking user once; an unknown or used code is refused. */
	private BackendServer.Response redeem(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		JSONObject template = redeemCodes.remove(para.optString("youhuicode"));
		if (template == null) {
			return BackendServer.Response.error(0, "兑换码无效");
		}
		JSONObject coupon = new JSONObject(template.toString());
		coupon.put("uid", para.optLong("uid"));
		coupons.add(coupon);
		return BackendServer.Response.answer(1, "兑换成功", coupon);
	}

	/** Form "para" is the signed request of method "uploadFapiao"; its own "para" is the upload. */
	private BackendServer.Response uploadInvoice(BackendServer.Request request) throws Exception {
		JSONObject upload = new JSONObject(request.para().optString("para", "{}"));
		if (upload.optString("imgdata").isEmpty()) {
			return BackendServer.Response.error(0, "没有图片");
		}
		long rid = counter.incrementAndGet();
		JSONObject invoice = new JSONObject();
		invoice.put("rid", String.valueOf(rid));
		invoice.put("uid", upload.optString("uid"));
		invoice.put("imgaddr", "http://" + HOST + "/V3/FaPiao.ashx?id=" + rid);
		invoice.put("rtime", String.valueOf(System.currentTimeMillis()));
		invoice.put("hasdeal", "0");
		invoice.put("price", "0");
		invoice.put("name", "");
		invoice.put("xinghao", "");
		invoice.put("bxkID", "");
		invoice.put("fapiaoType", upload.optString("fapiaoType", "0"));
		invoices.add(invoice);
		return BackendServer.Response.ok(new JSONObject().put("rid", invoice.getString("rid"))
				.put("imgurl", invoice.getString("imgaddr")).put("rtime", invoice.getString("rtime")));
	}

	/**
	 * The user's invoices of one type, with the totals (whole yuan, as the app adds them) of the
	 * appliance (type 0) and car (type 1) invoices.
	 */
	private BackendServer.Response listInvoices(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		String uid = para.optString("uid");
		String type = para.optString("fapiaoType", "0");
		JSONArray rows = new JSONArray();
		long appliances = 0;
		long cars = 0;
		for (JSONObject invoice : invoices) {
			if (!invoice.optString("uid").equals(uid)) {
				continue;
			}
			if ("1".equals(invoice.optString("fapiaoType"))) {
				cars += invoice.optLong("price", 0);
			} else {
				appliances += invoice.optLong("price", 0);
			}
			if (invoice.optString("fapiaoType").equals(type)) {
				rows.put(invoice);
			}
		}
		return BackendServer.Response.ok(new JSONObject().put("total", rows.length()).put("rows", rows)
				.put("jdtotalPrice", String.valueOf(appliances)).put("cartotalPrice", String.valueOf(cars))
				.put("description", rows.length() + "张发票"));
	}

	private BackendServer.Response image(BackendServer.Request request) {
		byte[] image = images.get(String.valueOf(request.param("id")));
		return image == null ? BackendServer.Response.text(404, "no image") : new BackendServer.Response(200, "image/png", image);
	}
}
