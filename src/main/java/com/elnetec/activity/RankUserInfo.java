package com.elnetec.activity;

import com.ixrozo.extralib.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the invite ranking; the current user's own row is highlighted.
 */
final class RankUserInfo {
	String rank;
	String uid;
	String count;
	String amount;
	boolean highlighted;

	final InviteRankActivity activity;

	RankUserInfo(InviteRankActivity activity, JSONObject json) throws JSONException {
		this.activity = activity;
		rank = json.getString("rank");
		uid = json.getString("uid");
		count = json.getString("count");
		amount = json.getString("amount");
		highlighted = uid.equals(AppConfig.getInstance().uid);
	}
}
