/*
 * Fetches the invite ranking with the "getTop" request in doInBackground. onPostExecute then
 * closes the progress dialog. When "result" is 0, it caches the whole JSON string under
 * "invite.rank" in the session prefs and passes the JSON to applyRankData. Any other result, a
 * null response or an exception produces an error message.
 */
package com.elnetec.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

final class InviteRankTask extends AsyncTask<Object, Integer, Object>
{
	final InviteRankActivity activity;
	
	/**
	 * When false, failures are not shown to the user.
	 */
	private final boolean showError;
	
	InviteRankTask(InviteRankActivity activity, boolean showError){
		this.activity = activity;
		this.showError = showError;
	}
	@Override
	protected final Object doInBackground(Object... params) {
		return ApiClient.getInstance().request("getTop");
	}
	@Override
    protected final void onPostExecute(Object result){
		activity.dismissProgressDialog();
		JSONObject json = (JSONObject)result;
		String message = null;
		try{
			// A null response skips straight to getErrorMessage(null).
			if (json != null && json.getInt("result") == 0){					
				SharedPreferences.Editor editor = activity.getSessionPrefs().edit();
				editor.putString("invite.rank", json.toString());
				editor.commit();
				
				activity.applyRankData(json);
			}
			else{
				message = AppUtils.getErrorMessage(json);
			}
		}
		catch (Exception e){
			Log.e("InviteRankActivity", "queryAction error:" + e.toString());
			message = "系统繁忙(886), 请稍后再试!";
		}
		// A message is set only on failure, so success never opens this dialog.
		if (showError && message != null){
			activity.showSimpleDialog(message);
		}
    }
}
