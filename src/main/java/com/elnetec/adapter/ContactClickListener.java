/*
 * Handles taps on a contact row's call button, reading the number to dial from the button's tag.
 * One fixed number is dialed through CallingActivity with an area code put in front of it. Other
 * numbers go to BaseActivity.callPhone or, for any other context, to CallingActivity with the
 * "phone" extra.
 */
package com.elnetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.elnetec.activity.BaseActivity;
import com.elnetec.activity.CallingActivity;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.core.PhoneUtils;

final class ContactClickListener implements View.OnClickListener {

	final ContactAdapter adapter;
	
	ContactClickListener(ContactAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		String phone = (String) v.getTag();
		if("95105105".equals(phone)){
			SharedPreferences preference = adapter.context.getSharedPreferences("Ticket", Context.MODE_PRIVATE);
			// The area code comes from the "Code" entry in the "Ticket" preferences. If that entry
			// is missing or empty, it is derived from the configured own phone number, and a fixed
			// default is used only when normalizeNumber returns null.
			String areacode = preference.getString("Code", null);
			if(TextUtils.isEmpty(areacode)){
				String number = PhoneUtils.normalizeNumber(AppConfig.getInstance().phone);
				if(number!=null){
					areacode = PhoneUtils.getAreaCode(number);	
				}else{
					areacode = "0755";
				}
			}
			Intent intent = new Intent(adapter.context, CallingActivity.class);
			intent.putExtra("phone", areacode+"95105105");
			adapter.context.startActivity(intent);
			return;
		}		
		if (adapter.context instanceof BaseActivity) {
			((BaseActivity) adapter.context).callPhone(phone);
		} else {
			Intent intent = new Intent();
			intent.setClass(adapter.context, CallingActivity.class);
			intent.putExtra("phone", phone);
			adapter.context.startActivity(intent);
		}
	}
}
