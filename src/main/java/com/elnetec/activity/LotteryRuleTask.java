/*
 * Fetches the lottery rule in the background and passes the banner URL and the rule text to the
 * activity's saveImage and saveText, keyed by the "drawing" preference. On the UI thread it shows
 * the saved banner and text. A null return marks success; otherwise the returned message appears
 * in a simple dialog.
 */
package com.elnetec.activity;

import android.os.AsyncTask;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

final class LotteryRuleTask extends AsyncTask<Object, Integer, Object> {

	LotteryRuleTask(LotteryRuleAct activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object ... params) {

		JSONObject result = ApiClient.getInstance().request("getLuckDrawRule");
		System.out.println("活动规则请求返回：---》" + result);
    	String status = "404";
    	String errorMessage = null;

    	try {
			errorMessage = AppUtils.getErrorMessage(result);
			
	        if (result != null && result.getInt("result") == 0) {
	            status = "0";
	            String bannerUrl = result.getString("bannerUrl");
	            String rule = result.getString("content");
	            // Defaults to "" when the "drawing" preference is absent.
	            String lotteryKey = this.activity.getDefaultPrefs().getString("drawing", "");
	            // These run on the background thread before onPostExecute reads what they
	            // produced.
	            this.activity.saveImage(bannerUrl,lotteryKey);
	            this.activity.saveText(rule,lotteryKey);
	            errorMessage = null;
	        }
		} catch (Exception e) {
			
	    	status = "886";
			errorMessage = "系统繁忙(886), 请稍后再试!";
		}
        this.activity.endPageEvent(status);
        return errorMessage;
	}

	@Override
	protected final void onPostExecute(Object result) {
		
		this.activity.dismissProgressDialog();
		if (result == null) {//成功
			// saveImage and saveText above set the activity's bannerPath and contentText.
			if(this.activity.bannerPath != null){
				this.activity.bannerView.setImageBitmap(this.activity.decodeBanner(this.activity.bannerPath));
			}
			if(this.activity.contentText != null){
				// Only the exact form "<br />" is removed, so "a<br />b" becomes "ab" while "<br>"
				// or "<br/>" stay in the text.
				String content = this.activity.contentText.replaceAll("<br />", "");
				this.activity.contentView.setText(content);
			}
		}else{
			this.activity.showSimpleDialog(result.toString());
		}
}

	final LotteryRuleAct activity;
}
