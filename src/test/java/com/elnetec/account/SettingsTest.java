/*
 * Drives the account screens through Robolectric against the stub API server. Each test first logs
 * in through the inherited loggedIn helper, builds the activity under test and clicks its views.
 * It then checks the intent left in the shadow's started-activity queue, the dialog the click
 * opened, or the login state in the AppConfig singleton. The update test changes static fields on
 * AccountApi and resets them in a finally block, so later tests see the default release again.
 */
package com.elnetec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elnetec.activity.AboutActivity;
import com.elnetec.activity.ComSetActivity;
import com.elnetec.activity.ElnetecApplication;
import com.elnetec.activity.FindPasswordActivity;
import com.elnetec.activity.HelpActivity;
import com.elnetec.activity.LoginActivity;
import com.elnetec.activity.MainTabActivity;
import com.elnetec.activity.PasswordSetActivity;
import com.elnetec.activity.RebindActivity;
import com.elnetec.activity.SettingActivity;
import com.elnetec.activity.UserCenterActivity;
import com.elnetec.activity.WebViewActivity;
import com.elnetec.social.R;
import com.elnetec.stub.AccountApi;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.data.DownloadStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingsTest extends AccountTestCase {

	/**
	 * Clicks the view and takes the next intent from the activity's started-activity queue. Each
	 * call consumes one intent, so calls made one after another each see only the screen their own
	 * click opened.
	 */
	private static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void userCentreShowsTheAccountAndLeadsToSettings() {
		// loggedIn returns the stub account, so the balance is set on the server side before any
		// screen reads it.
		loggedIn("3307", "secret7", "13311000007").balance = 8.5;
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// button5 only switches the tab host's current tab. The user centre is then built as its
		// own activity, because the tab's child activity is not reachable from here.
		tabs.findViewById(R.id.button5).performClick();
		assertEquals("UserCenterActivity", tabs.getTabHost().getCurrentTabTag());
		Activity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals("3307", ((TextView) centre.findViewById(R.id.tv_account)).getText().toString());
		((ElnetecApplication) RuntimeEnvironment.getApplication()).updateBalance();
		// The refresh is asynchronous, so this waits until the stub balance 8.5 appears formatted
		// with two decimals as 8.50.
		await(() -> "8.50".equals(((TextView) centre.findViewById(R.id.tv_balance)).getText().toString()));
		centre.findViewById(R.id.llyt_setting).performClick();
		Intent settings = shadowOf(centre).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
	}

	@Test
	public void eachRowOpensItsScreen() {
		loggedIn("3308", "secret8", "13311000008");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// rows and screens are parallel arrays: rows[i] must open screens[i], so both must keep
		// the same order and length.
		int[] rows = { R.id.findpwd, R.id.setpassword, R.id.setrebind, R.id.setcomset, R.id.sethelp, R.id.setAbout };
		Class<?>[] screens = { FindPasswordActivity.class, PasswordSetActivity.class, RebindActivity.class,
				ComSetActivity.class, HelpActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), click(settings, rows[i]).getComponent().getClassName());
		}
		Intent explain = click(settings, R.id.set_explain);
		assertEquals(WebViewActivity.class.getName(), explain.getComponent().getClassName());
		assertEquals("file:///android_asset/explain.html", explain.getStringExtra("url"));
		// The feedback row opens a data URI rather than a component, and it carries the logged-in
		// uid 3308.
		assertTrue(click(settings, R.id.setfeedback).getDataString().contains("feedback.uid=3308"));
		assertEquals(settings.getString(R.string.help_wapc), click(settings, R.id.setwap).getDataString());
		Intent logout = click(settings, R.id.setlogout);
		assertEquals(LoginActivity.class.getName(), logout.getComponent().getClassName());
		// The logout intent carries the string resource id itself as an int extra. The default of
		// 0 makes a missing extra fail the check.
		assertEquals(R.string.setlogout, logout.getIntExtra("logout", 0));
	}

	@Test
	public void exitAsksFirstThenForgetsTheAccount() {
		loggedIn("3309", "secret9", "13311000009");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.btn_exit).performClick();
		// Button 0 dismisses the confirm dialog without logging out, so isLogin must still hold
		// before the second attempt.
		tapDialogButton(0);
		assertTrue(AppConfig.getInstance().isLogin);
		settings.findViewById(R.id.btn_exit).performClick();
		// Button 1 confirms: the uid is cleared to null and the settings screen finishes.
		tapDialogButton(1);
		assertFalse(AppConfig.getInstance().isLogin);
		assertNull(AppConfig.getInstance().uid);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void updateCheckSaysNoUpgradeThenDownloadsANewerRelease() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setuprage).performClick();
		// With the stub's default version the check finds nothing newer and shows the noUprage
		// string.
		await(() -> dialogText().equals(settings.getString(R.string.noUprage)));
		try {
			// Raising the stub's version to 1.1 makes the next check offer an upgrade, and its
			// description becomes the dialog text.
			AccountApi.version = "1.1";
			AccountApi.description = "新版本说明";
			settings.findViewById(R.id.setuprage).performClick();
			await(() -> dialogText().equals("新版本说明"));
			tapDialogButton(1);
		} finally {
			// Restores the static stub fields even if an assertion fails, because they are shared
			// by every later test.
			AccountApi.version = "1.0";
			AccountApi.description = "";
		}
		DownloadManager manager = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
		// The download id is read back from DownloadStore, where the app saved it when the
		// download was queued. Its request URI must point at the package's apk.
		long id = DownloadStore.getInstance().getDownloadId(settings);
		assertTrue(shadowOf(shadowOf(manager).getRequest(id)).getUri().toString()
				.endsWith("/download/com.elnetec.social.apk"));
	}
}
