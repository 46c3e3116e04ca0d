/*
 * Loads the lottery page through the GoodsCallback pair. request fetches "initLuckDrawPage",
 * copies the response into LotteryActivity fields, may start a prize image download and ends the
 * page event. handleResult then closes the progress dialog and applies those fields to the views.
 * The two methods share data only through the activity's fields, so handleResult depends on
 * request having run first. A failed load leads either to a dialog that sends the user to
 * EarnActivity or to a network error dialog.
 */
package com.elnetec.activity;

import android.view.View;
import android.widget.Button;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.MessageDialog;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.GoodsCallback;

import org.json.JSONObject;

/**
 * request fills activity fields and returns an error message; null means the page loaded.
 */
final class LotteryPageLoader implements GoodsCallback
{
	final LotteryActivity activity;
	
	LotteryPageLoader(LotteryActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final Object request() {
		final JSONObject json = ApiClient.getInstance().request("initLuckDrawPage");
		String logCode = "404";
		String errorMsg = null;
		try{
			errorMsg = AppUtils.getErrorMessage(json);	
			
			// A null response keeps logCode "404" and the message from getErrorMessage(null).
			if (json != null){
				int result = json.getInt("result");
				// lotteryId is stored before the success check, so it is set even on failure, and
				// handleResult reads it then.
				activity.lotteryId = json.getInt("id");
				// A non-zero result is logged as its own number, for example "3".
				logCode = result + "";
				// Result 0 with lotteryId 0 still counts as failure, and handleResult uses
				// lotteryId 0 to pick the dialog.
				if (result == 0 && activity.lotteryId != 0){
					activity.leftCount = json.getInt("leftCount");
					activity.startTime = json.getString("startTime");
					activity.endTime = json.getString("endTime");
					activity.hitList = json.getJSONArray("hitList");
					activity.prizeCountList = json.getJSONArray("prizeCountList");
					String lotteryIdStr = activity.lotteryId+"";
					String imgUrl = json.getString("downUrl");
					// The prize image is downloaded only when "downUrl" is non-empty, keyed by the
					// lottery id as text.
					if (!"".equals(imgUrl)){
						activity.downloadPrizeImage(imgUrl, lotteryIdStr);
					}	
					errorMsg = null;					
				}
			}
		}
		catch(Exception e){
			logCode = "886";
			errorMsg = "系统繁忙(886), 请稍后再试!";
		}
		// Runs for every outcome, including exceptions.
		activity.endPageEvent(logCode);	
		return errorMsg;
	}

	@Override
	public final void handleResult(Object result){
		activity.dismissProgressDialog();
		try {
			// A null result means request succeeded.
			if (result == null){
				// Without a downloaded bitmap, the built-in grid image is used.
				if (activity.prizeBitmap != null){
					activity.prizeImage.setImageBitmap(activity.prizeBitmap);
				}
				else{
					activity.prizeImage.setImageResource(R.drawable.ic_choujiangjiugongge);
				}
				
				// A null or empty hit list shows the empty view instead of the result text.
				if(activity.hitList!=null){
					if (activity.hitList.length() > 0){
						activity.currentPrize = LotteryActivity.formatHitList(activity.hitList);
						activity.resultText.setText(activity.currentPrize);
						activity.resultText.setVisibility(View.VISIBLE);
						activity.emptyView.setVisibility(View.GONE);
						// Rolling of the result text starts 3 seconds after the page loads.
						activity.rollView.postDelayed(activity.rollRunnable, 3000);
					}
					else{
						activity.resultText.setVisibility(View.GONE);
						activity.emptyView.setVisibility(View.VISIBLE);
					}
				}
				else{
						activity.resultText.setVisibility(View.GONE);
						activity.emptyView.setVisibility(View.VISIBLE);
				}
				
				// prizeCounts is rebuilt only for a non-empty list, one int per element. With an
				// empty list, an earlier array is kept and shown.
				if (activity.prizeCountList.length() > 0){
				activity.prizeCounts = new int[activity.prizeCountList.length()];
				for (int i = 0; i < activity.prizeCountList.length(); i++){
					activity.prizeCounts[i] = activity.prizeCountList.getInt(i);
				}
			   }
				if (activity.prizeCounts != null && activity.prizeCounts.length > 0){
					activity.showPrizeCounts(activity.prizeCounts);
				}
				
				// The time row is shown only when both start and end times are non-empty.
				if (activity.startTime != null && activity.startTime.length() > 0 && activity.endTime != null && activity.endTime.length() > 0){
					activity.timeLayout.setVisibility(View.VISIBLE);
					activity.startTimeView.setText(activity.startTime);
					activity.endTimeView.setText(activity.endTime);					
				}
				else{
					activity.timeLayout.setVisibility(View.GONE);
				}	
							
				// Zero or fewer remaining draws shows a fixed label in place of the count.
				if (activity.leftCount > 0){
					activity.leftCountView.setText("剩余次数：" + activity.leftCount);
				}
				else{
					activity.leftCountView.setText("兑换");
				}		
			}
			else{
				// The no-lottery dialog needs both a network connection and lotteryId 0. Any other
				// failure shows the connection error.
				if(AppUtils.isNetworkConnected() && activity.lotteryId == 0){
					final View view = activity.getLayoutInflater().inflate(R.layout.toast, null);
					Button ok =(Button)view.findViewById(R.id.btn_ok);
					final MessageDialog dialog = new MessageDialog(activity);
					dialog.setContentView(view);
					// The dialog cannot be cancelled, so the user has to press its OK button.
					dialog.setCancelable(false);
					ok.setOnClickListener(new LotteryToastOkListener(this));
					dialog.show();
				}
				else{
					activity.showSimpleDialog("与服务器连接失败, 请检查网络!");
				}		
			}	
		} catch (Exception e) {
			e.printStackTrace();
			// A failure while applying a successful load leaves result null, so no dialog appears.
			// Otherwise the error text from request is shown as is.
			if(result!=null){
				try {
					activity.showSimpleDialog(result.toString());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}	
}
