/*
 * Handles taps on the keypad's call-display toggle. When AppConfig says the feature should be
 * hidden, it shows a dialog whose extra button is handled by OpenCallDisplayListener. Otherwise it
 * flips the toggle, stores the new state under "call.display" in the session prefs, shows a toast
 * and passes the number to VoipManager.
 */
package com.elnetec.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.elnetec.social.R;
import com.elnetec.view.MessageDialog;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.voip.VoipManager;

final class CallDisplayClickListener implements View.OnClickListener 
{
	final KeypadActivity activity;
	
	CallDisplayClickListener(KeypadActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		if(AppConfig.getInstance().shouldHideCallDisplay())
	   	 {
	   	     	MessageDialog md = new MessageDialog(activity);
	   			md.setTitle(R.string.comm_pro); 
	   			md.setMessage("您还没有开通去显功能");
	   			md.setConfirmButton(R.string.comm_know);
	   			md.setButtons(new String[]{"立即开通"});
	   			md.setOnButtonClickListener(new OpenCallDisplayListener(this));
	   			md.show();
	   			// Returning here leaves the toggle, the stored preference and the VoIP display
	   			// number unchanged.
	   			return;
	   	  }
		activity.displayToggle.setSelected(!activity.displayToggle.isSelected());
		final SharedPreferences.Editor editor = activity.getSessionPrefs().edit();
		editor.putBoolean("call.display", activity.displayToggle.isSelected());
		// commit writes synchronously, so the stored state matches the toggle before the toast and
		// the VoIP update run.
		editor.commit();
		activity.showToast("去电显示已经" + (activity.displayToggle.isSelected() ? "开启" : "关闭"));
		String phone = AppConfig.getInstance().phone;
		final VoipManager voipMgr = VoipManager.getInstance();
		// A selected toggle passes AppConfig's phone and a cleared one passes null.
		voipMgr.setDisplayNumber((activity.displayToggle.isSelected() ? phone : null));
	}
}
