package com.jalrolor.app.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The map's place service (GET http://api.map.baidu.com/place/v2/search, as the POI search
 * stand-in asks it): the places it keeps whose name or tag holds the query, within the radius of
 * the location, nearest first, one page of them. Status 0 with the results; 1 when the request
 * lacks a query or location.
 * The marker page (GET http://api.map.baidu.com/marker, as the "my life" share asks it): an html
 * page with the marked place's short link, made from its location and title and kept in
 * markers; a page without a link when the request lacks a location.
 */
public class PlaceHandlers {
	/** Places: uid, name, address, telephone, lat, lng, tag. */
	public final List<JSONObject> places = new CopyOnWriteArrayList<JSONObject>();
	/** Short links given by the marker page: link to "location title". */
	public final Map<String, String> markers = new ConcurrentHashMap<String, String>();

	public static PlaceHandlers register(BackendServer server) {
		final PlaceHandlers place = new PlaceHandlers();
		server.handle("api.map.baidu.com", "/place/v2/search", place::search);
		server.handle("api.map.baidu.com", "/marker", place::marker);
		return place;
	}

	/**
	 * Any ak key in the request is ignored, unlike Baidu's place service, which refuses a request
	 * that lacks a valid one.
	 */
	private BackendServer.Response search(BackendServer.Request request) throws Exception {
		String query = request.param("query");
		String location = request.param("location");
		if (query == null || query.isEmpty() || location == null || location.indexOf(',') < 0) {
			return json(new JSONObject().put("status", 1).put("message", "query and location are required"));
		}
		final double lat = Double.parseDouble(location.substring(0, location.indexOf(',')));
		final double lng = Double.parseDouble(location.substring(location.indexOf(',') + 1));
		double radius = request.param("radius") == null ? 1000 : Double.parseDouble(request.param("radius"));
		int pageSize = request.param("page_size") == null ? 10 : Integer.parseInt(request.param("page_size"));
		int pageNum = request.param("page_num") == null ? 0 : Integer.parseInt(request.param("page_num"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject place : places) {
			boolean matches = place.optString("name").contains(query) || place.optString("tag").contains(query);
			if (matches && CarHandlers.distance(lat, lng, place.getDouble("lat"), place.getDouble("lng")) <= radius) {
				found.add(place);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(CarHandlers.distance(lat, lng, a.optDouble("lat"), a.optDouble("lng")),
						CarHandlers.distance(lat, lng, b.optDouble("lat"), b.optDouble("lng")));
			}
		});
		JSONArray results = new JSONArray();
		for (int i = pageNum * pageSize; i < found.size() && i < (pageNum + 1) * pageSize; i++) {
			JSONObject place = found.get(i);
			results.put(new JSONObject().put("uid", place.optString("uid")).put("name", place.optString("name"))
					.put("address", place.optString("address")).put("telephone", place.optString("telephone"))
					.put("location", new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng"))));
		}
		return json(new JSONObject().put("status", 0).put("total", found.size()).put("results", results));
	}

	/**
	 * The answer is only a plain html link built from a hash of the location and title, where
	 * Baidu's marker page shows a map with the marker placed at that location.
	 */
	private BackendServer.Response marker(BackendServer.Request request) throws Exception {
		String location = request.param("location");
		if (location == null || location.indexOf(',') < 0) {
			return BackendServer.Response.text(200, "<html><body>no location</body></html>");
		}
		String place = location + " " + request.param("title");
		String link = "http://j.map.baidu.com/" + Integer.toString(place.hashCode() & 0x7fffffff, 36);
		markers.put(link, place);
		return BackendServer.Response.text(200, "<html><body><a href=\"" + link + "\">" + request.param("title") + "</a></body></html>");
	}

	private static BackendServer.Response json(JSONObject json) throws Exception {
		return new BackendServer.Response(200, "application/json; charset=UTF-8", json.toString().getBytes("UTF-8"));
	}
}
