/*
 * Checks for an app upgrade. request() sends the package name to the upgrade API. handleResult()
 * shows AppUtils' upgrade dialog on result 0, or a message dialog otherwise. The result code is
 * logged as a page event in every case.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.content.Context;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.GoodsCallback;

import org.json.JSONObject;

final class UpgradeCallback implements GoodsCallback {
		
		private final Context context;
		final BaseActivity activity;
		
		UpgradeCallback(BaseActivity activity, Context context) {
			this.activity = activity;
			this.context = context;
		}

		@Override
		public final Object request() {
			ContentValues params = new ContentValues();
			params.put("packageName", this.activity.getPackageName());
			return ApiClient.getInstance().requestWithParams("upgrade", params);
		}

		@Override
		public final void handleResult(Object result) {
			this.activity.dismissProgressDialog();
			JSONObject json = (JSONObject) result;
			// Starts at 0, so a null response logs code 0 while still showing the failure message.
			int resultCode = 0;
			String text = null;
			boolean successful = false;
			try {
				text = AppUtils.getErrorMessage(json);
				if (json != null) {
					resultCode = json.getInt("result");
					if (resultCode == 0) {
						String version = json.getString("version"); //版本号
						String note = json.getString("description"); //更新说明
						String location = json.getString("downUrl"); //下载地址
						int versionCode = json.getInt("upgradeCode"); //版本代码
						// Only the exact value "y" makes the upgrade mandatory; a missing key
						// throws into the catch instead.
						boolean mandatory = "y".equals(json.get("must"));
						successful = true;
						AppUtils.showUpgradeDialog(version, versionCode,
								location, note, this.context, mandatory);
					}
				}
			} catch (Exception e) {
				// A failure after the result field is read keeps that code for the page event.
				text = "系统繁忙(886), 请稍后再试!";
			}
			this.activity.endPageEvent(String.valueOf(resultCode));
			if (!successful) {
				this.activity.showMessageDialog(text);
			}
		}
	}
