package com.jalrolor.app.backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat side of the backend replacement: IM tokens (/V3/Token.ashx answers {"code":200,"token":…}
 * for a known uid, /V3/ResetToken.ashx hands out a new one), the chat groups and their members
 * (RequestGroups, CreateGroup, QuitGroup, DismissGroup, AddMember, EnableSpeak, DisableSpeak; the
 * owner alone may dismiss, add, mute and remove others), finding a user by phone (FindContact) and
 * the customer-service contacts (Customers; Kefu gives a card's brand its contact) and the programme chats' messages (Param.ashx; the sent ones
 * arrive on Post.ashx, see AppBackend). Each endpoint takes its JSON in "para".
 */
public class ImHandlers {
	/** Groups by groupId: the keys RongGroupObject.parse reads, plus "members" (uids) and "muted". */
	public final Map<String, JSONObject> groups = new ConcurrentHashMap<String, JSONObject>();
	/** Customer-service contacts, in the keys of BusinessCard.fromJson. */
	public final List<JSONObject> customers = new CopyOnWriteArrayList<JSONObject>();
	private final AccountHandlers accounts;
	private final AtomicLong groupCounter = new AtomicLong(100);
	private final SecureRandom random = new SecureRandom();

	private ImHandlers(AccountHandlers accounts) {
		this.accounts = accounts;
	}

	public static ImHandlers register(BackendServer server, AccountHandlers accounts) {
		ImHandlers handlers = new ImHandlers(accounts);
		server.handle(null, "/V3/Token.ashx", handlers::token);
		server.handle(null, "/V3/ResetToken.ashx", handlers::resetToken);
		server.handle(null, "/V3/RequestGroups.ashx", handlers::requestGroups);
		server.handle(null, "/V3/CreateGroup.ashx", handlers::createGroup);
		server.handle(null, "/V3/QuitGroup.ashx", handlers::quitGroup);
		server.handle(null, "/V3/DismissGroup.ashx", handlers::dismissGroup);
		server.handle(null, "/V3/AddMember.ashx", handlers::addMember);
		server.handle(null, "/V3/EnableSpeak.ashx", handlers::enableSpeak);
		server.handle(null, "/V3/DisableSpeak.ashx", handlers::disableSpeak);
		server.handle(null, "/V3/FindContact.ashx", handlers::findContact);
		server.handle(null, "/V3/Customers.ashx", handlers::customers);
		server.handle(null, "/V3/Kefu.ashx", handlers::kefu);
		server.handle(null, "/V3/Param.ashx", handlers::programmeMessages);
		return handlers;
	}

	/** The programme chats' messages by channel key ("cid"): {_id, cotent, time}, oldest first. */
	public final Map<String, List<JSONObject>> programmeMessages = new ConcurrentHashMap<String, List<JSONObject>>();
	private final AtomicLong messageCounter = new AtomicLong();

	/** Adds a message to a programme's chat, as another viewer sends it. */
	public JSONObject addProgrammeMessage(String cid, String content, long time) throws Exception {
		JSONObject message = new JSONObject().put("_id", messageCounter.incrementAndGet()).put("cotent", content).put("time", time);
		programmeMessages.computeIfAbsent(cid, key -> new CopyOnWriteArrayList<JSONObject>()).add(message);
		return message;
	}

	/** A programme chat's message sent (para: cid, time, content; registered in AppBackend on Post.ashx). */
	public BackendServer.Response postProgrammeMessage(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		if (para.optString("content").isEmpty()) {
			return BackendServer.Response.error(0, "内容为空");
		}
		JSONObject message = addProgrammeMessage(para.getString("cid"), para.getString("content"), para.optLong("time", System.currentTimeMillis()));
		return BackendServer.Response.ok(new JSONObject().put("_id", message.getLong("_id")).put("time", message.getLong("time")));
	}

	/** A programme chat's messages newer than para's time, the first "rows" of them. */
	BackendServer.Response programmeMessages(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		List<JSONObject> messages = programmeMessages.get(para.optString("cid"));
		int rows = request.param("rows") == null ? 30 : Integer.parseInt(request.param("rows"));
		JSONArray list = new JSONArray();
		for (int i = 0; messages != null && i < messages.size() && list.length() < rows; i++) {
			if (messages.get(i).getLong("time") > para.optLong("time", -1)) {
				list.put(messages.get(i));
			}
		}
		return BackendServer.Response.ok(list);
	}

	/** Adds a customer-service contact with the given uid, name and phone. */
	public JSONObject addCustomer(String uid, String name, String cell) throws Exception {
		JSONObject card = new JSONObject().put("sid", customers.size() + 1).put("uid", uid).put("userid", uid).put("username", name).put("name", name)
				.put("cell", cell).put("workaddress", "").put("imgadr", "").put("avatarurl", "").put("title", "")
				.put("org", "").put("tag", "");
		customers.add(card);
		return card;
	}

	private JSONObject accountByUid(String uid) throws Exception {
		for (JSONObject account : accounts.accounts.values()) {
			if (String.valueOf(account.getLong("uid")).equals(uid)) {
				return account;
			}
		}
		return null;
	}

	private static BackendServer.Response raw(JSONObject json) {
		return new BackendServer.Response(200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private BackendServer.Response token(BackendServer.Request request) throws Exception {
		JSONObject account = accountByUid(request.para().optString("uid"));
		if (account == null) {
			return raw(new JSONObject().put("code", 404).put("message", "用户不存在"));
		}
		if (account.optString("imtoken").isEmpty()) {
			account.put("imtoken", Long.toHexString(random.nextLong()));
		}
		return raw(new JSONObject().put("code", 200).put("token", account.getString("imtoken")));
	}

	private BackendServer.Response resetToken(BackendServer.Request request) throws Exception {
		JSONObject account = accountByUid(request.para().optString("uid"));
		if (account == null) {
			return BackendServer.Response.error(0, "用户不存在");
		}
		account.put("imtoken", Long.toHexString(random.nextLong()));
		return BackendServer.Response.ok(null);
	}

	private static boolean isMember(JSONObject group, String uid) throws Exception {
		JSONArray members = group.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (members.getString(i).equals(uid)) {
				return true;
			}
		}
		return false;
	}

	private static void removeMember(JSONObject group, String uid) throws Exception {
		JSONArray members = group.getJSONArray("members");
		for (int i = members.length() - 1; i >= 0; i--) {
			if (members.getString(i).equals(uid)) {
				members.remove(i);
			}
		}
		group.put("groupMemberCount", members.length());
	}

	/** The group as RongGroupObject.parse reads it, for the asking user. */
	private static JSONObject view(JSONObject group, String uid) throws Exception {
		JSONObject view = new JSONObject(group.toString());
		view.remove("members");
		view.remove("muted");
		view.put("userId", uid);
		return view;
	}

	private BackendServer.Response requestGroups(BackendServer.Request request) throws Exception {
		String uid = request.para().optString("uid");
		JSONArray list = new JSONArray();
		for (JSONObject group : groups.values()) {
			if (isMember(group, uid)) {
				list.put(view(group, uid));
			}
		}
		return BackendServer.Response.ok(list);
	}

	private BackendServer.Response createGroup(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		String uid = para.optString("uid");
		String name = para.optString("groupName");
		if (accountByUid(uid) == null || name.isEmpty()) {
			return BackendServer.Response.error(0, "无法建群");
		}
		String groupId = String.valueOf(groupCounter.incrementAndGet());
		JSONObject group = new JSONObject().put("groupId", groupId).put("groupName", name)
				.put("groupAddr", "").put("creatorid", uid).put("groupdesc", para.optString("groupdesc"))
				.put("maxNum", 500).put("groupMemberCount", 1).put("groupTime", System.currentTimeMillis())
				.put("groupuuid", UUID.randomUUID().toString()).put("members", new JSONArray().put(uid))
				.put("muted", new JSONArray());
		groups.put(groupId, group);
		return BackendServer.Response.ok(view(group, uid));
	}

	private BackendServer.Response quitGroup(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		JSONObject group = groups.get(para.optString("groupId"));
		String uid = para.optString("uid");
		String quitId = para.optString("quitId");
		if (group == null || !isMember(group, quitId)) {
			return BackendServer.Response.error(0, "不在该群中");
		}
		if (!quitId.equals(uid) && !group.getString("creatorid").equals(uid)) {
			return BackendServer.Response.error(2, "只有群主可以移除成员");
		}
		removeMember(group, quitId);
		return BackendServer.Response.ok(null);
	}

	private BackendServer.Response dismissGroup(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		JSONObject group = groups.get(para.optString("groupId"));
		if (group == null || !group.getString("creatorid").equals(para.optString("uid"))) {
			return BackendServer.Response.error(2, "只有群主可以解散该群");
		}
		groups.remove(para.optString("groupId"));
		return BackendServer.Response.ok(null);
	}

	private BackendServer.Response addMember(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		JSONObject group = groups.get(para.optString("groupId"));
		String member = para.optString("listuid");
		if (group == null || !group.getString("creatorid").equals(para.optString("uid"))) {
			return BackendServer.Response.error(2, "只有群主可以添加成员");
		}
		if (isMember(group, member)) {
			return BackendServer.Response.error(3, "该用户已在群中");
		}
		if (group.getJSONArray("members").length() >= group.getInt("maxNum")) {
			return BackendServer.Response.error(4, "群已满");
		}
		group.getJSONArray("members").put(member);
		group.put("groupMemberCount", group.getJSONArray("members").length());
		return BackendServer.Response.ok(null);
	}

	private BackendServer.Response enableSpeak(BackendServer.Request request) throws Exception {
		return setMuted(request, false);
	}

	private BackendServer.Response disableSpeak(BackendServer.Request request) throws Exception {
		return setMuted(request, true);
	}

	private BackendServer.Response setMuted(BackendServer.Request request, boolean muted) throws Exception {
		JSONObject para = request.para();
		JSONObject group = groups.get(para.optString("groupId"));
		String member = para.optString("userid");
		if (group == null || !group.getString("creatorid").equals(para.optString("uid")) || !isMember(group, member)) {
			return BackendServer.Response.error(2, "只有群主可以设置禁言");
		}
		JSONArray list = group.getJSONArray("muted");
		for (int i = list.length() - 1; i >= 0; i--) {
			if (list.getString(i).equals(member)) {
				list.remove(i);
			}
		}
		if (muted) {
			list.put(member);
		}
		return BackendServer.Response.ok(null);
	}

	/**
	 * The members of a group (para: uid, groupId) in the keys FotonGroupMemberManagerActivity reads:
	 * {"groupusers":[{UID,userName,headimg,canspeek,cell}]}. The app asks it on the main endpoint
	 * without a "method" (ApiUrls.buildUrl), where the update check also arrives, so it is not
	 * registered here: the main endpoint's handler for no method hands requests with a groupId to it.
	 */
	public BackendServer.Response groupUsers(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		JSONObject group = groups.get(para.optString("groupId"));
		if (group == null || !isMember(group, para.optString("uid"))) {
			return BackendServer.Response.error(0, "不在该群中");
		}
		JSONArray members = group.getJSONArray("members");
		JSONArray muted = group.getJSONArray("muted");
		JSONArray users = new JSONArray();
		for (int i = 0; i < members.length(); i++) {
			String uid = members.getString(i);
			JSONObject account = accountByUid(uid);
			int canSpeak = 1;
			for (int j = 0; j < muted.length(); j++) {
				if (muted.getString(j).equals(uid)) {
					canSpeak = 0;
				}
			}
			users.put(new JSONObject().put("UID", uid).put("userName", account == null ? uid : account.optString("name"))
					.put("headimg", "").put("canspeek", canSpeak).put("cell", account == null ? "" : account.optString("tel")));
		}
		return BackendServer.Response.ok(new JSONObject().put("groupusers", users));
	}

	private BackendServer.Response findContact(BackendServer.Request request) throws Exception {
		JSONObject account = accounts.accounts.get(request.para().optString("cell"));
		if (account == null) {
			return BackendServer.Response.error(0, "未找到该用户");
		}
		return BackendServer.Response.ok(new JSONObject().put("uid", String.valueOf(account.getLong("uid")))
				.put("username", account.optString("name")).put("imgadr", "").put("org", ""));
	}

	private BackendServer.Response customers(BackendServer.Request request) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject card : customers) {
			list.put(card);
		}
		return BackendServer.Response.ok(list);
	}

	/**
	 * The asking user's own customer-service contacts ("my customers", main endpoint; see
	 * AppBackend): those whose "org" is the brand of one of the user's cards.
	 */
	public BackendServer.Response myCustomers(BackendServer.Request request, List<JSONObject> cards) throws Exception {
		String uid = request.para().optString("uid");
		JSONArray list = new JSONArray();
		for (JSONObject card : customers) {
			for (JSONObject owned : cards) {
				if (owned.optString("uid").equals(uid) && owned.optString("brandname").equals(card.optString("org"))) {
					list.put(card);
					break;
				}
			}
		}
		return BackendServer.Response.ok(list);
	}

	/**
	 * The customer-service contact of a card's brand (para "pinpai": its "org"); for a brand without
	 * one an empty contact, which the card screen reports as no contact returned.
	 */
	private BackendServer.Response kefu(BackendServer.Request request) throws Exception {
		String brand = request.para().optString("pinpai");
		for (JSONObject card : customers) {
			if (!brand.isEmpty() && brand.equals(card.optString("org"))) {
				return BackendServer.Response.ok(card);
			}
		}
		return BackendServer.Response.ok(new JSONObject());
	}
}
