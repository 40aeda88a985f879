package com.jalrolor.app.backend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The warranty cards of the backend replacement: cards created by the users (CreateCard; a car
 * goes to the car list CarHandlers serves), a card's or car's info by its key (CardInfo), the
 * orders of a card (CardList, from the server's shared "orders" list by "bid"), the model lists of brand codes (XinghaoList), the cards that scanned
 * codes name (Haier TransCode/transone by oid on www.warranty.example and www.cards.example, the
 * general query with the code after the path, the Foton car query by id) and the business cards
 * (VCF) of vcard.cards.example/d/&lt;id&gt;, the users' quality cards (listed and deleted through
 * AppBackend's main-endpoint and Request.ashx routes). Answers are computed from what this object holds.
 */
public class CardHandlers {
	private static final String HOST = "www.warranty.example";

	/** Cards users created, in the keys the app parses (AppConstants.fromJson / QrResultParser). */
	public final List<JSONObject> cards = new CopyOnWriteArrayList<JSONObject>();
	/** Cards named by scanned codes: the code's oid (or id) to the card. */
	public final Map<String, JSONObject> scannedCards = new ConcurrentHashMap<String, JSONObject>();
	/** Model lists ({KY, MN, WY, price, PY} each) by brand code. */
	public final Map<String, JSONArray> models = new ConcurrentHashMap<String, JSONArray>();
	/** VCF text of business cards by their id. */
	public final Map<String, String> vcards = new ConcurrentHashMap<String, String>();
	/** Quality cards ({uid, KEY, SID, SCAN_DATE, PINPAI_NAME, ..., DETAIL}) as WarrantyCard.fromJson reads them. */
	public final List<JSONObject> qualityCards = new CopyOnWriteArrayList<JSONObject>();
	private final List<JSONObject> orders;
	/** The cars per uid CarHandlers lists (shared state "cars"). */
	private final Map<Long, List<JSONObject>> cars;
	private final AtomicLong cardCounter = new AtomicLong(5000);

	@SuppressWarnings("unchecked")
	private CardHandlers(BackendServer server) {
		server.state.putIfAbsent("orders", new CopyOnWriteArrayList<JSONObject>());
		orders = (List<JSONObject>) server.state.get("orders");
		server.state.putIfAbsent("cars", new ConcurrentHashMap<Long, List<JSONObject>>());
		cars = (Map<Long, List<JSONObject>>) server.state.get("cars");
	}

	public static CardHandlers register(BackendServer server) {
		final CardHandlers h = new CardHandlers(server);
		server.handle(HOST, "/V3/CreateCard.ashx", h::createCard);
		server.handle(HOST, "/V3/CardInfo.ashx", h::cardInfo);
		server.handleMethod("getzhibaobykey", h::qualityCardByKey);
		server.handle(HOST, "/V3/CardList.ashx", h::cardOrders);
		server.handle(HOST, "/V3/XinghaoList.ashx", h::modelList);
		for (String host : new String[] {HOST, "www.cards.example"}) {
			server.handle(host, "/V2/TransCode.ashx", request -> h.scanned(request.param("oid")));
			server.handle(host, "/app/transone.ashx", request -> h.scanned(request.param("oid")));
		}
		server.handle(HOST, "/V3/GeneralCardQuery.ashx", request -> h.scanned(request.path.substring("/V3/GeneralCardQuery.ashx".length())));
		server.handle(HOST, "/V3/General.ashx", request -> h.scanned(request.path.substring("/V3/General.ashx".length())));
		server.handle(HOST, "/V3/CarCard.ashx", request -> h.scanned(request.param("id")));
		server.handle(HOST, "/V3/FotonCardQuery.ashx", request -> h.scanned(request.param("id")));
		server.handle("vcard.cards.example", "/d/", h::vcard);
		return h;
	}

	public void addScannedCard(String code, JSONObject card) {
		scannedCards.put(code, card);
	}

	private BackendServer.Response createCard(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		if (para.optLong("uid", -1) <= 0) {
			return BackendServer.Response.error(0, "not logged in");
		}
		JSONObject card = new JSONObject(para.toString());
		long id = cardCounter.incrementAndGet();
		// The request's key is the user's token; the card gets its own key (the programme chat's channel).
		card.put("key", "C" + id);
		card.put("id", id);
		card.put("bid", id);
		card.put("cardkey", "K" + id);
		if (para.optBoolean("car")) {
			cars.computeIfAbsent(para.getLong("uid"), k -> new CopyOnWriteArrayList<JSONObject>()).add(card);
		} else {
			cards.add(card);
		}
		return BackendServer.Response.ok(new JSONObject().put("id", id).put("bid", id).put("cardkey", "K" + id).put("key", "C" + id));
	}

	private JSONObject findCard(String key) {
		for (JSONObject card : cards) {
			if (!key.isEmpty() && (key.equals(card.optString("cardkey")) || key.equals(card.optString("key")))) {
				return card;
			}
		}
		return null;
	}

	/** The car whose card key is key; none for a blank key. */
	private JSONObject findCar(String key) {
		for (List<JSONObject> list : cars.values()) {
			for (JSONObject car : list) {
				if (!key.isEmpty() && key.equals(car.optString("cardkey"))) {
					return car;
				}
			}
		}
		return null;
	}

	/** 1 with the card when the key names one; 0 (call the service line) when it does not. */
	private BackendServer.Response cardInfo(BackendServer.Request request) throws Exception {
		JSONObject card = findCard(String.valueOf(request.param("id")));
		if (card == null) {
			card = findCar(String.valueOf(request.param("id")));
		}
		return card == null ? BackendServer.Response.error(0, "no card") : BackendServer.Response.ok(card);
	}

	private BackendServer.Response cardOrders(BackendServer.Request request) throws Exception {
		long bid = request.para().optLong("bid", -1);
		JSONArray list = new JSONArray();
		for (JSONObject order : orders) {
			if (order.optLong("bid", -2) == bid) {
				list.put(order);
			}
		}
		return BackendServer.Response.ok(list);
	}

	private BackendServer.Response modelList(BackendServer.Request request) throws Exception {
		JSONArray list = models.get(request.para().optString("code"));
		return list == null ? BackendServer.Response.text(404, "no models") : BackendServer.Response.text(200, list.toString());
	}

	private BackendServer.Response scanned(String code) {
		JSONObject card = code == null ? null : scannedCards.get(code);
		return card == null ? BackendServer.Response.error(-2, "no card for " + code) : BackendServer.Response.ok(card);
	}

	private BackendServer.Response vcard(BackendServer.Request request) throws Exception {
		String vcf = vcards.get(request.path.substring("/d/".length()));
		return vcf == null ? BackendServer.Response.text(404, "no card") : BackendServer.Response.text(200, vcf);
	}

	/** The asking user's quality cards as {total, rows}. */
	BackendServer.Response qualityCards(BackendServer.Request request) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject card : qualityCards) {
			if (card.optLong("uid") == request.para().optLong("uid")) {
				rows.put(card);
			}
		}
		return BackendServer.Response.ok(new JSONObject().put("total", rows.length()).put("rows", rows));
	}

	/** Method "getzhibaobykey" with para {key}: the detail of the quality card whose key begins with it. */
	BackendServer.Response qualityCardByKey(BackendServer.Request request) throws Exception {
		String prefix = new JSONObject(request.para().optString("para", "{}")).optString("key");
		for (JSONObject card : qualityCards) {
			if (!prefix.isEmpty() && card.optString("KEY").startsWith(prefix)) {
				return BackendServer.Response.ok(card.getJSONArray("DETAIL"));
			}
		}
		return BackendServer.Response.error(0, "质量卡不存在");
	}

	/** Method "delzhibao" with para {uid, sid}: deletes the user's quality card of that SID. */
	BackendServer.Response deleteQualityCard(BackendServer.Request request) throws Exception {
		JSONObject para = new JSONObject(request.para().optString("para", "{}"));
		for (JSONObject card : qualityCards) {
			if (card.optLong("uid") == para.optLong("uid") && card.optLong("SID") == para.optLong("sid")) {
				qualityCards.remove(card);
				return BackendServer.Response.answer(1, "删除成功", null);
			}
		}
		return BackendServer.Response.error(0, "保修卡不存在");
	}
}
