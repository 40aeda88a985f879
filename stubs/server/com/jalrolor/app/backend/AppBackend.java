package com.jalrolor.app.backend;

import java.io.IOException;

import org.json.JSONObject;

/**
 * The whole backend replacement: the server with every area's handlers, as the start command and
 * the tests use it. The main endpoint's requests without a "method" go by their para: a uid alone
 * asks the quality cards, a groupId the group's members, a KY (or the all-brands match's recordid) uploads a matched remote device, an admin_code asks the cleaning
 * days, an app the update check; an app parameter in the URL asks the user's coupons, the rest "my customers".
 */
public class AppBackend {
	public final BackendServer server;
	public final OrderHandlers orders;
	public final AccountHandlers accounts;
	public final SettingsHandlers settings;
	public final ImHandlers im;
	public final CardHandlers cards;
	public final CarHandlers cars;
	public final RepairHandlers repair;
	public final PlaceHandlers places;
	public final HomeHandlers home;
	public final RemoteHandlers remote;

	private AppBackend() throws IOException {
		server = BackendServer.start();
		// Before the first method handler: the main endpoint's method route then comes first.
		orders = OrderHandlers.register(server);
		accounts = AccountHandlers.register(server);
		settings = SettingsHandlers.register(server, accounts);
		im = ImHandlers.register(server, accounts);
		cards = CardHandlers.register(server);
		cars = CarHandlers.register(server);
		repair = RepairHandlers.register(server);
		places = PlaceHandlers.register(server);
		home = HomeHandlers.register(server);
		remote = RemoteHandlers.register(server);
		// Post.ashx takes both the mail-in repair orders and the programme chat's messages (a "cid").
		server.handle(null, "/V3/Post.ashx", request -> request.para().has("cid") ? im.postProgrammeMessage(request) : repair.mailIn(request));
		// Request.ashx takes both the order accept and the quality cards' delete (method "delzhibao").
		server.handle(null, "/V3/Request.ashx", request -> "delzhibao".equals(request.para().optString("method")) ? cards.deleteQualityCard(request) : orders.acceptOrder(request));
		// Param.ashx takes both the programme chats' messages and the toilet panel's device upload (a "KY").
		server.handle(null, "/V3/Param.ashx", request -> request.para().has("KY") ? remote.upload(request) : im.programmeMessages(request));
		server.handleMethod("", request -> {
			JSONObject para = request.para();
			if (para.length() == 1 && para.has("uid")) {
				return cards.qualityCards(request);
			}
			if (para.has("KY") || para.has("recordid")) {
				return remote.upload(request);
			}
			if (para.has("groupId")) {
				return im.groupUsers(request);
			}
			if (para.has("admin_code")) {
				return repair.slots(request);
			}
			// The coupon list's URL carries an "app" parameter; "my customers" asks with the same para without it.
			return para.has("app") ? settings.updateCheck(request) : request.param("app") == null ? im.myCustomers(request, cards.cards) : orders.listCoupons(request);
		});
	}

	/** Starts the server on a free loopback port (the JVM's HTTP proxy) with every handler. */
	public static AppBackend start() throws IOException {
		return new AppBackend();
	}

	public void stop() {
		server.stop();
	}
}
