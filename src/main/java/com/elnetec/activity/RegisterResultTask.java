/*
 * Handles the registration response on the UI thread after RegisterTask posts it with
 * runOnUiThread. It first cancels the activity's pending timeout runnable. On success it reads
 * uid, first, pwd and msg: a first value other than "1" passes a fixed already-registered message
 * to onRegistSucceeded, while "1" saves the account and logs in. An unsuccessful client or a
 * missing key records a "404" page event and shows the error taken from the response.
 */
package com.elnetec.activity;

import com.ixrozo.lib.ApiClient;
import com.elnetec.util.AppUtils;

import org.json.JSONObject;

final class RegisterResultTask implements Runnable {
	final RegisterTask registerTask;
	private final ApiClient apiClient;
	private final JSONObject response;
	private final String phone;

	RegisterResultTask(RegisterTask registerTask, ApiClient apiClient, JSONObject response,
			String phone) {
		this.registerTask = registerTask;
		this.apiClient = apiClient;
		this.response = response;
		this.phone = phone;
	}

	public final void run() {
		// 清除超时检测
		registerTask.activity.timeoutHandler
				.removeCallbacks(registerTask.activity.timeoutRunnable);
		boolean failed = !apiClient.success;
		try {
			if (apiClient.success) {
				String uid = response.get("uid").toString();
				String first = response.get("first").toString();
				String password = response.get("pwd").toString();
				String message = response.get("msg").toString();
				if (!"1".equals(first)) {
					registerTask.activity.onRegistSucceeded("您已是注册用户，请用账号登陆");
					registerTask.activity.endPageEvent("success");
					return;
				}
				// The page event here is apiClient.result, whereas the already-registered path
				// above reports "success".
				registerTask.activity.endPageEvent(apiClient.result);
				registerTask.activity.saveAccountAndLogin(uid, phone,
						password, first, message);
			}
		} catch (Exception e) {
			// A missing key throws here and takes the failure path below.
			e.printStackTrace();
			failed = true;
		}
		if (failed) {
			registerTask.activity.endPageEvent("404");
			registerTask.activity.onRegistSucceeded(AppUtils
					.getErrorMessage(response));
		}
	}
}
