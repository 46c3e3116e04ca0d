/*
 * Loads the ranking list in the background. On the UI thread it stores the list in rankJson, shows
 * either the list view or the empty-state view, and notifies rankAdapter. A null response, a
 * non-zero result or a parse error ends in a simple dialog with the error message. The page event
 * is reported as "0", "404" or "886".
 */
package com.elnetec.activity;

import android.os.AsyncTask;
import android.view.View;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

final class FuhaobangSortTask extends AsyncTask<Object, Integer, Object> {

	@Override
	protected final Object doInBackground(Object... args) {

        return ApiClient.getInstance().request("getSortList");
	}

	@Override
	protected final void onPostExecute(final Object result) {

	    this.activity.dismissProgressDialog();
	    // ok becomes true only when the result is 0, so every other outcome reaches the dialog
	    // below.
	    boolean ok = false;
	    JSONObject json = (JSONObject) result;
	    System.out.println("押注富豪榜返回值：----》" + json);
		String status = "404";
		String errorMessage = null;

		try {
			
			errorMessage = AppUtils.getErrorMessage(json);
			 if (json != null && json.getInt("result") == 0) {
				 ok = true;
		         status = "0";
		         
		         //列表
		         this.activity.rankJson = json.getJSONArray("sortList");
		         // Only a non-empty list is shown and refreshed; an empty one shows the tvcharts
		         // view instead.
		         if(this.activity.rankJson.length() > 0){
		        	 this.activity.findViewById(R.id.lv_fuhaobang).setVisibility(View.VISIBLE);
		        	 this.activity.findViewById(R.id.tvcharts).setVisibility(View.GONE);
		        	 this.activity.rankAdapter.notifyDataSetChanged();
		         }else{
		        	 this.activity.findViewById(R.id.lv_fuhaobang).setVisibility(View.GONE);
		        	 this.activity.findViewById(R.id.tvcharts).setVisibility(View.VISIBLE);
		         }
			 }
		} catch (Exception e) {
			
			status ="886";
			errorMessage = "系统繁忙(886), 请稍后再试!";
		}
		this.activity.endPageEvent(status);
		if (!ok) {
			
			this.activity.showSimpleDialog(errorMessage);
		}
	}

	FuhaobangSortTask(final LuckbetFuhaobangAct activity) {
		
		this.activity = activity;
	}
	
	final LuckbetFuhaobangAct activity;
}
