/*
 * Checks where the app goes on launch, from the guide and from the main tabs, by building
 * SplashActivity, GuidesActivity and MainTabActivity under Robolectric and reading the activity
 * each one starts. Where the splash leads depends on the default preferences set before it is
 * built. With nothing set it leads to the guide, with guided alone to registration, and with a
 * saved account that fails to log in to the login screen. The splash moves on only after time
 * passes, so splashLeadsTo idles the main looper two seconds before taking the started intent.
 */
package com.elnetec.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.elnetec.AppTestCase;
import com.elnetec.activity.GuidesActivity;
import com.elnetec.activity.LoginActivity;
import com.elnetec.activity.MainTabActivity;
import com.elnetec.activity.RegisterActivity;
import com.elnetec.activity.SplashActivity;
import com.elnetec.service.ElnetecService;
import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.ScrollLayout;
import com.ixrozo.extralib.config.AppConfig;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartupTest extends AppTestCase {

	/**
	 * Gives null if the splash started nothing within the two idled seconds.
	 */
	private static Intent splashLeadsTo() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunStartsTheServiceAndShowsTheGuide() {
		// The service must already have been started when the test begins, before any activity is
		// built, so it is read from the application.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ElnetecService.class.getName(), service.getComponent().getClassName());
		assertEquals(GuidesActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
	}

	@Test
	public void laterRunsWithoutAnAccountRegister() {
		// guided marks the guide as seen, so the splash skips it; with no saved account, the
		// register screen must offer a way to log in.
		AppUtils.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("guided", true).commit();
		Intent next = splashLeadsTo();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("canLogin", false));
	}

	@Test
	public void savedAccountThatFailsToLogInGoesToLogin() {
		// The saved password is wrong, so the login against ApiServer fails; the two-second idle
		// alone may not be enough for that answer, so the test also waits until an activity has
		// been started.
		AppUtils.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("guided", true)
				.putString("username", "1001").putString("password", "wrong").commit();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Even a failed login must leave AppConfig marking the app as registered.
		assertTrue(AppConfig.getInstance().registered);
	}

	@Test
	public void guideEndButtonLeadsToRegisterOrMainTabs() {
		GuidesActivity guide = Robolectric.buildActivity(GuidesActivity.class).setup().get();
		guide.findViewById(R.id.btn_user_guides_end).performClick();
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// With registered set in AppConfig, the same button must lead to the main tabs instead of
		// to registration.
		AppConfig.getInstance().registered = true;
		guide = Robolectric.buildActivity(GuidesActivity.class).setup().get();
		guide.findViewById(R.id.btn_user_guides_end).performClick();
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pointTapScrollsAndLeftSwipeOnLastPageLeaves() {
		GuidesActivity guide = Robolectric.buildActivity(GuidesActivity.class).setup().get();
		LinearLayout points = guide.findViewById(R.id.layPoint);
		ScrollLayout pages = guide.findViewById(R.id.scrollLayout);
		// Tapping the second dot moves to page 1; a 5-pixel left swipe there starts nothing.
		points.getChildAt(1).performClick();
		assertEquals(1, pages.getCurrentPage());
		swipe(guide, 300, 295);
		assertEquals(null, shadowOf(guide).getNextStartedActivity());

		// On the last page, index 2, a 5-pixel swipe still starts nothing, while a 15-pixel one
		// (300 to 285) leaves for registration, so the swipe must pass a length between the two.
		points.getChildAt(2).performClick();
		swipe(guide, 300, 295);
		assertEquals(null, shadowOf(guide).getNextStartedActivity());
		swipe(guide, 300, 285);
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A down and an up 50 ms apart at y 100 with no move in between, dispatched to the activity
	 * instead of to a view.
	 */
	private static void swipe(Activity activity, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void mainTabButtonsSwitchTabsAndTheSlideBroadcastToo() {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// button5 must select the UserCenterActivity tab and mark itself as selected.
		tabs.findViewById(R.id.button5).performClick();
		assertEquals("UserCenterActivity", tabs.getTabHost().getCurrentTabTag());
		assertTrue(tabs.findViewById(R.id.button5).isSelected());
		// The cn.tallk.slide.tab broadcast names a tab in its tab extra; idling the main looper
		// delivers it, after which that tab must be the current one.
		Intent slide = new Intent("cn.tallk.slide.tab");
		slide.putExtra("tab", "RechargeActivity");
		tabs.sendBroadcast(slide);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("RechargeActivity", tabs.getTabHost().getCurrentTabTag());
	}
}
