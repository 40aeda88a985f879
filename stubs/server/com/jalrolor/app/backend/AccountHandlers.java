package com.jalrolor.app.backend;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * The accounts of the backend replacement, on the main endpoint's methods "register" (para: tel,
 * pwd, name; stores the account) and "login" (para: tel, pwd; checks the password and answers the
 * account with a new token: the keys AccountInfo.fromJson reads). An unknown phone number answers
 * StatusCode 0, a wrong password StatusCode 2, both with their message.
 */
public class AccountHandlers {
	/** Accounts by phone number, in the keys of the login answer. */
	public final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
	private final AtomicLong uidCounter = new AtomicLong(10000);
	private final SecureRandom random = new SecureRandom();

	public static AccountHandlers register(BackendServer server) {
		AccountHandlers handlers = new AccountHandlers();
		server.handleMethod("register", handlers::registerAccount);
		server.handleMethod("login", handlers::login);
		return handlers;
	}

	private static JSONObject innerPara(BackendServer.Request request) throws Exception {
		return new JSONObject(request.para().optString("para", "{}"));
	}

	private BackendServer.Response registerAccount(BackendServer.Request request) throws Exception {
		JSONObject para = innerPara(request);
		String tel = para.optString("tel");
		String pwd = para.optString("pwd");
		if (tel.isEmpty() || pwd.isEmpty()) {
			return BackendServer.Response.error(-1, "缺少手机号或密码");
		}
		JSONObject account = add(tel, para.optString("name"), pwd);
		if (account == null) {
			return BackendServer.Response.error(3, "该手机号已注册");
		}
		return BackendServer.Response.ok(new JSONObject().put("uid", account.getLong("uid")));
	}

	/**
	 * Stores a new account; null when the phone number is taken.
	 */
	public JSONObject add(String tel, String name, String pwd) throws Exception {
		long uid = uidCounter.incrementAndGet();
		JSONObject account = new JSONObject();
		account.put("uid", uid);
		account.put("rid", uid);
		account.put("tel", tel);
		account.put("name", name);
		account.put("username", tel);
		account.put("account", tel);
		account.put("pwd", pwd);
		account.put("jf", 0);
		return accounts.putIfAbsent(tel, account) == null ? account : null;
	}

	private BackendServer.Response login(BackendServer.Request request) throws Exception {
		JSONObject para = innerPara(request);
		JSONObject account = accounts.get(para.optString("tel"));
		if (account == null) {
			return BackendServer.Response.error(0, "该手机号尚未注册");
		}
		if (!account.getString("pwd").equals(para.optString("pwd"))) {
			return BackendServer.Response.error(2, "密码错误");
		}
		account.put("tokenprefix", newKey());
		account.put("tokensuffix", newKey());
		account.put("keyprefix", newKey());
		account.put("keysuffix", newKey());
		account.put("imtoken", newKey());
		return BackendServer.Response.ok(new JSONObject(account.toString()));
	}

	private String newKey() {
		return Long.toHexString(random.nextLong());
	}
}
