package com.elnetec.g12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnetec.AppTestCase;
import com.elnetec.activity.RegisterActivity;
import com.elnetec.ads.MessageStore;
import com.elnetec.message.MessageItem;
import com.elnetec.service.ElnetecService;
import com.elnetec.social.R;
import com.elnetec.stub.NoticeApi;
import com.elnetec.util.AppUtils;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 12: ad banners, notice polling, pop-ups, the message centre, DialogAct and the update.
 */
public class NoticeTest extends AppTestCase {

	protected final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<ElnetecService> service;

	@Before
	public void freshStore() throws Exception {
		Field instance = MessageStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		MessageStore.getInstance().openDatabase(app);
		NoticeApi.news.clear();
		NoticeApi.ads.clear();
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/** Sends the service an action, as the app does, and waits until news up to msgId are in. */
	protected ElnetecService send(Intent intent, String uid, int msgId) {
		if (service == null) {
			service = Robolectric.buildService(ElnetecService.class).create();
		}
		service.withIntent(intent).startCommand(0, 1);
		await(() -> app.getSharedPreferences("cn.tallk.preferences." + uid, 0).getInt("msgid", 0) == msgId);
		return service.get();
	}

	protected ElnetecService query(String uid, int msgId) {
		return send(new Intent(app, ElnetecService.class).setAction("cn.tallk.notice.query"), uid, msgId);
	}

	protected static Dialog shownDialog() {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected static void press(Dialog dialog, int button) {
		((ViewGroup) dialog.findViewById(R.id.dialog_buttons)).findViewWithTag(button).performClick();
	}

	protected static Intent nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	protected Notification notification(int id) {
		return shadowOf((NotificationManager) app.getSystemService("notification")).getNotification(id);
	}

	// ---- jobs ----

	@Test
	public void bannerShowsTheServersAdsRotatesThemAndOpensTheLink() {
		NoticeApi.publishAd("RegisterActivity", "a", "http://127.0.0.1/a");
		NoticeApi.publishAd("RegisterActivity", "b", "http://127.0.0.1/b");
		AppUtils.getDefaultPrefs(app).edit().putBoolean("com.ixrozo.first.regist", false).commit();
		Activity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.vffree);
		await(() -> flipper.getChildCount() == 2);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.adsView).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.iv_ads_default).getVisibility());
		ViewGroup dots = (ViewGroup) screen.findViewById(R.id.dotView);
		assertEquals(2, dots.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(dots.getChildAt(0).isEnabled() && !dots.getChildAt(1).isEnabled());
		flipper.getChildAt(1).performClick();
		assertEquals("http://127.0.0.1/b", nextStarted(screen).getDataString());
	}
}
