/*
 * Launcher screen: onCreate posts a SplashRunnable after delay milliseconds, and startNextPage
 * chooses the next screen from the default prefs. If the automatic login fails, onRegistFailed
 * opens the login screen, shows the message and closes the splash.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.elnetec.social.R;
import com.ixrozo.extralib.config.AppConfig;

/**
 * The launcher screen. After a short pause: the guide on the first run, else a login with the
 * saved account, else registration.
 */
public class SplashActivity extends BaseRLActivity {

	/**
	 * Pause before the next page, in milliseconds.
	 */
	static long delay = 1500;

	@Override
	public int getTitleRes() {
		return R.string.app_name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);
		new Handler().postDelayed(new SplashRunnable(this), delay);
	}

	final void startNextPage() {
		SharedPreferences prefs = getDefaultPrefs();
		String username = prefs.getString("username", null);
		String password = prefs.getString("password", null);
		// registered is true whenever a username is saved, even without a password; that case
		// still goes to registration below.
		AppConfig.getInstance().registered = username != null;
		// The guide check comes first, so on the first run the guide shows even if an account is
		// saved. guided is committed at once so the guide shows only once.
		if (!prefs.getBoolean("guided", false)) {
			prefs.edit().putBoolean("guided", true).commit();
			startActivityByClass(GuidesActivity.class);
			finish();
		} else if (username != null && password != null) {
			// Unlike the other branches, this one does not finish the splash here; onRegistFailed
			// does so on failure.
			doLogin(username, password, "auto");
		} else {
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("canLogin", true);
			startActivityWithAnim(intent);
			finish();
		}
	}

	@Override
	protected void onRegistFailed(String message) {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityWithAnim(intent);
		showToast(message);
		finish();
	}
}
