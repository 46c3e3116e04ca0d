/*
 * Covers the Earn screen's pages and entry points, the offer wall's award notification and the
 * one-time rating reward. It also holds static helpers that the other earn tests import: reading
 * the app's next started activity, reading the latest dialog's message, and clicking a view by id.
 * Because the Earn screen starts ad updates and awards start balance refreshes, every test ends by
 * draining the pending tasks in settle.
 */
package com.elnetec.earn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnetec.AppTestCase;
import com.elnetec.activity.EarnActivity;
import com.elnetec.activity.ShareActivity;
import com.elnetec.activity.SigninActivity;
import com.elnetec.activity.WallActivity;
import com.elnetec.social.R;
import com.elnetec.stub.EarnApi;
import com.elnetec.view.ScrollLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EarnTest extends AppTestCase {

	/**
	 * Reads the application-level started-activity queue, so it sees starts from any activity.
	 * Each call consumes one entry, and it fails if nothing was started.
	 */
	static String nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	/** The text of the latest dialog's message. */
	static String dialogMessage() {
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
		// A dialog without a message view yields an empty string, so startsWith and equals checks
		// simply fail instead of throwing.
		return message == null ? "" : message.getText().toString().trim();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The Earn screen's ad updates and the balance refresh that an award starts land in the test. */
	@After
	public void settle() {
		awaitTasks();
	}

	@Test
	public void earnPagesAndEntries() {
		loggedIn("91001", "pw1", "13700009001");
		EarnActivity earn = Robolectric.buildActivity(EarnActivity.class).setup().get();
		ScrollLayout pages = earn.findViewById(R.id.sl_find);
		assertEquals(0, pages.getCurrentPage());
		// The radio group and the ScrollLayout are kept in step both ways: checking rb_msg scrolls
		// to page 1, and scrolling back to page 0 checks rb_earn.
		click(earn, R.id.rb_msg);
		assertEquals(1, pages.getCurrentPage());
		pages.scrollToScreen(0);
		assertTrue(((RadioButton) earn.findViewById(R.id.rb_earn)).isChecked());
		click(earn, R.id.tv_checkin);
		assertEquals(SigninActivity.class.getName(), nextStarted());
		click(earn, R.id.tv_share);
		assertEquals(ShareActivity.class.getName(), nextStarted());
		click(earn, R.id.tv_super);
		assertEquals(WallActivity.class.getName(), nextStarted());
		click(earn, R.id.v_good_apps);
		// With no recommended apps, this entry only shows a toast and starts no activity.
		assertEquals("暂无精品应用推荐", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wallAwardIsNotified() {
		loggedIn("91002", "pw2", "13700009002");
		// The Earn screen is set up and left running before the wall is opened.
		Robolectric.buildActivity(EarnActivity.class).setup();
		WallActivity wall = Robolectric.buildActivity(WallActivity.class).setup().get();
		ListView offers = wall.findViewById(R.id.lv_offers);
		shadowOf(offers).performItemClick(1);
		// Runs the work the item click posted to the main looper, so the award notification exists
		// before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) wall.getSystemService(Context.NOTIFICATION_SERVICE);
		String text = shadowOf(nm).getNotification(-93487).extras.getString("android.text");
		assertTrue(text, text.contains("1元"));
	}

	@Test
	public void ratingIsRewardedOnceAfterTheMarket() {
		loggedIn("91003", "pw3", "13700009003");
		EarnActivity earn = Robolectric.buildActivity(EarnActivity.class).setup().get();
		// The rating entry is hidden, but performClick still fires its listener.
		assertEquals(View.GONE, earn.findViewById(R.id.tv_haoping).getVisibility());
		click(earn, R.id.tv_haoping);
		Intent market = shadowOf(earn).getNextStartedActivityForResult().intent;
		assertEquals("market://details?id=" + earn.getPackageName(), market.getDataString());
		// Returning RESULT_OK from the market grants 3 minutes once. The uid is then stored under
		// EARN_HAOPING_FIRST, so the reward is tied to this account.
		shadowOf(earn).receiveResult(market, Activity.RESULT_OK, null);
		await(() -> "您获得了3分钟赠送话费！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, EarnApi.earn("91003").minutes);
		assertEquals("91003", earn.getDefaultPrefs().getString("EARN_HAOPING_FIRST", ""));
	}
}
