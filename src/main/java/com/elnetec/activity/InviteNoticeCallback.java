/*
 * Sends the selected invitee phones to the "Invite_Notice" action. Result 0 sends the invite SMS
 * and shows the success dialog. Anything else reports "faild" to endPageEvent and shows the
 * message.
 */
package com.elnetec.activity;

import android.content.ContentValues;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.GoodsCallback;

import org.json.JSONObject;

/**
 * 发送邀请
 * */
final class InviteNoticeCallback implements GoodsCallback {
	private final InviteActivity activity;
	InviteNoticeCallback(InviteActivity activity){
		this.activity = activity;
	}
	@Override
	public final Object request() {
		ContentValues postData = new ContentValues();
		String selectedPhones = this.activity.selectedPhones.toString();
		// Relies on toString wrapping the items in single bracket characters, as Java collections
		// do. "[111, 222]" becomes "111,222", and an empty collection gives "".
		postData.put("invitee", selectedPhones.substring(1, selectedPhones.length()-1).replaceAll(" ", ""));
		return ApiClient.getInstance().requestWithParams("Invite_Notice", postData);
	}
	@Override
	public final void handleResult(Object data) {
		this.activity.dismissProgressDialog();
		JSONObject response = (JSONObject) data;
		String message;
		boolean inviteSucceeded = false;
		try {
			message = AppUtils.getErrorMessage(response);
			// Success reports "0" to endPageEvent, then sends the SMS and shows the success
			// dialog.
			if (response != null && response.getInt("result") == 0) {
				this.activity.endPageEvent(String.valueOf(response.getInt("result")));
				this.activity.sendInviteSms();
				// The flag is set only after sendInviteSms returns, so an exception there still
				// takes the failure path below.
				inviteSucceeded = true;
				this.activity.showInviteSuccessDialog();
			}
		}catch (Exception e) {
			message = "系统繁忙(886), 请稍后再试!";
		}
		if (!inviteSucceeded) {
			this.activity.endPageEvent("faild");
			this.activity.showMessageDialog(message);
		}
	}
}
