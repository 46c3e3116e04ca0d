/*
 * Fetches the user's check-in status. request() sends the stored username and password to
 * QueryCheck_In. On result 0, handleResult() copies the returned totals into SigninActivity, saves
 * them, refreshes the sign views and asks the app to update the balance. Any other outcome shows
 * the query-failed dialog instead, and the page event is logged in every case.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.content.SharedPreferences;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.GoodsCallback;

import java.util.Date;

import org.json.JSONObject;

final class QueryCheckInCallback implements GoodsCallback {
		
		final SigninActivity activity;
		
		QueryCheckInCallback(SigninActivity activity) {
			this.activity = activity;
		}

		@Override
		public final Object request() {
			SharedPreferences prefs = this.activity.getDefaultPrefs();
			String username = prefs.getString("username", null);
			String password = prefs.getString("password", null); //密码
			ContentValues values = new ContentValues();
			values.put("uid", username);
			values.put("pwd", password);
			return ApiClient.getInstance().requestWithParams("QueryCheck_In", values);
		}

		@Override
		public final void handleResult(Object result) {
			this.activity.dismissProgressDialog();
			JSONObject json = (JSONObject) result;
			// Remains null when json is null, so endPageEvent then receives null.
			String resultCode = null;
			String text = null;
			boolean successful = false;
			try {
				// Read first, so the failure dialog can show the server's message.
				text = AppUtils.getErrorMessage(json);
				if (json != null) {
					resultCode = String.valueOf(json.getInt("result"));
					if (json.getInt("result") == 0) {
						successful = true;
						this.activity.totalDays = json.getInt("totalDay"); //总签到天数
						this.activity.totalMinutes = json.getInt("totalAward"); //总赠送分钟数
						this.activity.continueDays = json.getInt("continueDay"); //连续签到天数
						this.activity.vipDays = json.getInt("totalVip"); //总VIP
						// A missing hadCheck key throws after the counters above were already set;
						// the catch then marks the query as failed.
						this.activity.signedToday = json.getString("hadCheck").equals("y");
						// yyyyMMddHH cut to its first 8 characters gives the same yyyyMMdd int
						// that CheckInCallback stores.
						int currDate = Integer.parseInt(AppUtils.formatDate(
								new Date(), "yyyyMMddHH").substring(0, 8));
						// prev_signin goes to default prefs, as CheckInCallback writes it, and only
						// when today is signed; the totals go to session prefs.
						if (this.activity.signedToday) {
							this.activity.getDefaultPrefs().edit().putInt("prev_signin", currDate).commit();
						}
						SharedPreferences.Editor editor = this.activity.getSessionPrefs().edit();
						editor.putInt("signin.prev.total", this.activity.totalMinutes);
						editor.putInt("signin.prev.continueDay", this.activity.continueDays);
						editor.putInt("signin.prev.totalData", this.activity.totalDays);
						editor.putInt("signin.prev.totalVip", this.activity.vipDays);
						editor.commit();
						this.activity.refreshSignViews();
						// Runs after the local writes and the view refresh, so the views already
						// show the new counts.
						this.activity.getElnetecApp().updateBalance();
					}
				}
			} catch (Exception ex) {
				// text keeps the message read before the failure, which may be null.
				resultCode = "886";
			}
			this.activity.endPageEvent(resultCode);
			if (!successful) {
				this.activity.showQueryFailedDialog(text);
			}
		}
	}
