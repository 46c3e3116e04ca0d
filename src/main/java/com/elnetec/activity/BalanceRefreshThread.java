/*
 * Refreshes the account figures held in the AppConfig singleton from the server's "search_account"
 * action, using the stored uid and password. run sends a "will update" broadcast and then copies
 * each JSON field into AppConfig. Next it derives balanceMinutes and totalCallTime and stamps
 * updateTime. Last, it sends the "update" broadcast and calls endBalanceQuery on the application.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

/**
 * Runs one balance refresh off the main thread. The "will update" and "update" broadcasts and
 * endBalanceQuery always run, even when the request fails or returns null, because the catch only
 * logs.
 */
final class BalanceRefreshThread extends Thread{
	private final ElnetecApplication application;
	BalanceRefreshThread(ElnetecApplication application){
		this.application = application;
	}
	@Override
	public final void run() {
		Intent refreshIntent = new Intent("cn.tallk.balance.will.update");
		this.application.sendBroadcast(refreshIntent);
		String uid = AppConfig.getInstance().uid;
		String password = AppConfig.getInstance().password;
		try {
			ContentValues query = new ContentValues();
			query.put("uid", uid);
			query.put("pwd", password);
			JSONObject json = ApiClient.getInstance().requestWithParams("search_account", query);
			// A null response leaves every AppConfig field as it was. Fields are written one by
			// one, so a missing key throws part-way and leaves AppConfig partly updated.
			if (json != null) {
				AppConfig.getInstance().basicBalance = json.getString("basicbalance");
				AppConfig.getInstance().phone = json.getString("phone");
				AppConfig.getInstance().validDate = json.getString("valid_date");
				AppConfig.getInstance().callTime = String.valueOf(json.getInt("calltime"));
				// totalCallTime restarts from the plain call time here, before the loop adds
				// package minutes. Without this reset the sum would build on the previous
				// refresh's total.
				AppConfig.getInstance().totalCallTime = Integer.parseInt(AppConfig.getInstance().callTime);
				AppConfig.getInstance().vipValidTime = json.getString("vip_validtime");
				
				AppConfig.getInstance().giftBalance = json.getString("giftbalance");
				AppConfig.getInstance().giftSum = json.getString("giftsum");
				AppConfig.getInstance().refundSum = json.getString("rebundsum");
				AppConfig.getInstance().displayValidDate = json.getString("display_vaild_date");  //display_vaild_date
				AppConfig.getInstance().familyValidDate = json.isNull("family_valid_date") ? null : json.getString("family_valid_date");
				AppConfig.getInstance().packageList = json.getJSONArray("packagelist");
				
				float balance = Float.parseFloat(AppConfig.getInstance().basicBalance);
				float price =  0.1f;
				
				// Minutes are the balance at a fixed 0.1 per minute, truncated by the int cast.
				// For example, "12.35" gives about 123.5, so 123. A non-numeric balance throws at
				// parseFloat, after the string fields above are already stored.
				AppConfig.getInstance().balanceMinutes = (int) (balance / price);
				
				if(AppConfig.getInstance().packageList!=null){
					int n = AppConfig.getInstance().packageList.length();
					for(int i=0; i<n; i++){
						JSONObject packItem = AppConfig.getInstance().packageList.getJSONObject(i);
						// Only packages titled "包月" add their call_time. For example, a call time
						// of 30 plus one such package of 100 gives totalCallTime 130.
						if(packItem.getString("packagetitle").equals("包月")){
							String sTime = packItem.getString("call_time");
							AppConfig.getInstance().totalCallTime += Integer.parseInt(sTime);
						}
					}
				}
				AppConfig.getInstance().updateTime = AppUtils.getUpdateTimeText();

				// When AppConfig says so, the "call.display" user preference is turned off. commit
				// writes it synchronously on this worker thread.
				if(AppConfig.getInstance().shouldHideCallDisplay())	 {
					SharedPreferences pref = AppUtils.getUserPrefs(this.application);
					Editor editor = pref.edit();
					editor.putBoolean("call.display", false);
					editor.commit();
				}
			}
		} catch (Exception e1) {
			Log.e("ElnetecApplication", "search account error:" + e1.toString());
		}
		Intent refreshComplete = new Intent("cn.tallk.balance.update");
		this.application.sendBroadcast(refreshComplete);
		this.application.endBalanceQuery();
	}
}
