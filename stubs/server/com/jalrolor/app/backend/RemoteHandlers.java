package com.jalrolor.app.backend;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The remote control's part of the backend replacement: the devices bound to each user. Unbinding
 * (/V3/Remote.ashx, para {uid, id, codeType, key}; a combination by /V3/RemoteSigned.ashx, para
 * {uid, groupid, token}) removes the device from the user's bound set; a device the user has not
 * bound answers StatusCode 0.
 */
public class RemoteHandlers {
	private static final String HOST = "www.warranty.example";

	/** Device (or combination group) ids bound to each uid. */
	public final Map<String, Set<String>> bound = new ConcurrentHashMap<String, Set<String>>();

	public static RemoteHandlers register(BackendServer server) {
		final RemoteHandlers h = new RemoteHandlers();
		server.handle(HOST, "/V3/Remote.ashx", request -> h.unbind(request, "id"));
		server.handle(HOST, "/V3/RemoteSigned.ashx", request -> h.unbind(request, "groupid"));
		return h;
	}

	public void bind(String uid, String id) {
		bound.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(id);
	}

	private BackendServer.Response unbind(BackendServer.Request request, String idName) throws Exception {
		JSONObject para = request.para();
		Set<String> ids = bound.get(para.optString("uid"));
		if (ids == null || !ids.remove(para.optString(idName))) {
			return BackendServer.Response.error(0, "设备不存在");
		}
		return BackendServer.Response.ok(new JSONObject().put(idName, para.optString(idName)));
	}
}
