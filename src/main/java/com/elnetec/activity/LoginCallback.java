/*
 * Logs in with the given credentials in a background request. On the UI side it passes the
 * response to saveAccountAndLogin on success, or the error message to onRegistFailed otherwise.
 */
package com.elnetec.activity;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.GoodsCallback;

import org.json.JSONObject;

final class LoginCallback implements GoodsCallback {
		
		private final String username;
		private final String password;
		private final ApiClient api;
		final BaseRLActivity activity;
		
		LoginCallback(BaseRLActivity activity, ApiClient api,
				String username, String password) {
			this.activity = activity;
			this.api = api;
			this.username = username;
			this.password = password;
		}
		
		@Override
		public final Object request() {
			// Credentials are set on the client just before the login call, so request() depends
			// on this order.
			this.api.setCredentials(this.username, this.password);
			return this.api.request("login");
		}

		@Override
		public final void handleResult(Object result) {
			this.activity.dismissProgressDialog();
			//成功返回信息时跳转
			JSONObject json = (JSONObject) result;
			if (api.success) {
				try {
					// Each field becomes a string through + "", and a missing key throws and is
					// only printed. The password passed in, not one from the response, is saved.
					this.activity.saveAccountAndLogin(json.get("kcid") + "",
							json.get("mobile") + "", password, json.get("first") + "", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				this.activity.onRegistFailed(AppUtils.getErrorMessage(json));
			}
			
			// Logged for both outcomes, using the client's result value.
			this.activity.endPageEvent(api.result);
		}
	}
