/*
 * Performs the daily check-in for SigninActivity. request() sends the stored username and password
 * to the Check_In API. handleResult() then updates the activity's counters, records today's date
 * and picks which dialog to show. On result 0 the total days, continuous days and minutes are
 * raised locally instead of being queried again, and today's date is saved as prev_signin in
 * default prefs.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.content.SharedPreferences;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.GoodsCallback;

import java.util.Date;

import org.json.JSONObject;

final class CheckInCallback implements GoodsCallback {
		
		final SigninActivity activity;
		
		CheckInCallback(SigninActivity activity) {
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
			return ApiClient.getInstance().requestWithParams("Check_In", values);
		}

		@Override
		public final void handleResult(Object result) {
			this.activity.dismissProgressDialog();
			JSONObject json = (JSONObject) result;
			// Stays "404" when json is null, so endPageEvent still receives a code.
			String resultCode = "404";
			String text;
			try {
				text = AppUtils.getErrorMessage(json);
				if (json != null) {
					resultCode = String.valueOf(json.getInt("result"));
					if (json.getInt("result") == 0) {
						int time = json.getInt("award");
						this.activity.totalDays++;
						this.activity.continueDays++;
						this.activity.totalMinutes += time;
						// The yyyyMMdd string parses to an eight-digit int whose digits run year,
						// month, day, so a later day always compares larger.
						int currDate = Integer.parseInt(AppUtils.formatDate(
								new Date(), "yyyyMMdd"));
						SharedPreferences.Editor editor = this.activity.getDefaultPrefs().edit();
						editor.putInt("prev_signin", currDate);
						editor.commit();
						this.activity.signedToday = true;
						this.activity.refreshSignViews();
						text = "恭喜，签到成功, 获得" + time + "分钟通话！";
					}
				}
			} catch (Exception ex) {
				// resultCode keeps whatever value was already read, so only a failure before the
				// result field is read leaves it at "404".
				text = "系统繁忙(886), 请稍后再试!";
			}
			this.activity.endPageEvent(resultCode);
			// True only for a positive multiple of 30: 30 and 60 give the award dialog, while 0
			// and 45 do not.
			boolean mandatory = this.activity.continueDays % 30 == 0
					&& this.activity.continueDays / 30 > 0;
			if ("0".equals(resultCode) && mandatory) {
				this.activity.showAwardDialog(text);
			} else {
				this.activity.showMessageDialog(text);
			}
		}
	}
