/*
 * Answers the account requests that install registers, from the shared in-memory accounts. find
 * looks an id up as a uid first, then as a bound phone. reg gives an unknown phone (1 and ten more
 * digits) a new uid and a random six-digit password. login and change_password check
 * CryptoUtil.encrypt of the stored password against what was sent. Registration and find_password
 * put their SMS text in sms. The first flag is "1" only for a uid not yet in loggedIn, which reg
 * fills.
 */
package com.elnetec.stub;

import com.ixrozo.extralib.util.CryptoUtil;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the API server's account methods: registration, login, finding and changing the
 * password, the account's balance and the app's latest release. Passwords arrive as
 * CryptoUtil.encrypt gives them; the texts the server would send by SMS are kept per phone.
 */
public final class AccountApi {

	/** The last SMS the server sent to each phone. */
	public static final Map<String, String> sms = new ConcurrentHashMap<String, String>();
	/** The app release offered to upgrade to. */
	public static String version = "1.0", description = "", must = "n";
	public static int upgradeCode = 1;

	private static final Set<String> loggedIn = ConcurrentHashMap.newKeySet();
	private static final AtomicInteger lastUid = new AtomicInteger(80000000);
	private static final Random random = new Random();

	public static void install() {
		ApiServer.register("reg", AccountApi::reg);
		ApiServer.register("login", AccountApi::login);
		ApiServer.register("find_password", AccountApi::findPassword);
		ApiServer.register("change_password", AccountApi::changePassword);
		ApiServer.register("search_account", AccountApi::searchAccount);
		ApiServer.register("upgrade", AccountApi::upgrade);
	}

	/** The account of this id or bound phone. */
	static ApiServer.Account find(String id) {
		if (id != null && ApiServer.accounts.containsKey(id)) {
			return ApiServer.accounts.get(id);
		}
		for (ApiServer.Account account : ApiServer.accounts.values()) {
			if (account.phone != null && account.phone.equals(id)) {
				return account;
			}
		}
		return null;
	}

	private static void sendPassword(ApiServer.Account account) {
		sms.put(account.phone, "多聊帐户：" + account.uid + "，登录密码：" + account.password + "，请妥善保管。");
	}

	private static String newPassword() {
		return String.format("%06d", random.nextInt(1000000));
	}

	/** The text that CryptoUtil.encrypt turned into hex. */
	private static String decode(String hex) throws Exception {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(bytes, "UTF-8");
	}

	static Object reg(Map<String, String> q) throws Exception {
		String phone = q.get("phone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return ApiServer.result(1, "手机号码不正确");
		}
		ApiServer.Account account = find(phone);
		JSONObject json = ApiServer.result(0, null);
		if (account == null) {
			account = new ApiServer.Account(String.valueOf(lastUid.incrementAndGet()), newPassword(), phone);
			ApiServer.accounts.put(account.uid, account);
			loggedIn.add(account.uid);
			sendPassword(account);
			json.put("first", "1").put("pwd", account.password).put("msg", "注册成功, 欢迎使用多聊");
		} else {
			json.put("first", "0").put("pwd", "").put("msg", "");
		}
		return json.put("uid", account.uid);
	}

	static Object login(Map<String, String> q) throws Exception {
		ApiServer.Account account = find(q.get("uid"));
		if (account == null) {
			return ApiServer.result(2, "帐户不存在");
		}
		if (!CryptoUtil.encrypt(account.password).equals(q.get("pwd"))) {
			return ApiServer.result(3, "密码错误, 请重新输入");
		}
		return ApiServer.result(0, null).put("kcid", account.uid).put("mobile", account.phone)
				.put("first", loggedIn.add(account.uid) ? "1" : "0");
	}

	static Object findPassword(Map<String, String> q) throws Exception {
		ApiServer.Account account = find(q.get("phone"));
		if (account == null) {
			return ApiServer.result(2, "该号码尚未注册");
		}
		account.password = newPassword();
		sendPassword(account);
		return ApiServer.result(0, null);
	}

	static Object changePassword(Map<String, String> q) throws Exception {
		ApiServer.Account account = find(q.get("uid"));
		if (account == null) {
			return ApiServer.result(2, "帐户不存在");
		}
		if (!CryptoUtil.encrypt(account.password).equals(q.get("oldpwd"))) {
			return ApiServer.result(3, "原密码错误");
		}
		account.password = decode(q.get("newpwd"));
		return ApiServer.result(0, null);
	}

	static Object searchAccount(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		if (account == null) {
			return ApiServer.result(3, "帐户或密码错误");
		}
		return ApiServer.result(0, null).put("basicbalance", String.format("%.2f", account.balance))
				.put("phone", account.phone).put("valid_date", "")
				.put("calltime", EarnApi.earns.containsKey(account.uid) ? EarnApi.earns.get(account.uid).minutes : 0)
				.put("vip_validtime", "").put("giftbalance", "0.00").put("giftsum", "0.00")
				.put("rebundsum", "0.00").put("display_vaild_date", account.displayValidDate == null ? "" : account.displayValidDate)
				.put("family_valid_date", account.familyValidDate == null ? JSONObject.NULL : account.familyValidDate).put("packagelist", new JSONArray());
	}

	static Object upgrade(Map<String, String> q) throws Exception {
		return ApiServer.result(0, null).put("version", version).put("description", description)
				.put("downUrl", "http://" + ApiServer.host() + ":2011/download/" + q.get("packageName") + ".apk")
				.put("upgradeCode", upgradeCode).put("must", must);
	}
}
