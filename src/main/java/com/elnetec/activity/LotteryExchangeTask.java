/*
 * Sends "ex4LuckDraw" with the activity's exchangeCount as "count". On result 0 it stores the
 * returned leftCount, refreshes the activity, clears the count input, starts rollRunnable after
 * 500 ms and shows a success dialog. The success dialog reports activity.cost and the exchanged
 * count. No progress dialog is dismissed here.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import java.text.DecimalFormat;

import org.json.JSONObject;

final class LotteryExchangeTask extends AsyncTask<Object, Integer, Object>
{
	final LotteryNumActivity activity;
	
	LotteryExchangeTask(LotteryNumActivity activity){
		this.activity = activity;
	}
	@Override
	protected final Object doInBackground(Object... params) {
		final ContentValues sendValues = new ContentValues();
		sendValues.put("count", activity.exchangeCount);
		return ApiClient.getInstance().requestWithParams("ex4LuckDraw", sendValues);
	}
	@Override
    protected final void onPostExecute(Object result){
		JSONObject json = (JSONObject)result;
		String logCode = "404";
		String errorMsg = null;
		boolean succeed = false;
		try {
			errorMsg = AppUtils.getErrorMessage(json);			
			if (json != null && json.getInt("result") == 0){
				System.out.println("兑换后返回值：-----》"+json);
				succeed = true;
				logCode = "0";	
				activity.leftCount = json.getInt("leftCount");
				activity.refresh();
				activity.countText.setText("");
				activity.rollView.postDelayed(activity.rollRunnable, 500);
				// The "0.00" pattern always prints two decimals, so a cost of 3 shows as 3.00 and
				// 2.456 shows as 2.46.
				DecimalFormat decimalFormat=new DecimalFormat("0.00");
				String cost=decimalFormat.format(activity.cost);
				String ecMsg = "兑换成功，本次兑换消耗您"+cost+"\n元话费，您获得了"+activity.exchangeCount+"次抽奖机会！";
				// On success this dialog replaces the error dialog, because succeed is already
				// true.
				activity.showSimpleDialog(ecMsg);
			}			
		}
		catch (Exception e) {
			logCode = "886";
			errorMsg = "系统繁忙(886), 请稍后再试!";
		}	
		// The log code is "0" on success, "404" for a null response or non-zero result, and "886"
		// after an exception.
		activity.endPageEvent(logCode);
		if (!succeed){
			activity.showSimpleDialog(errorMsg);
		}
	}
}
