package com.elnetec.stub;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the callback service: "callback" checks the account, the number and the balance,
 * and places the call (it records which phone it would ring and whom it would connect; no phone
 * rings here).
 */
public final class CallApi {
	/** The calls placed: {account, the account's phone rung, callee, display flag}. */
	public static final List<String[]> calls = new CopyOnWriteArrayList<String[]>();

	static void install() {
		ApiServer.register("callback", CallApi::callback);
	}

	static JSONObject callback(Map<String, String> query) throws Exception {
		ApiServer.Account account = ApiServer.user(query);
		String callee = query.get("callee") == null ? "" : query.get("callee");
		if (account == null) {
			return ApiServer.result(-4, "账号或密码错误，请重新登录");
		}
		if (!callee.matches("\\d{3,}") || callee.startsWith("400") || callee.equals(account.phone)) {
			return ApiServer.result(-3, "号码有误");
		}
		if (account.balance <= 0) {
			return ApiServer.result(-1, "余额不足");
		}
		calls.add(new String[] { account.uid, account.phone, callee, query.get("display") });
		return account.balance < 1 ? ApiServer.result(-6, "您的余额已不足1元，请及时充值") : ApiServer.result(0, null);
	}
}
