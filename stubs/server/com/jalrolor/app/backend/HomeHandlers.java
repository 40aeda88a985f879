package com.jalrolor.app.backend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home page's part of the backend replacement: the weather (/V3/Weather.ashx?account=&city=;
 * the days kept for that city, in the form WeatherCache.parseForecast reads: dayTitle, icon, low,
 * high, detail, tags [type, title, content]) and the ads (/V3/Ads.ashx?id=<favor value>; the ads
 * kept for that value: imageadr, name, url). A city without weather answers StatusCode 0.
 */
public class HomeHandlers {
	private static final String HOST = "www.warranty.example";

	/** Weather days per city name. */
	public final Map<String, List<JSONObject>> weather = new ConcurrentHashMap<String, List<JSONObject>>();
	/** Ads per favor value (the app's home page variant). */
	public final Map<String, List<JSONObject>> ads = new ConcurrentHashMap<String, List<JSONObject>>();

	public static HomeHandlers register(BackendServer server) {
		final HomeHandlers home = new HomeHandlers();
		server.handle(HOST, "/V3/Weather.ashx", home::weather);
		server.handle(HOST, "/V3/Ads.ashx", home::ads);
		return home;
	}

	public void addDay(String city, String dayTitle, String low, String high, String detail) throws Exception {
		JSONObject day = new JSONObject().put("dayTitle", dayTitle).put("icon", "").put("low", low).put("high", high)
				.put("detail", detail).put("tags", new JSONArray());
		weather.computeIfAbsent(city, k -> new CopyOnWriteArrayList<JSONObject>()).add(day);
	}

	public void addAd(int favorValue, String name, String imageUrl, String url) throws Exception {
		JSONObject ad = new JSONObject().put("name", name).put("imageadr", imageUrl).put("url", url);
		ads.computeIfAbsent(String.valueOf(favorValue), k -> new CopyOnWriteArrayList<JSONObject>()).add(ad);
	}

	private BackendServer.Response weather(BackendServer.Request request) {
		List<JSONObject> days = weather.get(String.valueOf(request.param("city")));
		if (days == null) {
			return BackendServer.Response.error(0, "没有该城市的天气");
		}
		return BackendServer.Response.ok(new JSONArray(days));
	}

	private BackendServer.Response ads(BackendServer.Request request) {
		List<JSONObject> list = ads.get(String.valueOf(request.param("id")));
		return BackendServer.Response.ok(new JSONArray(list == null ? new CopyOnWriteArrayList<JSONObject>() : list));
	}
}
