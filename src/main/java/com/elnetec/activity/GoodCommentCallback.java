/*
 * Claims the good-review reward through the "goodComment" action. Any other result, a null
 * response or an exception ends in a toast with the server's message or a busy message.
 */
package com.elnetec.activity;

import android.content.Intent;

import com.elnetec.service.ElnetecService;
import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.GoodsCallback;

import org.json.JSONObject;

/**
 * 给个好评
 * */
final class GoodCommentCallback implements GoodsCallback {
	private final EarnActivity activity;
	GoodCommentCallback(EarnActivity activity){
		this.activity = activity;
	}
	@Override
	public final Object request() {
		return ApiClient.getInstance().request("goodComment");
	}
	@Override
	public final void handleResult(Object data) {
		// A null response skips the reward branch and toasts whatever getErrorMessage returned for
		// it.
		JSONObject json = (JSONObject) data;
		String message;
		try {
			message = AppUtils.getErrorMessage(json);
			// Results 0 and 53 both record the current uid under EARN_HAOPING_FIRST and show no
			// error. Only 0 shows the reward toast, refreshes the balance and starts ElnetecService
			// in notice mode 1.
			if(json != null && (json.getInt("result")==0 || json.getInt("result")==53)){
				// commit writes the preference synchronously, here on the main thread.
				this.activity.getDefaultPrefs().edit().putString("EARN_HAOPING_FIRST", AppConfig.getInstance().uid).commit();
				if(json.getInt("result")==0){
					this.activity.showToast("您获得了3分钟赠送话费！");
					this.activity.getElnetecApp().updateBalance();
					Intent service = new Intent(this.activity, ElnetecService.class);
					service.setAction("cn.tallk.notice.mode");
					service.putExtra("mode", 1);
					this.activity.startService(service);
				}
				return;
			}
		} catch (Exception e) {
			// Any exception, including one from getErrorMessage, replaces the message with the
			// fixed busy text.
			message = "系统繁忙(886), 请稍后再试!";
		}
		this.activity.showToast(message);
	}

}
