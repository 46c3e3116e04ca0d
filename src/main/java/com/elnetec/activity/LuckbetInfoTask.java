/*
 * Fetches "betPrizeList" on a worker thread. On success it stores the retry interval and the
 * winner array on the game activity and writes one scrolling marquee line naming every winner and
 * their minutes.
 */
package com.elnetec.activity;

import android.os.AsyncTask;

import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

/**
 * The game screen's copy of BetPrizeListTask: the recent winners run along tv_marquee.
 */
final class LuckbetInfoTask extends AsyncTask<Object, Integer, Object> {

	LuckbetInfoTask(LuckbetGameAct activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object ... params) {
		return ApiClient.getInstance().request("betPrizeList");
	}

	@Override
	protected final void onPostExecute(Object result) {
		JSONObject json = (JSONObject) result;
		try {
			if (json != null && json.getInt("result") == 0) {
				// "beat" is multiplied by 1000: a beat of 5 gives a retryInterval of 5000.
				this.activity.retryInterval = json.getInt("beat") * 1000;
				this.activity.winnersJson = json.getJSONArray("prizeList");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < this.activity.winnersJson.length(); i++) {
					JSONObject winner = this.activity.winnersJson.getJSONObject(i);
					sb.append("恭喜玩家").append(winner.getLong("uid"));
					sb.append("，获得").append(winner.getInt("mount")).append("分钟话费奖励    ");
				}
				this.activity.marqueeView.setText(sb.toString());
				// A marquee TextView only scrolls while it is selected.
				this.activity.marqueeView.setSelected(true);
			}
		} catch (Exception e) {
			// A failure partway through keeps whatever fields were already set, such as
			// retryInterval, and leaves the marquee text unchanged.
			e.printStackTrace();
		}
	}

	final LuckbetGameAct activity;
}
