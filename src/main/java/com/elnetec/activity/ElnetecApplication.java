/*
 * Process-wide setup: at start it initialises analytics, the extra library, the API client, phone
 * utilities, the message database, the background service and VoIP, then exposes itself through
 * instance. Balance refreshes are guarded by isQueryingBalance, so a new BalanceRefreshThread
 * starts only while no refresh is marked running; resetBalanceQuery and endBalanceQuery clear the
 * flag. dialNumber refuses the device's own number, warns on a low balance, prefixes phone numbers
 * with "0", places the VoIP call and updates the call log.
 */
package com.elnetec.activity;

import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.stat.agent.core.Analytics;
import com.elnetec.ads.MessageStore;
import com.elnetec.service.ElnetecService;
import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.ExtraLib;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.manager.CallLogManager;
import com.ixrozo.lib.manager.ContactManager;
import com.ixrozo.lib.core.PhoneUtils;
import com.ixrozo.lib.model.Contact;
import com.ixrozo.voip.VoipManager;
import com.ixrozo.voip.api.SipPreferences;

public class ElnetecApplication extends Application {
	/**
	 * Assigned partway through onCreate, so code that runs before then sees null.
	 */
	public static ElnetecApplication instance = null;

	static void resetBalanceQuery(ElnetecApplication application) {
		application.isQueryingBalance = false;
	}

	public final void updateBalance() {
		// Without both a uid and a password no query is started.
		if (AppConfig.getInstance().uid == null
				|| AppConfig.getInstance().password==null){
			Log.w("ElnetecApplication", " this userid or password 's null>>>>> ");
			return;
		}
		Log.w("ElnetecApplication", " updateBalance searchBalance .isQueryBalance = " + isQueryingBalance);
		// While a refresh is marked running, later calls only log until the flag is reset.
		if (!isQueryingBalance) {
			isQueryingBalance = true;
			new BalanceRefreshThread(this).start();
		}
	}

	/**
	 * Ends a balance refresh: the next updateBalance may query again. Logs the VIP validity.
	 */
	final void endBalanceQuery() {
		resetBalanceQuery(this);
		Log.i("ElnetecApplication", "vip valid time: " + AppConfig.getInstance().vipValidTime);
	}

	boolean isQueryingBalance;
	private final int retryLimit = 10;

	public void onCreate() {
		super.onCreate();
		
		// The default is kept only when the channel resource string is null.
		String channelId = "1239";
		String version = AppUtils.getAppVersion(this);
		String channel = getResources().getString(R.string.app_channel);
		if (channel != null) {
			channel = channel.replaceAll("", "");
			channelId = channel;
		}
		Analytics.init(this, "", "", channel);
		Analytics.start();
		
		ExtraLib.init(this, "");
		
		// Must follow ExtraLib.init, since it reads ExtraLib.appId.
		ApiClient.init(ExtraLib.appId, channelId, version);
		
		instance = this;
		PhoneUtils.init(this);
		MessageStore.getInstance().openDatabase(this);
		startService(new Intent(this, ElnetecService.class));
		VoipManager.getInstance().init(this);
	}

	/**
	 * Nothing guards this method, so each call starts two new threads.
	 */
	protected final void startBackgroundTasks() {
		new BalanceCheckThread(this).start();
		new CustomerServiceLoader(this).start();
	}
	public final void dialNumber(String phoneNumber) {
		double balance;
		if (phoneNumber.equals(AppConfig.getInstance().phone)) {
			Toast.makeText(this, "不能呼叫本机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		// A missing balance counts as 0.0.
		if(AppConfig.getInstance().basicBalance!=null){
			balance = Double.parseDouble(AppConfig.getInstance().basicBalance.replaceAll("", ""));
		}else{
			balance = 0.0;
		}
		// Only a balance strictly between 0 and 1 warns: 0.5 shows the toast, while 0 and 1.0 do
		// not; the call goes ahead either way.
		if (balance > 0.0 && balance < 1.0) {
			String msg = "尊敬的用户，您的话费余额不足1元，为了确保通话畅通，请及时充值！";
			Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			toast.show();
		}
		String mark = "0";
		String dialed = phoneNumber;
		// A number that passes isPhoneNumber is dialled with a leading "0", so "13800138000"
		// becomes "013800138000", while the call log keeps the unprefixed number.
		if (AppUtils.isPhoneNumber(phoneNumber)) {
			dialed = mark + phoneNumber;
		}
		try {
			Contact contact = ContactManager.getInstance().findByNumber(phoneNumber); // 联系人信息
			// The matched contact's id, or -1 when there is none, is stored under "sip.contact.id"
			// before the call is placed.
			int rawId = contact != null ? contact.id : -1; //id
			SipPreferences.setValue(getApplicationContext(),
					"sip.contact.id", Integer.valueOf(rawId));
			VoipManager.getInstance().call(dialed);
			CallLogManager.getInstance().updateCallLog(phoneNumber, contact != null ? contact.name : "");
		} catch (Exception e) {
			Toast toast = Toast.makeText(getApplicationContext(), "",
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
