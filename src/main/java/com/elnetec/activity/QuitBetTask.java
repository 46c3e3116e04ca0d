/*
 * Sends the quit-bet request on the background thread and reports the page event as "0", "404" or
 * "886". When the result is 0 and mode is 1, it also calls queryRound and loadInfo on the
 * activity, from that thread. doInBackground returns whether the server accepted the quit.
 */
package com.elnetec.activity;

import android.os.AsyncTask;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

final class QuitBetTask extends AsyncTask<Object, Integer, Object> {

    QuitBetTask(final LuckbetGameAct activity, final int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    protected final Object doInBackground(final Object ... args) {
        
        boolean ok = false;

        JSONObject json = ApiClient.getInstance().request("quitBet");
        System.out.println("押注游戏退出请求结果："+ json);
        String status = "404";

		try {
			AppUtils.getErrorMessage(json);
		
	        if (json != null && json.getInt("result") == 0) {
	            
	            ok = true;
	            status = "0";
	            // With any mode other than 1, a successful quit only leaves the table and starts
	            // no new queries.
	            if (this.mode == 1) {
	            	
	                this.activity.queryRound();
	                this.activity.loadInfo();
	            }
	        }
		} catch (Exception e) {
			
			status ="886";
		}
        this.activity.endPageEvent(status);
        return ok;
    }

    /**
     * Mode 1 makes a successful quit start a new round query and an info load; any other value
     * skips both.
     */
    private final int mode;
    final LuckbetGameAct activity;
}
