/*
 * Polls the state of the user's table. It sends the session, room and table ids, stores the
 * results on LuckbetGameAct, and returns null on success or an error message. On the UI thread a
 * null result updates the counters and fills up to four opponent seats plus the user's own seat
 * from the player list. When gameStatus is 2 it works out the winner's position, shows the result
 * and disables changing table and leaving. Otherwise it schedules the next poll, either at once or
 * after the rest of pollInterval. A non-null result shows a fixed dialog whose button goes to
 * GameErrorCallback.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import java.util.ArrayList;

import org.json.JSONObject;

final class RoundTableTask extends AsyncTask<Object, Integer, Object> {

	RoundTableTask(LuckbetGameAct activity, final long startTime) {
		this.startTime = startTime;
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object ... params) {
		
        final ContentValues values = new ContentValues();
        values.put("sid", this.activity.sessionId);
        values.put("roomId", this.activity.roomId);
        values.put("tableId", this.activity.tableId);

        JSONObject json = ApiClient.getInstance().requestWithParams("roundTable", values);
        System.out.println("押注选择桌次坐下请求返回值---》" + json);
        String status = "404";
        String errorMessage = null;

		try {

			errorMessage = AppUtils.getErrorMessage(json);
			
	        if (json != null) {

	        	// The status is the server's own result code, e.g. "7" for result 7; only 0
	        	// updates the activity.
	        	status = String.valueOf(json.getInt("result"));
	            if (json.getInt("result") == 0) {
	                
	                // The user's own uid; it is compared below with each "pid" to find the user's
	                // own entry.
	                this.activity.myUid = json.getLong("uid");
	                // Shown below as today's total and wins.
	                this.activity.todayCount = json.getInt("todayCount");
	                this.activity.todayWins = json.getInt("todaySuccess");
	            	
	            	// Shown as the history total and wins.
	            	this.activity.totalCount = json.getInt("totalCount");
	                this.activity.totalWins = json.getInt("totalSuccess");
	                this.activity.playersJson = json.getJSONArray("playerList");
	                
	                // A gameStatus of 2 is treated below as game over. winnerId holds the "winer"
	                // id as a string.
	                this.activity.gameStatus = json.getInt("gameStatus");
	                this.activity.winnerId = json.getString("winer");
	                this.activity.dialogMessage = json.getString("msg");
					// "beat" is converted to milliseconds, so 3 becomes 3000.
					this.activity.pollInterval = json.getInt("beat") * 1000;
					System.out.println("游戏人数和状态"+this.activity.playersJson.length()+","+this.activity.gameStatus);
					// Clears getErrorMessage's value so that onPostExecute takes the success path.
					errorMessage = null;
	            }
	        }
		} catch (Exception e) {
			
	    	status = "886";
			// A parse failure is reported as this message even if some fields were already stored.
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
				
				this.activity.todayTotalView.setText(String.valueOf(this.activity.todayCount));
				this.activity.todayWinView.setText(String.valueOf(this.activity.todayWins));
				this.activity.historyTotalView.setText(String.valueOf(this.activity.totalCount));
				this.activity.historyWinView.setText(String.valueOf(this.activity.totalWins));
				
				// With an empty player list nothing below runs, so this task schedules no further
				// poll.
				if (this.activity.playersJson.length() > 0) {
					
					//当前玩家人数
					this.activity.curPersonView.setText(String.valueOf(this.activity.playersJson.length()));
					LuckbetGameAct.showPlayers(this.activity, this.activity.playersJson.length());
					//玩家id、分
					this.activity.playerIds = new ArrayList<Long>();
					this.activity.minutesList = new ArrayList<Integer>();
					// index counts opponents only, seats 1 to 4. Say the user is third of five
					// entries: entries 1 and 2 take seats 1 and 2, entries 4 and 5 take seats 3
					// and 4. A sixth or later opponent is added to the lists but gets no seat
					// view.
					int index = 1; 
					for (int i = 0; i < this.activity.playersJson.length(); i++) {
						
						JSONObject player = this.activity.playersJson.getJSONObject(i);
						
						long uid = player.getLong("pid");
						int minutes = player.getInt("money");
						final int curSeat = player.getInt("seq");
						int actm = player.getInt("actm");
						// The user's own entry fills both the "my" views and the player-5 views,
						// and keeps its actm as balanceLevel.
						if (this.activity.myUid == uid) {
							
							this.activity.myIdView.setText(String.valueOf(this.activity.myUid));
							this.activity.player5IdView.setText(String.valueOf(this.activity.myUid));
							this.activity.myLeftMinuteView.setText(String.valueOf(minutes) + "分钟");//先显示自己的
							this.activity.player5MinuteView.setText(String.valueOf(minutes) + "分钟");//先显示自己的
							this.activity.balanceLevel = actm;
						} else {
							
							this.activity.playerIds.add(uid);
							this.activity.minutesList.add(actm);
							if (index == 1) {
								
								this.activity.player1IdView.setText(String.valueOf(uid));
								this.activity.player1MinuteView.setText(String.valueOf(minutes) + "分钟");
							}
							if (index == 2) {
								
								this.activity.player2IdView.setText(String.valueOf(uid));
								this.activity.player2MinuteView.setText(String.valueOf(minutes) + "分钟");
							}
							if (index == 3) {
								
								this.activity.player3IdView.setText(String.valueOf(uid));
								this.activity.player3MinuteView.setText(String.valueOf(minutes) + "分钟");
							}
							if (index == 4) {
								
								this.activity.player4IdView.setText(String.valueOf(uid));
								this.activity.player4MinuteView.setText(String.valueOf(minutes) + "分钟");
							}
							index++;
						}
					}
					
					//自己添加到玩家id
					this.activity.playerIds.add(this.activity.myUid);
					this.activity.minutesList.add(this.activity.balanceLevel);
					if (this.activity.gameStatus == 2) {//游戏结束

						for (int j = 0; j < this.activity.playerIds.size(); j++) {
							
							// winnerId is compared as text with each id. For winnerId "1001" and
							// playerIds [1002, 1001, 1005, myUid], j is 1 and lastResult becomes
							// 2. With no match, lastResult keeps its old value.
							if ((this.activity.winnerId).equals("" + this.activity.playerIds.get(j))) {
								
								this.activity.lastResult = j + 1;
							}
						}
						
						this.activity.showWinner();
						
				    	// The method returns here without scheduling, so a finished game ends the
				    	// polling.
				    	this.activity.getUiHandler().requestResultDialog();
			            this.activity.changeTabButton.setEnabled(false);
			            this.activity.leaveButton.setEnabled(false);
						return;
					}
					// For example, with pollInterval 3000 and 800 ms spent since startTime, the
					// next poll is posted after 2200 ms.
					final long deltaTime = System.currentTimeMillis() - this.startTime;
					if (deltaTime > this.activity.pollInterval) {
						
						this.activity.queryRound();
					} else {
						
						this.activity.handler.postDelayed(new RoundTableRetry(this), this.activity.pollInterval - deltaTime);
					}
					return;
				}
			} else {
				
				// The dialog shows fixed text, not the returned error message.
				this.activity.showSimpleDialog("系统繁忙，请重新进入游戏！").setOnButtonClickListener(new GameErrorCallback(this));
			}
		} catch (Exception e) {
			
			// An exception above also skips scheduling, so polling stops after it.
			e.printStackTrace();
		}
	}

	/**
	 * Must come from System.currentTimeMillis(), because the poll delay subtracts the time elapsed
	 * since it.
	 */
	private final long startTime;
	final LuckbetGameAct activity;
}
