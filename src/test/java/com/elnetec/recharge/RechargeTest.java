/*
 * Tests the recharge screens against stub servers. It covers the recharge tab's goods, taken from
 * cached preferences or from the server, online and card payments on the pay screen, rebate and
 * gift record lists, and the VIP offer that follows a long check-in run. Each test logs in its own
 * account, so the stubs' data keyed by user id stays apart. RechargeApi records every payment, and
 * the After hook makes payments fail again, so each test starts with payments cancelled or
 * refused. The helpers read the next started intent and the latest dialog's text, so asynchronous
 * results can be polled with await.
 */
package com.elnetec.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnetec.AppTestCase;
import com.elnetec.activity.BaseActivity;
import com.elnetec.activity.MainTabActivity;
import com.elnetec.activity.RechargeActivity;
import com.elnetec.activity.RechargeWayActivity;
import com.elnetec.activity.SigninActivity;
import com.elnetec.activity.VipActivity;
import com.elnetec.social.R;
import com.elnetec.stub.ApiServer;
import com.elnetec.stub.EarnApi;
import com.elnetec.stub.RechargeApi;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends AppTestCase {

	/**
	 * A test that turned payment success on must not carry it into the next test.
	 */
	@After
	public void unpaid() {
		RechargeApi.setPaymentsSucceed(false);
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Returns "" when there is no dialog, when it has no message view or when it is no longer
	 * showing. Callers can then poll contains(...) without a null check.
	 */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View message = dialog == null ? null : dialog.findViewById(R.id.dialog_message);
		return message == null || !dialog.isShowing() ? "" : ((TextView) message).getText().toString();
	}

	/**
	 * The most recent recorded payment's fields; this needs at least one payment, or the index
	 * becomes -1.
	 */
	static Map<String, String> lastPayment() {
		return RechargeApi.payments.get(RechargeApi.payments.size() - 1);
	}

	/**
	 * The pay screen takes its goods as JSON text in the "json" extra.
	 */
	static RechargeWayActivity payScreen(String goods) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeWayActivity.class);
		intent.putExtra("json", goods);
		return Robolectric.buildActivity(RechargeWayActivity.class, intent).setup().get();
	}

	@Test
	public void rechargeTabShowsChargeFileThenServerGoodsAndOpensThePayScreen() throws Exception {
		loggedIn("7001", "pw7001", "13800007001");
		// The tab's own activity, as MainTabActivity's button3 shows it (Robolectric cannot embed it).
		// With the server's showSeq known, the server sends no goods and raw/charge stays.
		RuntimeEnvironment.getApplication().getSharedPreferences("cn.tallk.charge.7001", 0).edit()
				.putInt("showSeq", 1).commit();
		RechargeActivity tab = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) tab.findViewById(R.id.ll_charge_list);
		// Sleeping gives other threads time to post their results, and idling the main looper runs
		// them before the rows are counted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, rows.getChildCount());
		assertEquals("50元套餐", text(tab.findViewById(R.id.rlyt_hotmeal), R.id.tv_name));

		// Clearing the account's preferences drops showSeq. The server then sends its three goods,
		// and the screen stores the server's showSeq, 1.
		tab.getChargePrefs().edit().clear().commit();
		tab = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		LinearLayout serverRows = (LinearLayout) tab.findViewById(R.id.ll_charge_list);
		await(() -> serverRows.getChildCount() == 3);
		assertEquals("300元套餐", text(serverRows.getChildAt(2), R.id.tv_name));
		assertEquals(1, tab.getChargePrefs().getInt("showSeq", 0));
		// After 2 s the text ads load: the strip hides until ads come.
		LinearLayout textAds = (LinearLayout) tab.findViewById(R.id.llyt_ads_text_view);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(textAds.getVisibility() == View.GONE || textAds.getChildCount() > 0);

		// The third server row carries the 300 price goods into the pay screen's JSON.
		serverRows.getChildAt(2).performClick();
		Intent next = nextStarted();
		assertEquals(RechargeWayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(300, new JSONObject(next.getStringExtra("json")).getInt("price"));
		awaitTasks(); // the image and text ad updates of both screens
	}

	@Test
	public void goodsWithoutBuyNumOrDetailOpenThePayScreen() {
		loggedIn("7007", "pw7007", "13800007007");
		RuntimeEnvironment.getApplication().getSharedPreferences("cn.tallk.charge.7007", 0).edit().putInt("showSeq", 1)
				.putString("chargeJson", "{goodsList:[{list:[{type:2,price:30,title:'30元套餐'}]}]}").commit();
		RechargeActivity tab = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		tab.findViewById(R.id.rlyt_hotmeal).performClick();
		RechargeWayActivity way = Robolectric.buildActivity(RechargeWayActivity.class, nextStarted()).setup().get();
		assertEquals("30元套餐", text(way, R.id.rcMoney));
		way.findViewById(R.id.recharge_union).performClick();
		await(() -> dialogText().contains("用户取消了支付"));
		// Waits for the named threads and queued tasks that the payment started, so they finish
		// inside this test.
		awaitThreads("ServerConnector");
		awaitTasks();
	}

	@Test
	public void onlinePaymentIsCancelledUntilTheTestMakesItSucceed() {
		ApiServer.Account account = loggedIn("7002", "pw7002", "13800007002");
		RechargeWayActivity way = payScreen("{type:1,price:50,buyNum:1,title:'50元套餐',detail:'送60分钟通话'}");
		// This button is recorded as payType 3; result 2 is what a cancelled payment records.
		way.findViewById(R.id.recharge_zfb).performClick();
		await(() -> dialogText().contains("用户取消了支付"));
		assertEquals("3", lastPayment().get("payType"));
		assertEquals("2", lastPayment().get("result"));

		RechargeApi.setPaymentsSucceed(true);
		way.findViewById(R.id.recharge_union).performClick();
		await(() -> dialogText().contains("已提交"));
		assertEquals("4", lastPayment().get("payType"));
		// A successful payment credits the price, 50, to the stub account.
		assertEquals(50.0, account.balance, 0);
		Intent service;
		// Skips other started services until the notice one, which must carry mode 1.
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!"cn.tallk.notice.mode".equals(service.getAction()));
		assertEquals(1, service.getIntExtra("mode", 0));
		// After success, the flipper is back on child 0 and the card pay button is hidden.
		assertEquals(0, ((ViewFlipper) way.findViewById(R.id.rcvf)).getDisplayedChild());
		assertEquals(View.GONE, way.findViewById(R.id.PayButton).getVisibility());
	}

	@Test
	public void cardRechargeChecksLengthsAndIsRefusedUntilTheTestMakesItSucceed() {
		ApiServer.Account account = loggedIn("7003", "pw7003", "13800007003");
		RechargeWayActivity way = payScreen("{type:5,price:300,buyNum:1,title:'300元套餐',detail:''}");
		EditText id = (EditText) way.findViewById(R.id.CardIdEditText);
		EditText pwd = (EditText) way.findViewById(R.id.CardPwdEditText);
		View pay = way.findViewById(R.id.PayButton);
		// This card type needs a 17-digit card number, which the required-length label shows.
		way.findViewById(R.id.recharge_yd).performClick();
		assertEquals("中国移动充值卡", text(way, R.id.tvcardname));
		assertEquals("17", text(way, R.id.tvcardidgss));
		assertEquals(View.VISIBLE, pay.getVisibility());
		// Twenty digits are typed, but the field keeps 17; the counter turns green when the length
		// matches and red at 16.
		id.setText("12345678901234567890");
		assertEquals(17, id.length());
		assertEquals(0xFF00FF00, ((TextView) way.findViewById(R.id.tvcardidgs)).getCurrentTextColor());
		id.setText("1234567890123456");
		assertEquals("16", text(way, R.id.tvcardidgs));
		assertEquals(0xFFFF0000, ((TextView) way.findViewById(R.id.tvcardidgs)).getCurrentTextColor());
		// Lengths are checked before any request is sent: first the card number, then the
		// password.
		pay.performClick();
		assertEquals("卡号长度不正确", ShadowToast.getTextOfLatestToast());
		id.setText("12345678901234567");
		pwd.setText("12345678901234567");
		pay.performClick();
		assertEquals("密码长度不正确", ShadowToast.getTextOfLatestToast());
		// An 18-character password passes the checks, so the request is sent, and the stub refuses
		// it with result 1.
		pwd.setText("123456789012345678");
		pay.performClick();
		await(() -> dialogText().contains("充值失败"));
		assertEquals("12345678901234567", lastPayment().get("cardNo"));
		assertEquals("1", lastPayment().get("result"));

		RechargeApi.setPaymentsSucceed(true);
		pay.performClick();
		await(() -> dialogText().contains("8次幸运大抽奖"));
		assertEquals(300.0, account.balance, 0);
		// Dismissing the success dialog with the button tagged 1 clears the card number and keeps
		// the pay button shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons).findViewWithTag(1).performClick();
		assertEquals(0, id.length());
		assertEquals(View.VISIBLE, pay.getVisibility());

		// Goes back to the method list and picks another card type, whose card field starts filled
		// with "0".
		way.findViewById(R.id.tvreturn).performClick();
		way.findViewById(R.id.recharge_dlcard).performClick();
		assertEquals("0", id.getText().toString());
		pwd.setText("1234567");
		pay.performClick();
		assertEquals("密码长度不正确", ShadowToast.getTextOfLatestToast());
		// Counted first, so await waits for this payment instead of seeing an earlier one.
		int sent = RechargeApi.payments.size();
		pwd.setText("12345678");
		pay.performClick();
		await(() -> RechargeApi.payments.size() > sent);
		assertEquals("2", lastPayment().get("payType"));
		assertEquals(null, lastPayment().get("cardNo"));
		awaitThreads("PayHelper"); // the server has the payment; the app's answer lands here
	}

	/**
	 * Record i takes month months[i * months.length / count]; with 12 records and two months,
	 * records 0-5 get the first month and 6-11 the second. The day is i % 9 + 1 behind a "0", so
	 * days run 01 to 09 and repeat. timeCount is i + 1.
	 */
	static List<JSONObject> records(int count, String timeKey, String... months) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < count; i++) {
			list.add(new JSONObject().put(timeKey, months[i * months.length / count] + "-0" + (i % 9 + 1) + " 10:00:00")
					.put("type", "充值返佣").put("timeCount", i + 1).put("toPkg", "50元套餐"));
		}
		return list;
	}

	/**
	 * Opens a screen by name through BaseActivity.open from a set-up main tab, then builds
	 * whatever activity class the started intent names.
	 */
	static Activity open(String name) throws Exception {
		BaseActivity.open(Robolectric.buildActivity(MainTabActivity.class).setup().get(), name);
		Intent intent = nextStarted();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	@Test
	public void rebateRecordsLoadPageByPageWithMonthHeadersAndCallService() throws Exception {
		loggedIn("7004", "pw7004", "13800007004");
		RechargeApi.rebates.put("7004", records(12, "timeRange", "2026-12", "2026-11"));
		Activity records = open("ReturnRecordActivity");
		ListView list = (ListView) records.findViewById(R.id.lvcharts);
		// Twelve records give a first page of ten plus a footer row at position 10, whose
		// show-more part is visible.
		await(() -> list.getAdapter().getCount() == 11);
		shadowOf(Looper.getMainLooper()).idle();
		View footer = list.getAdapter().getView(10, null, list);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.linshowmore).getVisibility());
		// Only the first row of each month shows the month header.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.head_text).getVisibility());
		assertEquals("2026-12", text(list.getChildAt(0), R.id.head_text));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.head_text).getVisibility());
		// Row 1 has timeCount 2, shown with a unit after it.
		assertEquals("2分钟", text(list.getChildAt(1), R.id.tvState));

		list.performItemClick(footer, 10, 10);
		// The footer click loads the last two records (12 plus the footer makes 13), and show-more
		// hides because nothing is left.
		await(() -> list.getAdapter().getCount() == 13);
		assertEquals(View.GONE, footer.findViewById(R.id.linshowmore).getVisibility());
		list.getChildAt(0).findViewById(R.id.call_server).performClick();
		assertEquals("075500000000", nextStarted().getStringExtra("phone"));
	}

	@Test
	public void giftRecordsListAndARefusedQueryShowsTheReason() throws Exception {
		loggedIn("7005", "pw7005", "13800007005");
		RechargeApi.gifts.put("7005", records(3, "giveTime", "2026-12"));
		Activity gifts = open("GiveRecordAct");
		ListView list = (ListView) gifts.findViewById(R.id.lvcharts);
		// Three records and the footer make four rows; the footer's show-more stays hidden because
		// the list is shorter than a page.
		await(() -> list.getAdapter().getCount() == 4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3分钟", text(list.getChildAt(2), R.id.tvTotal));
		assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.linshowmore).getVisibility());

		// With a wrong password, the server refuses the query, and the screen shows the reason in
		// a dialog.
		com.ixrozo.lib.ApiClient.getInstance().setCredentials("7005", "wrong");
		open("GiveRecordAct");
		await(() -> dialogText().contains("请先登录"));
	}

	@Test
	public void vipShowsTheVipPackageAndPaysItOnThePayScreen() throws Exception {
		loggedIn("7006", "pw7006", "13800007006");
		// The 30th check-in in a row offers VIP.
		EarnApi.earn("7006").continueDay = 29;
		// A check-in yesterday means today's check-in continues the run to 30 days.
		EarnApi.earn("7006").lastCheckIn = LocalDate.now().minusDays(1);
		Activity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
		await(() -> text(signin, R.id.tv_continue_days).equals("29"));
		signin.findViewById(R.id.btn_signin).performClick();
		await(() -> dialogText().contains("签到成功"));
		// The button tagged 0 on the check-in dialog starts the VIP screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons).findViewWithTag(0).performClick();
		VipActivity vip = Robolectric.buildActivity(VipActivity.class, nextStarted()).setup().get();
		assertEquals("VIP会员一个月", text(vip, R.id.tv_name));
		vip.findViewById(R.id.btn_open_vip).performClick();
		Intent next = nextStarted();
		assertEquals(RechargeWayActivity.class.getName(), next.getComponent().getClassName());
		// The VIP goods reach the pay screen with type 9.
		assertEquals(9, new JSONObject(next.getStringExtra("json")).getInt("type"));
	}
}
