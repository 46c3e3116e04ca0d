/*
 * The "mine" tab. onCreate wires three rows to onClick, registers a BalanceUpdateReceiver for the
 * cn.tallk.balance.update broadcast and fills the fields. refreshUserInfo redraws every field from
 * the AppConfig singleton, so it shows whatever values that object holds at the time of the call.
 * The receiver is unregistered in onDestroy to pair with the registration.
 */
package com.elnetec.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnetec.social.R;
import com.ixrozo.extralib.config.AppConfig;

/**
 * The "mine" tab: the account and its balance as the last search_account gave them, and the way
 * into the settings.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Kept so that onDestroy unregisters the same instance that onCreate registered.
	 */
	private BalanceUpdateReceiver balanceReceiver;

	@Override
	public final int getTitleRes() {
		return R.string.title_usercenter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_usercenter);
		setTitleBar(R.string.title_usercenter, false);
		findViewById(R.id.llyt_setting).setOnClickListener(this);
		findViewById(R.id.llyt_display).setOnClickListener(this);
		findViewById(R.id.llyt_family).setOnClickListener(this);
		balanceReceiver = new BalanceUpdateReceiver(this);
		registerReceiver(balanceReceiver, new IntentFilter("cn.tallk.balance.update"));
		refreshUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(balanceReceiver);
	}

	final void refreshUserInfo() {
		AppConfig config = AppConfig.getInstance();
		setText(R.id.tv_account, config.uid);
		setText(R.id.tv_phone, config.phone);
		setText(R.id.tv_balance, config.basicBalance);
		setText(R.id.tv_gift_balance, config.giftBalance);
		// totalCallTime is the only value converted here; the other values go to setText as they
		// are stored.
		setText(R.id.tv_call_time, String.valueOf(config.totalCallTime));
		setText(R.id.tv_valid_date, config.validDate);
		setText(R.id.tv_update_time, config.updateTime);
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		// A click on any view that is neither the display row nor the family row opens the
		// settings, so the settings row is handled by the else branch.
		if (v.getId() == R.id.llyt_display) {
			startActivityByClass(DisplayActivity.class);
		} else if (v.getId() == R.id.llyt_family) {
			startActivityByClass(FamilyPhoneActivity.class);
		} else {
			startActivityByClass(SettingActivity.class);
		}
	}
}
