/*
 * Enters the lucky-bet room using the stored session id. On success it keeps the room id, the new
 * session id (also saved as "SID" in the default preferences), the player and winner counts, the
 * poll interval and the table list on LuckbetActivity. doInBackground returns an error message,
 * and onPostExecute treats a null return as success. On success it refreshes the counters and the
 * table list, then queries the tables again, either at once or after the rest of the poll interval
 * counted from startTime. Otherwise it shows the message in a dialog whose button goes to
 * EnterRoomErrorCallback.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class EnterRoomTask extends AsyncTask<Object, Integer, Object> {

	EnterRoomTask(LuckbetActivity activity, final long startTime) {
		this.startTime = startTime;
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object ... params) {
		
        ContentValues args = new ContentValues();
        args.put("sid", this.activity.sessionId);
        JSONObject result = ApiClient.getInstance().requestWithParams("enterRoom", args);
    	String status = "404";
    	String errorMessage = null;

    	try {
    		
			errorMessage = AppUtils.getErrorMessage(result);
			
	        if (result != null) {
	            
	        	// The status carries the server's own result code, so a result of 3 is reported as
	        	// "3"; only 0 goes on to update the activity.
	        	status = String.valueOf(result.getInt("result"));
	            if (result.getInt("result") == 0) {
	                
	                this.activity.roomId = result.getInt("roomId");
	                this.activity.sessionId = String.valueOf(result.getLong("sid"));
	                SharedPreferences.Editor editor = this.activity.getDefaultPrefs().edit();
	                editor.putString("SID", this.activity.sessionId);
	                // commit() blocks until the write is done; this code runs on the background
	                // thread.
	                editor.commit();
	                this.activity.currentPlayerCount = result.getInt("inRoomCount");
	                this.activity.winnerCount = result.getInt("successCount");
	                this.activity.pollInterval = result.getInt("beat") * 1000;
	                this.activity.tablesJson = result.getJSONArray("tableList");
	                // Clears whatever getErrorMessage returned, so onPostExecute takes the success
	                // path.
	                errorMessage = null;
	            }
	        }
		} catch (Exception e) {
			
	    	status = "886";
			// Any parse failure, even after some fields were already updated, is shown as this
			// error instead of being treated as success.
			errorMessage = "系统繁忙(886), 请稍后再试!";
		}
        this.activity.endPageEvent(status);
        return errorMessage;
	}

	@Override
	protected final void onPostExecute(Object result) {
		
		this.activity.dismissProgressDialog();
		try {
			
			if (result == null) {
				// A count of zero leaves the view's earlier text in place.
				if (this.activity.currentPlayerCount != 0) {
					
					this.activity.curPersonNumView.setText(
						Html.fromHtml("当前游戏人数：<font color='#fff000'>" + this.activity.currentPlayerCount + "</font>人"));
				}
				if (this.activity.winnerCount != 0) {
					
					this.activity.curWinPersonNumView.setText(
						Html.fromHtml("已有<font color='#fff000'>" + this.activity.winnerCount + "</font>人获得<font color='#fff000'>10分钟</font>奖励"));
				}
				
				// An empty table list keeps the previous tableList and adapter rows; otherwise the
				// list is rebuilt from scratch so stale tables disappear.
				if (this.activity.tablesJson.length() > 0) {
					
					this.activity.tableList = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < this.activity.tablesJson.length(); i++) {
						
						JSONObject table = this.activity.tablesJson.getJSONObject(i);
						
						int tId = table.getInt("tId");
						int pCount = table.getInt("pCount");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("tId", tId);
						map.put("pCount", pCount);
						this.activity.tableList.add(map);
					}
					// Tells the list that its old data is no longer valid, so it redraws from the
					// new tableList.
					this.activity.tableAdapter.notifyDataSetInvalidated();
				}
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		// Scheduling sits outside the try, so polling goes on even if updating the views threw.
		if (result == null) {

			final long deltaTime = System.currentTimeMillis() - this.startTime;
			// For example, with pollInterval 5000 and a request that took 1200 ms, the retry is
			// posted after 3800 ms. If the request took longer than 5000 ms, the tables are
			// queried at once.
			if (deltaTime > this.activity.pollInterval) {
				
				this.activity.queryTables();
			} else {
				
				this.activity.handler.postDelayed(new EnterRoomRetry(this), this.activity.pollInterval - deltaTime);
			}
		} else {
			
			this.activity.showMessageDialog(result.toString()).setOnButtonClickListener(new EnterRoomErrorCallback(this));
		}
	}

	/**
	 * Must come from System.currentTimeMillis(), because the time the request took is measured
	 * against it.
	 */
	private final long startTime;
	final LuckbetActivity activity;
}
