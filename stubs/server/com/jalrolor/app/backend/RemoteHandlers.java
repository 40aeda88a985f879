package com.jalrolor.app.backend;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The remote control's part of the backend replacement: the devices bound to each user. Unbinding
 * (/V3/Remote.ashx, para {uid, id, codeType, key}; a combination by /V3/RemoteSigned.ashx, para
 * {uid, groupid, token}) removes the device from the user's bound set; a device the user has not
 * bound answers StatusCode 0. The brand list (/V3/BrandList.ashx) answers the brand codes the code
 * library holds codes for. The code library: the photo-matching codes of a brand
 * (/V3/YaokongCode.ashx, para {uid, ky, key}: its records, none for a brand it has no codes of), and
 * the upload of a matched device (the main endpoint, para {key, uid, type, id, mkey, KY, mac,
 * tag}; the air-con brute-force match's by /V3/EncodeParams.ashx, para {key, uid, rid, recordid,
 * code, mac, tag}; the light panel's by /V3/RequestUrl.ashx; the toilet panel's by /V3/Param.ashx,
 * which AppBackend shares with the programme chat): id (rid) 0 stores a new device under
 * the next server id, bound to the uid, another id replaces that device, an id it doesn't hold answers StatusCode 0;
 * the answer is the stored id. Air-con protocol entries of a brand ({bianhao, ykid, fid, xh, BD,
 * protocol, protocolID, defaultcode, note, command, specialcode}), para {uid, ky, key}: for photo
 * matching (/V3/AirCode.ashx) and brute-force matching (/V3/WanNengAirCode.ashx). The TV guide (/V3/ChannelList.ashx, para {uid, admincode, ky, token}):
 * the channels kept for the set-top box's brand code, else for the admin code. A combination
 * remote (/V3/RemoteService.ashx, method AddNZuHe, para {uid, token, tag, zhs [TV, set-top box]}) is kept under the next
 * group id, which is bound to the user and answered. Key-by-key codes (/V3/HXDRemoteCode.ashx,
 * para {uid, key: the brand code}): {ma: the code entries kept for the brand}.
 */
public class RemoteHandlers {
	private static final String HOST = "www.warranty.example";

	/** Device (or combination group) ids bound to each uid. */
	public final Map<String, Set<String>> bound = new ConcurrentHashMap<String, Set<String>>();
	/** Brand codes (ky) the code library holds codes for. */
	public final List<String> brandCodes = new CopyOnWriteArrayList<String>();
	/** Photo-matching code records ({ykid, xuhao, ykxh, lx, mageshi, ldt, dtstr}) by brand code. */
	public final Map<String, List<JSONObject>> photoCodes = new ConcurrentHashMap<String, List<JSONObject>>();
	/** Matched devices users uploaded, by server id. */
	public final Map<Long, JSONObject> uploaded = new ConcurrentHashMap<Long, JSONObject>();
	/** Key-by-key code entries ({_xid, did, mindex, ma}) by brand code. */
	public final Map<String, List<JSONObject>> keyCodes = new ConcurrentHashMap<String, List<JSONObject>>();
	/** Combination remotes users submitted, by group id. */
	public final Map<Long, JSONObject> combinations = new ConcurrentHashMap<Long, JSONObject>();
	/** TV-guide channels ({_id, cname, cremotecode, program [{ptime, pname, pbrief}]}) by brand or admin code. */
	public final Map<String, List<JSONObject>> channels = new ConcurrentHashMap<String, List<JSONObject>>();
	/** Air-con protocol entries by brand code. */
	public final Map<String, List<JSONObject>> airCodes = new ConcurrentHashMap<String, List<JSONObject>>();
	private final AtomicLong serverIds = new AtomicLong(100);

	public static RemoteHandlers register(BackendServer server) {
		final RemoteHandlers h = new RemoteHandlers();
		server.handle(HOST, "/V3/Remote.ashx", request -> h.unbind(request, "id"));
		server.handle(HOST, "/V3/RemoteSigned.ashx", request -> h.unbind(request, "groupid"));
		server.handle(HOST, "/V3/BrandList.ashx", request -> BackendServer.Response.ok(new JSONArray(h.brandCodes)));
		server.handle(HOST, "/V3/YaokongCode.ashx", h::photoCodes);
		server.handle(HOST, "/V3/AirCode.ashx", h::airCodes);
		server.handle(HOST, "/V3/WanNengAirCode.ashx", h::airCodes);
		server.handle(HOST, "/V3/WanNengTVCode.ashx", h::allBrandsCodes);
		server.handle(HOST, "/V3/EncodeParams.ashx", h::upload);
		server.handle(HOST, "/V3/RequestUrl.ashx", h::upload);
		server.handle(HOST, "/V3/ChannelList.ashx", h::channels);
		server.handle(HOST, "/V3/RemoteService.ashx", h::addCombination);
		server.handle(HOST, "/V3/HXDRemoteCode.ashx", request -> {
			List<JSONObject> codes = h.keyCodes.get(request.para().optString("key"));
			return BackendServer.Response.ok(new JSONObject().put("ma", codes == null ? new JSONArray() : new JSONArray(codes)));
		});
		return h;
	}

	public void addKeyCode(String ky, int type, int index, String code) throws Exception {
		JSONObject entry = new JSONObject().put("_xid", 1).put("did", type).put("mindex", index).put("ma", code);
		keyCodes.computeIfAbsent(ky, k -> new CopyOnWriteArrayList<JSONObject>()).add(entry);
	}

	public void addPhotoCode(String ky, String ykid, String protocol, String ldt) throws Exception {
		JSONObject code = new JSONObject().put("ykid", ykid).put("xuhao", "1").put("ykxh", ykid).put("lx", ky.substring(0, 3))
				.put("mageshi", protocol).put("ldt", new JSONObject(ldt)).put("dtstr", ldt);
		photoCodes.computeIfAbsent(ky, k -> new CopyOnWriteArrayList<JSONObject>()).add(code);
	}

	private BackendServer.Response photoCodes(BackendServer.Request request) throws Exception {
		List<JSONObject> codes = photoCodes.get(request.para().optString("ky"));
		return BackendServer.Response.ok(codes == null ? new JSONArray() : new JSONArray(codes));
	}

	/**
	 * The all-brands codes (/V3/WanNengTVCode.ashx, para {uid, code: a brand code, or the type's
	 * first three characters for the all-brands entry, key}): the photo-matching records of every
	 * brand code that begins with it, each with its ykid as bianhao.
	 */
	private BackendServer.Response allBrandsCodes(BackendServer.Request request) throws Exception {
		String code = request.para().optString("code");
		JSONArray records = new JSONArray();
		for (Map.Entry<String, List<JSONObject>> brand : photoCodes.entrySet()) {
			if (!code.isEmpty() && brand.getKey().startsWith(code)) {
				for (JSONObject record : brand.getValue()) {
					records.put(new JSONObject(record.toString()).put("bianhao", record.getString("ykid")));
				}
			}
		}
		return BackendServer.Response.ok(records);
	}

	public void addAirCode(String ky, String number, String protocolId, String defaultCode, String command) throws Exception {
		JSONObject code = new JSONObject().put("bianhao", number).put("ykid", number).put("fid", number).put("xh", number).put("BD", "")
				.put("protocol", "").put("protocolID", protocolId).put("defaultcode", defaultCode).put("note", "")
				.put("command", command).put("specialcode", "");
		airCodes.computeIfAbsent(ky, k -> new CopyOnWriteArrayList<JSONObject>()).add(code);
	}

	private BackendServer.Response airCodes(BackendServer.Request request) throws Exception {
		List<JSONObject> codes = airCodes.get(request.para().optString("ky"));
		return BackendServer.Response.ok(codes == null ? new JSONArray() : new JSONArray(codes));
	}

	public void addChannel(String code, int id, String name, int number, String playTime, String programme) throws Exception {
		JSONArray programs = new JSONArray().put(new JSONObject().put("ptime", playTime).put("pname", programme).put("pbrief", ""));
		JSONObject channel = new JSONObject().put("_id", id).put("cname", name).put("cremotecode", number).put("program", programs);
		channels.computeIfAbsent(code, k -> new CopyOnWriteArrayList<JSONObject>()).add(channel);
	}

	private BackendServer.Response channels(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		List<JSONObject> list = channels.get(para.optString("ky"));
		if (list == null) {
			list = channels.get(para.optString("admincode"));
		}
		return BackendServer.Response.ok(list == null ? new JSONArray() : new JSONArray(list));
	}

	private BackendServer.Response addCombination(BackendServer.Request request) throws Exception {
		JSONObject call = request.para();
		if (!"AddNZuHe".equals(call.optString("method"))) {
			return BackendServer.Response.error(0, "unknown method");
		}
		JSONObject para = new JSONObject(call.optString("para", "{}"));
		long id = serverIds.incrementAndGet();
		combinations.put(id, para);
		bind(para.optString("uid"), String.valueOf(id));
		return BackendServer.Response.ok(id);
	}

	/** The main endpoint's upload of a matched device. */
	public BackendServer.Response upload(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		long id = para.optLong("id", para.optLong("rid"));
		if (id == 0) {
			id = serverIds.incrementAndGet();
			bind(para.optString("uid"), String.valueOf(id));
		} else if (!uploaded.containsKey(id)) {
			return BackendServer.Response.error(0, "设备不存在");
		}
		uploaded.put(id, para);
		return BackendServer.Response.ok(id);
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
