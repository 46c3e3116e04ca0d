/*
 * Fetches the draw log with "getLuckDrawLog" and stores the returned "log" array in
 * activity.records. It shows the list layout and notifies logAdapter when there are records, and
 * shows the empty-state text when there are none. The page event ends with "0", "404" or "886".
 * Any non-zero result, null response or exception shows the error dialog.
 */
package com.elnetec.activity;

import android.os.AsyncTask;
import android.view.View;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

final class LotteryRecordTask extends AsyncTask<Object, Integer, Object>
{
	final LotteryRecordAct activity;

	LotteryRecordTask(LotteryRecordAct act) {
		activity = act;
	}
	@Override
	protected final Object doInBackground(Object... params) {
		return ApiClient.getInstance().request("getLuckDrawLog");
	}
	@Override
    protected final void onPostExecute(Object result){
		activity.dismissProgressDialog();
		JSONObject json = (JSONObject)result;
		System.out.println("抽奖记录请求返回值：----》"+json);
		String logCode = "404";
		String errorMsg = null;
		boolean succeed = false;
		try {
			errorMsg = AppUtils.getErrorMessage(json);			
			if (json != null && json.getInt("result") == 0){
				succeed = true;
				logCode = "0";
				// A missing "log" key throws into the catch, so a result 0 without a log still
				// counts as a failure.
				activity.records = json.getJSONArray("log");
				if(activity.records.length()>0){
				    activity.findViewById(R.id.lincharts).setVisibility(View.VISIBLE);
				    activity.findViewById(R.id.tvcharts).setVisibility(View.GONE);
					activity.logAdapter.notifyDataSetChanged();
				}
				else{
					 // With an empty log the adapter is not notified; only the visibility of the
					 // two views changes.
					 activity.findViewById(R.id.lincharts).setVisibility(View.GONE);
					 activity.findViewById(R.id.tvcharts).setVisibility(View.VISIBLE);
				}
			}			
		}
		catch (Exception e) {
			logCode = "886";
			errorMsg = "系统繁忙(886), 请稍后再试!";
		}	
		activity.endPageEvent(logCode);
		if (!succeed){
			activity.showSimpleDialog(errorMsg);
		}
	}
}
