/*
 * Answers the settings, feedback, notification and update-check requests from memory: the
 * registered handlers parse the JSON "para" field, find and change accounts in the map shared with
 * AccountHandlers, and keep feedback and notifications in copy-on-write lists, while publish sets
 * the version and APK bytes that both the update check and the /update/ download read.
 */
package com.jalrolor.app.backend;

import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend replacement: account settings, feedback, notifications and the update.
 * Main endpoint methods "modifypwd" (para: tel, pwd, newpwd; the old password must match),
 * "feedback" (para: uid, content), "messages" (para: uid; the notifications kept for that uid
 * and those for every uid, newest first) and the request without a method, which is the update
 * check (answers the published version, its name and the URL of its APK). The account's user name
 * (/app/UpdateUserName.ashx: UserName, key = md5(account + password), UID) and nickname
 * (/V3/UpdateNickname.ashx, para: nickname, uid) change the accounts of AccountHandlers. The APK
 * bytes are served under /update/.
 */
public class SettingsHandlers {
	public final List<JSONObject> feedbacks = new CopyOnWriteArrayList<JSONObject>();
	public final List<JSONObject> messages = new CopyOnWriteArrayList<JSONObject>();
	private final AccountHandlers accounts;
	private int versionCode;
	private String versionName = "";
	private byte[] apk;

	private SettingsHandlers(AccountHandlers accounts) {
		this.accounts = accounts;
	}

	public static SettingsHandlers register(BackendServer server, AccountHandlers accounts) {
		SettingsHandlers handlers = new SettingsHandlers(accounts);
		server.handleMethod("modifypwd", handlers::modifyPassword);
		server.handleMethod("feedback", handlers::feedback);
		server.handleMethod("messages", handlers::messages);
		server.handleMethod("", handlers::updateCheck);
		server.handle(null, "/app/UpdateUserName.ashx", handlers::updateUserName);
		server.handle(null, "/V3/UpdateNickname.ashx", handlers::updateNickname);
		server.handle(null, "/update/", handlers::downloadApk);
		return handlers;
	}

	/** Makes versionCode the latest version, downloadable as the given APK bytes. */
	public void publish(int versionCode, String versionName, byte[] apk) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.apk = apk;
	}

	/** Keeps a notification for uid (-1: for every account). */
	public void addMessage(long uid, String title, String content, long timeSeconds) throws Exception {
		messages.add(0, new JSONObject().put("uid", uid).put("title", title).put("content", content).put("time", timeSeconds));
	}

	private static JSONObject innerPara(BackendServer.Request request) throws Exception {
		return new JSONObject(request.para().optString("para", "{}"));
	}

	private JSONObject accountByUid(long uid) throws Exception {
		for (JSONObject account : accounts.accounts.values()) {
			if (account.getLong("uid") == uid) {
				return account;
			}
		}
		return null;
	}

	private BackendServer.Response modifyPassword(BackendServer.Request request) throws Exception {
		JSONObject para = innerPara(request);
		JSONObject account = accounts.accounts.get(para.optString("tel"));
		if (account == null) {
			return BackendServer.Response.error(0, "该手机号尚未注册");
		}
		if (!account.getString("pwd").equals(para.optString("pwd"))) {
			return BackendServer.Response.error(2, "原密码错误");
		}
		String newPassword = para.optString("newpwd");
		if (newPassword.isEmpty()) {
			return BackendServer.Response.error(3, "新密码为空");
		}
		account.put("pwd", newPassword);
		return BackendServer.Response.ok(null);
	}

	private BackendServer.Response feedback(BackendServer.Request request) throws Exception {
		JSONObject para = innerPara(request);
		if (para.optString("content").trim().isEmpty()) {
			return BackendServer.Response.error(0, "内容为空");
		}
		feedbacks.add(para);
		return BackendServer.Response.ok(null);
	}

	private BackendServer.Response messages(BackendServer.Request request) throws Exception {
		long uid = innerPara(request).optLong("uid", -1);
		JSONArray array = new JSONArray();
		for (JSONObject message : messages) {
			long to = message.getLong("uid");
			if (to == -1 || to == uid) {
				array.put(message);
			}
		}
		return BackendServer.Response.ok(array);
	}

	BackendServer.Response updateCheck(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		JSONObject data = new JSONObject();
		data.put("versioncode", versionCode);
		data.put("versionname", versionName);
		if (apk != null) {
			data.put("url", "http://www.update.example/update/" + para.optString("app") + "-" + versionCode + ".apk");
		}
		return BackendServer.Response.ok(data);
	}

	private BackendServer.Response downloadApk(BackendServer.Request request) {
		if (apk == null || !request.path.endsWith("-" + versionCode + ".apk")) {
			return BackendServer.Response.text(404, "no such file");
		}
		return new BackendServer.Response(200, "application/vnd.android.package-archive", apk);
	}

	private BackendServer.Response updateUserName(BackendServer.Request request) throws Exception {
		JSONObject account = accountByUid(Long.parseLong(request.param("UID")));
		if (account == null || !md5(account.getString("account") + account.getString("pwd")).equals(request.param("key"))) {
			return BackendServer.Response.error(0, "用户验证失败");
		}
		String name = request.param("UserName");
		if (name == null || name.trim().isEmpty()) {
			return BackendServer.Response.error(2, "用户名为空");
		}
		account.put("username", name);
		return BackendServer.Response.ok(null);
	}

	private BackendServer.Response updateNickname(BackendServer.Request request) throws Exception {
		JSONObject para = request.para();
		JSONObject account = accountByUid(para.optLong("uid", -1));
		if (account == null) {
			return BackendServer.Response.error(0, "用户验证失败");
		}
		account.put("nickname", para.optString("nickname"));
		return BackendServer.Response.ok(null);
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
