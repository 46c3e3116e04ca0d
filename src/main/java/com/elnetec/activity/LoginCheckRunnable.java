/*
 * Runs the follow-up to a call request for CallRequestThread's activity. With both userId and
 * password present, it hands loginData to CallingActivity.handleCallResult. If either is null, it
 * shows the not-logged-in toast, opens LoginActivity and finishes the calling screen.
 */
package com.elnetec.activity;

import com.elnetec.social.R;

import org.json.JSONObject;

final class LoginCheckRunnable implements Runnable {
	final CallRequestThread owner;
	private final String userId;
	private final String password;
	private final JSONObject loginData;

	LoginCheckRunnable(CallRequestThread owner, String userId,
			String password, JSONObject loginData) {
		this.owner = owner;
		this.userId = userId;
		this.password = password;
		this.loginData = loginData;
	}

	public final void run() {
		if (userId != null && password != null) {
			CallingActivity.handleCallResult(owner.activity, loginData);
		} else {
			owner.activity.showToast(R.string.calling_nologin);
			owner.activity.startActivityByClass(LoginActivity.class);
			owner.activity.finish();
		}
	}
}
