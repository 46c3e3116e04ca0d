/*
 * Tests the lottery pages: draws left, drawing a prize, buying draws with the balance, the records
 * list and the rules. The per-user state in the LotteryApi stub (left draws, draw logs, the end
 * time) is set before each screen is built and checked after the server replies. Results are read
 * from the MessageDialog on top. Tab switches are read from the app's broadcasts, because the app
 * changes its main tab by broadcasting a tab name instead of starting an activity.
 */
package com.elnetec.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetec.AppTestCase;
import com.elnetec.activity.EarnActivity;
import com.elnetec.activity.LotteryActivity;
import com.elnetec.activity.LotteryNumActivity;
import com.elnetec.activity.LotteryRecordAct;
import com.elnetec.activity.LotteryRuleAct;
import com.elnetec.social.R;
import com.elnetec.stub.ApiServer;
import com.elnetec.stub.LotteryApi;
import com.elnetec.view.MessageDialog;
import com.ixrozo.extralib.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LotteryTest extends AppTestCase {

	/** The message of the dialog on top, or null. */
	static Dialog shownDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks the shown dialogs from newest to oldest and returns the first MessageDialog still
		// showing, so dismissed dialogs and other dialog types are skipped.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof MessageDialog && shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	static String dialogText() {
		Dialog dialog = shownDialog();
		// Null means no message dialog is up, which the await conditions below rely on.
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString().trim();
	}

	/**
	 * The index counts children of the dialog's button row. It throws if no message dialog is
	 * showing.
	 */
	static void clickDialogButton(int index) {
		((ViewGroup) shownDialog().findViewById(R.id.dialog_buttons)).getChildAt(index).performClick();
	}

	/** The main tab that the app last slid to. */
	static String tabShown() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Takes the tab extra of the last broadcast. It throws if the app has sent no broadcast
		// yet.
		return sent.get(sent.size() - 1).getStringExtra("tab");
	}


	@Test
	public void pageShowsDrawsLeftPeriodPrizesAndImage() {
		loggedIn("71001", "pw", "13800071001");
		LotteryApi.left.put("71001", 2);
		EarnActivity earn = Robolectric.buildActivity(EarnActivity.class).setup().get();
		earn.findViewById(R.id.tv_lotteryt).performClick();
		Intent intent = shadowOf(earn).getNextStartedActivity();
		LotteryActivity page = Robolectric.buildActivity(LotteryActivity.class, intent).setup().get();
		await(() -> text(page, R.id.tv_left_count).length() > 0);
		assertEquals("剩余次数：2", text(page, R.id.tv_left_count));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_time).getVisibility());
		assertTrue(text(page, R.id.tv_prize_count).startsWith("奖品剩余："));
		assertNotNull(((ImageView) page.findViewById(R.id.iv_prize)).getDrawable());
		// The prize image is also saved to the app's file lottery_1.
		assertTrue(page.getFileStreamPath("lottery_1").exists());
		awaitTasks(); // the Earn screen's ad updates
	}

	@Test
	public void drawSpendsOneDrawAndShowsThePrize() {
		loggedIn("71002", "pw", "13800071002");
		LotteryApi.left.put("71002", 1);
		LotteryActivity page = Robolectric.buildActivity(LotteryActivity.class).setup().get();
		await(() -> text(page, R.id.tv_left_count).length() > 0);
		page.findViewById(R.id.btn_draw).performClick();
		// Spending the only draw leaves 0, so the count label switches to the exchange text. The
		// result dialog shows the prize that the stub logged first.
		await(() -> dialogText() != null && text(page, R.id.tv_left_count).equals("兑换"));
		String prize = LotteryApi.logs.get("71002").get(0).optString("name");
		assertEquals("抽奖结果：" + prize, dialogText());
		assertEquals(0, (int) LotteryApi.left.get("71002"));
	}

	@Test
	public void drawWithNoneLeftIsRefused() {
		loggedIn("71003", "pw", "13800071003");
		LotteryActivity page = Robolectric.buildActivity(LotteryActivity.class).setup().get();
		// This user has no left entry in the stub, so the label shows the exchange text at once,
		// and a draw is refused with nothing logged.
		await(() -> text(page, R.id.tv_left_count).equals("兑换"));
		page.findViewById(R.id.btn_draw).performClick();
		await(() -> dialogText() != null);
		assertEquals("您没有抽奖机会了，请先兑换！", dialogText());
		assertNull(LotteryApi.logs.get("71003"));
	}

	@Test
	public void noRunningLotteryLeadsBackToEarn() {
		loggedIn("71004", "pw", "13800071004");
		long end = LotteryApi.end;
		// An end time one second in the past means no lottery is running. The original value is
		// restored in finally because the field is static.
		LotteryApi.end = System.currentTimeMillis() - 1000;
		try {
			LotteryActivity page = Robolectric.buildActivity(LotteryActivity.class).setup().get();
			await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
			// Confirming the dialog broadcasts a switch to the Earn tab and closes the page.
			assertEquals("EarnActivity", tabShown());
			assertTrue(page.isFinishing());
		} finally {
			LotteryApi.end = end;
		}
	}

	@Test
	public void exchangeBuysDrawsWithTheBalance() {
		ApiServer.Account account = loggedIn("71005", "pw", "13800071005");
		account.balance = 5;
		// The client-side balance is set to match the stub account's balance of 5.
		AppConfig.getInstance().basicBalance = "5.00";
		LotteryNumActivity exchange = Robolectric.buildActivity(LotteryNumActivity.class).setup().get();
		await(() -> text(exchange, R.id.tv_amount).length() > 0);
		assertEquals("0.50元/次", text(exchange, R.id.tv_amount));
		((EditText) exchange.findViewById(R.id.et_count)).setText("4");
		exchange.findViewById(R.id.btn_exchange).performClick();
		await(() -> dialogText() != null);
		// Four draws at 0.50 each cost 2.00, so 4 draws are left and the balance drops from 5 to
		// 3.0.
		assertTrue(dialogText(), dialogText().startsWith("兑换成功，本次兑换消耗您2.00"));
		assertEquals("剩余次数：4", text(exchange, R.id.tv_left_count));
		assertEquals(4, (int) LotteryApi.left.get("71005"));
		assertEquals(3.0, account.balance, 0.001);
	}

	@Test
	public void exchangeBeyondTheBalanceOffersRecharge() {
		ApiServer.Account account = loggedIn("71006", "pw", "13800071006");
		account.balance = 1;
		AppConfig.getInstance().basicBalance = "1.00";
		LotteryNumActivity exchange = Robolectric.buildActivity(LotteryNumActivity.class).setup().get();
		await(() -> text(exchange, R.id.tv_amount).length() > 0);
		((EditText) exchange.findViewById(R.id.et_count)).setText("3");
		exchange.findViewById(R.id.btn_exchange).performClick();
		// No await is needed: the shortage dialog is already showing when the click returns.
		// Nothing is bought, so no left entry is created and the balance stays at 1.0.
		assertTrue(dialogText().contains("余额不足"));
		clickDialogButton(1);
		// Button 1 offers a recharge, which broadcasts the recharge tab.
		assertEquals("RechargeActivity", tabShown());
		assertNull(LotteryApi.left.get("71006"));
		assertEquals(1.0, account.balance, 0.001);
	}

	@Test
	public void recordsListTheUsersDraws() throws Exception {
		loggedIn("71007", "pw", "13800071007");
		List<JSONObject> log = new ArrayList<JSONObject>();
		log.add(new JSONObject().put("time", "2026-12-01 10:00:00").put("name", "1元话费"));
		LotteryApi.logs.put("71007", log);
		LotteryRecordAct records = Robolectric.buildActivity(LotteryRecordAct.class).setup().get();
		await(() -> records.findViewById(R.id.lincharts).getVisibility() == View.VISIBLE);
		ListView list = (ListView) records.findViewById(R.id.lvcharts);
		// The row is built directly through the adapter's getView, so no list layout pass is
		// needed.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1元话费", ((TextView) row.findViewById(R.id.tvPrize)).getText().toString());
		assertEquals(View.GONE, records.findViewById(R.id.tvcharts).getVisibility());
	}

	@Test
	public void noRecordsShowTheEmptyTip() {
		loggedIn("71008", "pw", "13800071008");
		LotteryRecordAct records = Robolectric.buildActivity(LotteryRecordAct.class).setup().get();
		await(() -> records.findViewById(R.id.tvcharts).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, records.findViewById(R.id.lincharts).getVisibility());
	}

	@Test
	public void rulesShowBannerAndText() {
		loggedIn("71009", "pw", "13800071009");
		LotteryRuleAct rules = Robolectric.buildActivity(LotteryRuleAct.class).setup().get();
		await(() -> text(rules, R.id.tv_rule_content).length() > 0);
		// The rule text arrives with HTML line breaks that the page must render, not show as raw
		// tags. The banner is also saved to the file lottery_rule.
		assertFalse(text(rules, R.id.tv_rule_content).contains("<br />"));
		assertNotNull(((ImageView) rules.findViewById(R.id.iv_banner)).getDrawable());
		assertTrue(rules.getFileStreamPath("lottery_rule").exists());
	}
}
