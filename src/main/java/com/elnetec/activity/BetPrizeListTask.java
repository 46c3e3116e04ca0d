/*
 * Fetches the prize-winner list in the background. On the UI thread it stores the refresh interval
 * and the winners on LuckbetActivity, renders them as HTML into the marquee view, and starts the
 * marquee scrolling. The page event is reported with "0" on success, "886" when parsing throws,
 * and "404" for a null response or a non-zero result.
 */
package com.elnetec.activity;

import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

final class BetPrizeListTask extends AsyncTask<Object, Integer, Object> {

	BetPrizeListTask(LuckbetActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object ... params) {
		return ApiClient.getInstance().request("betPrizeList");
	}

	@Override
	protected final void onPostExecute(Object result) {
    	String status = "404";
		JSONObject json = (JSONObject) result;

    	try {
			AppUtils.getErrorMessage(json);
			
	        if (json != null && json.getInt("result") == 0) {
	            
	            status = "0";

				// "beat" is multiplied by 1000 to get milliseconds, so a beat of 5 gives a
				// queryInterval of 5000.
				this.activity.queryInterval = json.getInt("beat") * 1000;
				this.activity.winnersJson = json.getJSONArray("prizeList");

	            StringBuffer sb = new StringBuffer();
				// Each winner becomes one line ending in <br/>, so the marquee holds one line per
				// winner and the scroller advances one winner at a time.
				for (int i = 0; i < this.activity.winnersJson.length(); i++) {
					
					JSONObject winner = this.activity.winnersJson.getJSONObject(i);
					sb.append("恭喜玩家");
					sb.append("<font color='#FF0000'>" + winner.getLong("uid") + "</font>");
					sb.append("，获得").append(winner.getInt("mount")).append("分钟话费奖励 <br/>");
				}
				Spanned sp = Html.fromHtml(sb.toString());
				this.activity.marqueeView.setText(sp);
		        // The first scroll step runs 3 seconds after the text is set;
		        // LuckbetScrollRunnable re-posts marqueeTask after that.
		        this.activity.handler.postDelayed(this.activity.marqueeTask, 3000L);
	        }
		} catch (Exception e) {
			
	    	status = "886";
		}
        this.activity.endPageEvent(status);
	}

	final LuckbetActivity activity;
}
