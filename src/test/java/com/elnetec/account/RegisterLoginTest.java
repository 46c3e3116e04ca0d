/*
 * Tests registration and login through the app's own screens against the stub server.
 * registerScreen goes from the splash straight to registration. Tests that swap a server handler
 * put the stub's handlers back in a finally block, so later tests see the normal server.
 */
package com.elnetec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.elnetec.activity.LoginActivity;
import com.elnetec.activity.MainTabActivity;
import com.elnetec.activity.RegisterActivity;
import com.elnetec.activity.SplashActivity;
import com.elnetec.social.R;
import com.elnetec.stub.AccountApi;
import com.elnetec.stub.ApiServer;
import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.config.AppConfig;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterLoginTest extends AccountTestCase {

	private static RegisterActivity registerScreen() {
		// Marking the guide as seen makes the splash skip the guide and start the register screen,
		// which next then builds.
		AppUtils.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("guided", true).commit();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return (RegisterActivity) next(splash);
	}

	private static void register(RegisterActivity screen, String phone) {
		type(screen, R.id.user_register_phone, phone);
		screen.findViewById(R.id.user_register).performClick();
	}

	@Test
	public void registrationFromTheStartLogsInOnTheMainTabs() {
		RegisterActivity screen = registerScreen();
		register(screen, "13311000000");
		Activity tabs = next(screen);
		assertTrue(tabs instanceof MainTabActivity);
		// The "first" extra carries "1" after a fresh registration.
		assertEquals("1", tabs.getIntent().getStringExtra("first"));
		ApiServer.Account account = ApiServer.accounts.get(AppConfig.getInstance().uid);
		assertEquals("13311000000", account.phone);
		// The app saves the generated uid and password in the default preferences, matching the
		// new server account.
		assertEquals(account.password, AppUtils.getDefaultPrefs(screen).getString("password", null));
		assertEquals(account.uid, AppUtils.getDefaultPrefs(screen).getString("username", null));

		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register(again, "13311000000");
		// A second registration of the same number is refused by the server with the
		// already-registered message.
		await(() -> dialogText().contains("您已是注册用户"));
	}

	@Test
	public void registrationWithNoAnswerIn30sFails() throws Exception {
		RegisterActivity screen = registerScreen();
		CountDownLatch answer = new CountDownLatch(1);
		// The handler blocks on the latch, so the request gets no answer until the test releases
		// it.
		ApiServer.register("reg", q -> {
			answer.await();
			return null;
		});
		try {
			register(screen, "13311000009");
			// 31 s of main-looper time passes the 30 s the app waits for an answer, which brings
			// up the failure dialog.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
			assertEquals("\n注册失败, 请重试\n", dialogText());
			// The late answer lands in this test: the app shows what it makes of it.
			Dialog timedOut = ShadowDialog.getLatestDialog();
			answer.countDown();
			// Releasing the latch lets the handler return null, and the test waits until the app
			// shows a different dialog in response.
			await(() -> ShadowDialog.getLatestDialog() != timedOut);
		} finally {
			// Counting down again does nothing once the count is at zero, and it frees the server
			// thread if an assertion failed first. AccountApi.install restores the normal
			// handlers.
			answer.countDown();
			AccountApi.install();
		}
	}

	@Test
	public void registrationAnswerLackingThePasswordShowsAFailure() {
		RegisterActivity screen = registerScreen();
		// A result built from 0 and null, with uid and first but no password, is treated as a
		// failure.
		ApiServer.register("reg", q -> ApiServer.result(0, null).put("uid", "3304").put("first", "1"));
		try {
			register(screen, "13311000004");
			await(() -> dialogText().contains("系统繁忙"));
		} finally {
			AccountApi.install();
		}
	}

	@Test
	public void badNumberIsRefusedWithoutARequest() {
		RegisterActivity screen = registerScreen();
		int before = ApiServer.accounts.size();
		// "12345" is refused on the device with a toast: no account is created and no screen is
		// started.
		register(screen, "12345");
		assertEquals(screen.getString(R.string.findpwdhint), ShadowToast.getTextOfLatestToast());
		assertEquals(before, ApiServer.accounts.size());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	private static LoginActivity login(String user, String password) {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(screen, R.id.user_login_name, user);
		type(screen, R.id.user_login_pwd, password);
		screen.findViewById(R.id.user_login).performClick();
		return screen;
	}

	@Test
	public void loginWithThePhoneOpensTheMainTabsAndAWrongPasswordShowsTheReason() {
		ApiServer.accounts.put("3302", new ApiServer.Account("3302", "secret1", "13311000002"));
		// The phone number works as the login name, and a wrong password brings up the server's
		// reason in a dialog.
		login("13311000002", "wrong1");
		await(() -> dialogText().contains("密码错误"));
		assertTrue(next(login("13311000002", "secret1")) instanceof MainTabActivity);
		assertEquals("3302", AppConfig.getInstance().uid);
		assertEquals("13311000002", AppConfig.getInstance().phone);
	}

	@Test
	public void emptyFieldsShakeWithoutARequest() {
		// An empty name and then an empty password each get their own toast, and no dialog appears
		// at all.
		LoginActivity screen = login("", "");
		assertEquals(screen.getString(R.string.loginpro1), ShadowToast.getTextOfLatestToast());
		login("13311000002", "");
		assertEquals(screen.getString(R.string.loginpro2), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void savedAccountLogsInFromTheStart() {
		ApiServer.accounts.put("3303", new ApiServer.Account("3303", "secret3", "13311000003"));
		// With the guide marked as seen and credentials saved, the splash logs in by itself and
		// opens the main tabs.
		AppUtils.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("guided", true)
				.putString("username", "3303").putString("password", "secret3").commit();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(next(splash) instanceof MainTabActivity);
		assertEquals("3303", AppConfig.getInstance().uid);
	}
}
