/*
 * Exercises the earn screens for daily check-in, sharing, promotions and notices, all against the
 * EarnApi stub, whose per-user record earn(uid) holds days, minutes, VIP days and the reminder
 * flag. Each test logs in a distinct uid so that the stub's records do not mix between tests.
 * Dialogs are read and tapped through ShadowDialog with the helpers shared from EarnTest, and
 * asynchronous server replies are waited on with await before anything is checked.
 */
package com.elnetec.earn;

import static com.elnetec.earn.EarnTest.click;
import static com.elnetec.earn.EarnTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.elnetec.AppTestCase;
import com.elnetec.activity.FreeActionActivity;
import com.elnetec.activity.FreeDetailActivity;
import com.elnetec.activity.ShareActivity;
import com.elnetec.activity.SigninActivity;
import com.elnetec.activity.VipActivity;
import com.elnetec.message.MessageItem;
import com.elnetec.social.R;
import com.ixrozo.extralib.config.AppConfig;
import com.elnetec.stub.EarnApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CheckInShareTest extends AppTestCase {


	@Test
	public void checksInOnceADay() {
		loggedIn("96001", "pw", "13700009061");
		SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
		Button sign = signin.findViewById(R.id.btn_signin);
		// Waits for the loading dialog to be shown and then dismissed, so the check-in button's
		// enabled state reflects the server's answer.
		await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(sign.isEnabled());
		sign.performClick();
		// The first check-in gives 1 total day and 5 minutes, and it disables the button.
		await(() -> "1".equals(text(signin, R.id.tv_total_days)));
		assertEquals("5", text(signin, R.id.tv_total_minutes));
		assertEquals("恭喜，签到成功, 获得5分钟通话！", dialogMessage());
		assertFalse(sign.isEnabled());

		// performClick still runs the listener on a disabled button, so this repeats the request.
		// The stub answers that today is already done and leaves the totals at 1 day and 5
		// minutes.
		sign.performClick();
		await(() -> dialogMessage().startsWith("您今天已经签到过了"));
		assertEquals(1, EarnApi.earn("96001").totalDay);
		assertEquals(5, EarnApi.earn("96001").minutes);
		signin.getElnetecApp().updateBalance();
		// The balance refresh copies the 5 earned minutes into AppConfig's totalCallTime.
		await(() -> AppConfig.getInstance().totalCallTime == 5);

		click(signin, R.id.cb_remind);
		await(() -> EarnApi.earn("96001").remind);
		// Drains the server reply to the reminder toggle so it does not land in the next test.
		awaitTasks(); // the reminder's answer
	}

	@Test
	public void thirtiethDayOffersVipAndAFailedQueryOffersRetryOrLeave() {
		loggedIn("96002", "pw", "13700009062");
		// A 29-day streak whose last check-in was yesterday makes today's check-in the 30th
		// consecutive day, which grants 30 VIP days.
		EarnApi.earn("96002").continueDay = 29;
		EarnApi.earn("96002").lastCheckIn = java.time.LocalDate.now().minusDays(1);
		SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
		await(() -> "29".equals(text(signin, R.id.tv_continue_days)));
		assertEquals(0, signin.getDefaultPrefs().getInt("prev_signin", 0));
		click(signin, R.id.btn_signin);
		await(() -> EarnApi.earn("96002").vipDays == 30);
		await(() -> dialogMessage().startsWith("恭喜"));
		tapDialogButton(0);
		// Button 0 on the congratulation dialog leads to the VIP screen.
		assertEquals(VipActivity.class.getName(), EarnTest.nextStarted());

		// Storing a wrong password makes the next screen's account query fail.
		signin.getDefaultPrefs().edit().putString("password", "wrong").commit();
		SigninActivity failed = Robolectric.buildActivity(SigninActivity.class).setup().get();
		await(() -> dialogMessage().startsWith("帐户验证失败"));
		android.app.Dialog first = ShadowDialog.getLatestDialog();
		tapDialogButton(1);
		// Button 1 retries; the retry must show a new dialog instance, not the first one again,
		// with the same failure text.
		await(() -> ShadowDialog.getLatestDialog() != first && dialogMessage().startsWith("帐户验证失败"));
		// Button 0 gives up and closes the screen.
		tapDialogButton(0);
		assertTrue(failed.isFinishing());
	}

	@Test
	public void sharesOnAPlatformForAnAward() {
		loggedIn("95001", "pw", "13700009051");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
				new Intent().putExtra("ShareType", 1)).setup().get();
		EditText content = share.findViewById(R.id.et_content);
		await(() -> content.getText().toString().startsWith("我在用多聊"));
		// The counter shows the characters left out of 140. For example, a prefilled text of 40
		// characters shows 100.
		assertEquals(String.valueOf(140 - content.length()), text(share, R.id.tv_leave_fonts));
		click(share, R.id.v_sina);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
		await(() -> "分享成功, 获赠5分钟通话".equals(dialogMessage()));
		assertEquals(5, EarnApi.earn("95001").minutes);
		// After the award, no progress dialog may still be showing.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void promotionAndNoticePagesOpenTheirActions() {
		loggedIn("97001", "pw", "13700009071");
		FreeActionActivity free = Robolectric.buildActivity(FreeActionActivity.class,
				new Intent().putExtra("msg", "充值送话费")).setup().get();
		assertEquals("充值送话费", text(free, R.id.tvContent));
		click(free, R.id.btn_recharge);
		// The recharge button does not start an activity: it broadcasts an intent whose tab extra
		// names the recharge tab, and then finishes the page.
		assertTrue(org.robolectric.Shadows.shadowOf(free.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "RechargeActivity".equals(i.getStringExtra("tab"))));
		assertTrue(free.isFinishing());

		MessageItem item = new MessageItem();
		item.setRowId(-1);
		item.setTitle("充值返利");
		// The item's action names the screen the action button opens, and its action text becomes
		// the button label.
		item.setAction("ShareActivity");
		item.setActionText("去分享");
		FreeDetailActivity detail = Robolectric.buildActivity(FreeDetailActivity.class,
				new Intent().putExtra("data", item)).setup().get();
		assertEquals("充值返利", text(detail, R.id.tvTitle));
		assertEquals("去分享", text(detail, R.id.bt_action));
		click(detail, R.id.bt_action);
		assertEquals(ShareActivity.class.getName(), EarnTest.nextStarted());
	}
}
