package com.jalrolor.app.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The car services of the backend replacement: the cars of each user and their shop phones,
 * traffic violations kept per plate, SOS points, 4S stations and dealers near a position, car
 * repair bookings (kept in the shared "orders" list of the server's state) and the province lists
 * of the violation query (host www.cardservice.example). Every answer is computed from what this
 * object holds.
 */
public class CarHandlers {
	private static final String HOST = "www.warranty.example";
	/** Points farther than this from the asking position are not "near". */
	private static final double NEAR_METERS = 50000;

	/** Cars per uid, as the app parses them (CarInfo.fromJson keys); CardHandlers adds the cars users create. */
	public final Map<Long, List<JSONObject>> cars;
	/** Rescue points: fuwushang, address, cell, lat, lng and optionally pinpai (brand). */
	public final List<JSONObject> sosPoints = new CopyOnWriteArrayList<JSONObject>();
	/** 4S stations and dealers: _id, kind ("4S" or "dealers"), name, address, cell, lat, lng, pinpai. */
	public final List<JSONObject> stores = new CopyOnWriteArrayList<JSONObject>();
	/** Vehicles known to the violation service, by plate. */
	public final Map<String, Vehicle> vehicles = new ConcurrentHashMap<String, Vehicle>();
	/** The province lists served as support_province.ashx and chepai_province.ashx; none until set. */
	public volatile JSONArray supportProvinces;
	public volatile JSONArray chepaiProvinces;
	private final List<JSONObject> orders;
	private final AtomicLong orderCounter = new AtomicLong(1000);

	public static class Vehicle {
		public String engineNumber = "";
		public String frameNumber = "";
		/** Each record: date, area, act, code, fen, money, handled, and city (the city code). */
		public final List<JSONObject> records = new CopyOnWriteArrayList<JSONObject>();
	}

	@SuppressWarnings("unchecked")
	private CarHandlers(BackendServer server) {
		server.state.putIfAbsent("orders", new CopyOnWriteArrayList<JSONObject>());
		orders = (List<JSONObject>) server.state.get("orders");
		server.state.putIfAbsent("cars", new ConcurrentHashMap<Long, List<JSONObject>>());
		cars = (Map<Long, List<JSONObject>>) server.state.get("cars");
	}

	public static CarHandlers register(BackendServer server) {
		final CarHandlers car = new CarHandlers(server);
		server.handle(HOST, "/V3/ParaQuery.ashx", car::listCars);
		server.handle(HOST, "/V3/ParaPost.ashx", car::updateShopPhone);
		server.handle(HOST, "/V3/ViolationQuery.ashx", car::queryViolations);
		server.handle(HOST, "/V3/NearbySosPoints.ashx", car::sosPoints);
		server.handle(HOST, "/V3/Nearest4S.ashx", request -> car.nearestStores(request, "4S", "fuwushang"));
		server.handle(HOST, "/V3/NearestDealers.ashx", request -> car.nearestStores(request, "dealers", "jingxiaoshang"));
		server.handle(HOST, "/V3/CarBooking.ashx", car::book);
		server.handle("www.cardservice.example", "/V2/support_province.ashx", request -> car.provinces(car.supportProvinces));
		server.handle("www.cardservice.example", "/V2/chepai_province.ashx", request -> car.provinces(car.chepaiProvinces));
		return car;
	}

	public void addCar(long uid, JSONObject car) {
		cars.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<JSONObject>()).add(car);
	}

	public Vehicle vehicle(String plate, String engineNumber, String frameNumber) {
		Vehicle vehicle = vehicles.computeIfAbsent(plate, k -> new Vehicle());
		vehicle.engineNumber = engineNumber;
		vehicle.frameNumber = frameNumber;
		return vehicle;
	}

	private BackendServer.Response listCars(BackendServer.Request request) throws Exception {
		long uid = request.para().optLong("uid", -1);
		List<JSONObject> list = cars.get(uid);
		JSONArray data = new JSONArray(list == null ? new ArrayList<JSONObject>() : list);
		return BackendServer.Response.ok(new JSONObject().put("total", data.length()).put("data", data));
	}

	/** stvalue 1..4: the 4S, washing, repair and insurance shop; the car is the one of uid with id "". */
	private BackendServer.Response updateShopPhone(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		String[] fields = {null, "shop4sphone", "washingshopphone", "repairshopphone", "chuxianshopphone"};
		int type = para.optInt("stvalue");
		if (type < 1 || type >= fields.length) {
			return BackendServer.Response.error(0, "unknown shop type " + type);
		}
		List<JSONObject> list = cars.get(para.optLong("uid", -1));
		if (list != null) {
			for (JSONObject car : list) {
				if (car.optLong("id", -1) == para.optLong("", -2)) {
					car.put(fields[type], para.optString("phone"));
					return BackendServer.Response.answer(1, "saved", null);
				}
			}
		}
		return BackendServer.Response.error(0, "no such car");
	}

	/**
	 * The records of the plate in the city. An engine or frame number that is sent must be the
	 * end of the vehicle's own.
	 */
	private BackendServer.Response queryViolations(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		JSONArray lists = new JSONArray();
		Vehicle vehicle = vehicles.get(para.optString("hphm"));
		if (vehicle != null) {
			if (para.has("engineno") && !vehicle.engineNumber.endsWith(para.getString("engineno"))) {
				return BackendServer.Response.error(0, "engine number does not match");
			}
			if (para.has("classno") && !vehicle.frameNumber.endsWith(para.getString("classno"))) {
				return BackendServer.Response.error(0, "frame number does not match");
			}
			for (JSONObject record : vehicle.records) {
				if (record.optString("city").equals(para.optString("city"))) {
					lists.put(record);
				}
			}
		}
		return BackendServer.Response.ok(new JSONObject().put("lists", lists));
	}

	private BackendServer.Response sosPoints(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		JSONArray data = new JSONArray();
		for (JSONObject point : near(sosPoints, para, null)) {
			data.put(point);
		}
		return BackendServer.Response.ok(data);
	}

	private BackendServer.Response nearestStores(BackendServer.Request request, String kind, String nameKey) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject store : near(stores, request.para(), kind)) {
			rows.put(new JSONObject().put("_id", store.getLong("_id")).put(nameKey, store.optString("name"))
					.put("address", store.optString("address")).put("cell", store.optString("cell"))
					.put("lat", store.getDouble("lat")).put("lng", store.getDouble("lng")));
		}
		return BackendServer.Response.ok(new JSONObject().put("total", rows.length()).put("rows", rows));
	}

	/** Points of the kind (null: any) and brand within NEAR_METERS of (lat, lng), nearest first. */
	private static List<JSONObject> near(List<JSONObject> points, JSONObject para, String kind) {
		final double lat = para.optDouble("lat");
		final double lng = para.optDouble("lng");
		String brand = para.optString("pinpai");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject point : points) {
			if (kind != null && !kind.equals(point.optString("kind"))) {
				continue;
			}
			if (!brand.isEmpty() && point.has("pinpai") && !brand.equals(point.optString("pinpai"))) {
				continue;
			}
			if (distance(lat, lng, point.optDouble("lat"), point.optDouble("lng")) <= NEAR_METERS) {
				found.add(point);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distance(lat, lng, a.optDouble("lat"), a.optDouble("lng")),
						distance(lat, lng, b.optDouble("lat"), b.optDouble("lng")));
			}
		});
		return found;
	}

	/** Great-circle distance in meters. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * A car repair or maintenance booking ("para" holds the signed request, whose own "para" is
	 * the booking) at the 4S station wufushangid: the order is kept and handed back.
	 */
	private BackendServer.Response book(BackendServer.Request request) throws Exception {
		JSONObject booking = new JSONObject(request.para().getString("para"));
		JSONObject store = null;
		for (JSONObject candidate : stores) {
			if (candidate.optLong("_id", -1) == booking.optLong("wufushangid", -2)) {
				store = candidate;
			}
		}
		if (store == null) {
			return BackendServer.Response.error(0, "unknown service station");
		}
		JSONObject order = new JSONObject();
		order.put("uid", booking.optLong("uid", -1));
		order.put("orderno", "C" + orderCounter.incrementAndGet());
		// Type 3: booked at a 4S station (the order detail shows the station).
		order.put("ordertype", 3);
		order.put("state", 0);
		order.put("typename", booking.optString("lx"));
		order.put("brandname", booking.optString("pinpai"));
		order.put("modelname", booking.optString("xh"));
		order.put("productcode", booking.optString("ky"));
		order.put("faultdesc", booking.optString("problemDesc"));
		order.put("yuyuetime", booking.optLong("reqDate"));
		order.put("createtime", System.currentTimeMillis());
		order.put("address", booking.optString("detailaddress"));
		order.put("shopname", store.optString("name"));
		order.put("shoptel", store.optString("cell"));
		order.put("shopaddress", store.optString("address"));
		orders.add(order);
		return BackendServer.Response.answer(1, "booked " + order.getString("orderno"), new JSONObject().put("order", order));
	}

	private BackendServer.Response provinces(JSONArray list) {
		return list == null ? BackendServer.Response.error(0, "no province list") : BackendServer.Response.ok(list);
	}
}
