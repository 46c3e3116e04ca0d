/*
 * Changes the account password in the background and reports the outcome on the UI thread.
 * onPreExecute shows a progress dialog, and doInBackground sends the uid with both passwords
 * passed through PasswordEncoder. onPostExecute closes the dialog and parses the JSON reply. A
 * result of "0" stores the new password in AppConfig, the ApiClient credentials and the default
 * preferences, then shows a confirmation dialog whose buttons LoginAfterChangeListener handles;
 * any other outcome shows the server's error message.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.MessageDialog;
import com.ixrozo.extralib.core.PasswordEncoder;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

/**
 * 更改密码的异步任务
 */
final class ChangePasswordTask extends AsyncTask {
	final PasswordSetActivity activity;
	private final String oldPassword;
	private final String newPassword;
	private final String account;

	ChangePasswordTask(PasswordSetActivity activity, String oldPassword, String newPassword, String account) {
		this.activity = activity;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.account = account;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		ContentValues values = new ContentValues();
		values.put("uid", account);
		// Only the sent values are encoded; the plain new password stays in the field so it can be
		// saved locally and used to log in after success.
		values.put("oldpwd", PasswordEncoder.encode(oldPassword));
		values.put("newpwd", PasswordEncoder.encode(newPassword));
		return ApiClient.getInstance().requestWithParams("change_password", values);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);

		this.activity.dismissProgressDialog();
		JSONObject json = (JSONObject) result;
		String msg = AppUtils.getErrorMessage(json);
		boolean success = false;
		String resultValue = null;
		try {
			if (json != null) {
				// The value is read generically and turned into a string, so both a numeric 0 and
				// a string "0" count as success.
				resultValue = json.get("result") + "";
				if ("0".equals(resultValue)) {
					success = true;
					AppConfig.getInstance().password = newPassword;
					// The client credentials use the uid from AppConfig, not the account passed to
					// this task.
					ApiClient.getInstance().setCredentials(
							AppConfig.getInstance().uid,
							newPassword);
					this.activity.getDefaultPrefs().edit().putString("password", newPassword).commit();

					MessageDialog dialog = new MessageDialog(
							this.activity);
					dialog.setTitle(R.string.comm_pro);
					dialog.setMessage("密码修改成功, 请保管好您的密码!");
					dialog.setConfirmButton(R.string.comm_know);
					dialog.setOnButtonClickListener(new LoginAfterChangeListener(ChangePasswordTask.this, account, newPassword));
					// The extra button is added only when the user is not logged in;
					// LoginAfterChangeListener starts a login on index 1.
					if (!AppConfig.getInstance().isLogin) {
						dialog.setButtons(new String[] { "马上登录" });
					}
					dialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The page event is ended in every case, with resultValue still null when the reply was
		// missing or could not be read.
		this.activity.endPageEvent(resultValue);
		if (!success) {
			// msg was taken from the reply before parsing, so it is available even when parsing
			// threw.
			this.activity.showMessageDialog(msg);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.activity.showProgressDialog("", activity.getResString(R.string.request_pro), true);
	}
}
