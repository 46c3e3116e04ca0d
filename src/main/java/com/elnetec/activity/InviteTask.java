/*
 * Notifies the server of an invitation and shows the result. doInBackground sends the invitee to
 * "Invite_Notice". onPostExecute hides the progress dialog and, on result 0, reports the sentCount
 * total, ends the page event and calls sendInviteSms.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

final class InviteTask extends AsyncTask {
	final RecommendActivity activity;
	private final String invitee;
	
	InviteTask(RecommendActivity activity, String invitee) {
		this.activity = activity;
		this.invitee = invitee;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		ContentValues values = new ContentValues();
		values.put("invitee", this.invitee);
		return ApiClient.getInstance().requestWithParams("Invite_Notice", values);
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.activity.dismissProgressDialog();
		JSONObject json = (JSONObject) result;
		String msg = null;
		boolean success = false;
		
		try {
			msg = AppUtils.getErrorMessage(json);
			if (json != null) {
				// Success requires an integer result of 0; anything else, a null reply or a parse
				// error falls through to the failure branch below.
				if (json.getInt("result") == 0) {
					this.activity.showMessageDialog("您已经邀请"
							+ activity.sentCount + "个好友!");
					this.activity.endPageEvent(json.getInt("result") + "");
					RecommendActivity.sendInviteSms(activity);
					success = true;
				}
			}
		} catch (Exception e) {
			// A parse failure replaces the server message with a fixed busy message that carries
			// code 886.
			msg = "系统繁忙(886), 请稍后再试!";
		}
		
		if (!success) {
			this.activity.endPageEvent("faild");
			this.activity.showMessageDialog(msg);
		}
	}
}
