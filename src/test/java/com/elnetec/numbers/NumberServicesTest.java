/*
 * Exercises the number services the user centre and settings lead to: the display service and its
 * auto-renew, moving the account to a new phone, common settings, the agreement text, the family
 * number and the keypad's display toggle. The static helpers open screens the way users reach
 * them. started takes the next intent the application recorded, checks its target and builds it.
 * opened goes through BaseActivity.open with the simple class name. tab builds a screen from the
 * main tab host's spec, and fromUserCentre clicks a row in the user centre tab. Tests then check
 * both the stub server (ApiServer accounts, NumberApi maps) and the client's AppConfig and
 * preferences.
 */
package com.elnetec.numbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetec.AppTestCase;
import com.elnetec.activity.BaseActivity;
import com.elnetec.activity.BoBoTreatyActivity;
import com.elnetec.activity.ComSetActivity;
import com.elnetec.activity.DisplayActivity;
import com.elnetec.activity.FamilyPhoneActivity;
import com.elnetec.activity.InviteActivity;
import com.elnetec.activity.KeypadActivity;
import com.elnetec.activity.MainTabActivity;
import com.elnetec.activity.RebindActivity;
import com.elnetec.activity.SettingActivity;
import com.elnetec.activity.UserCenterActivity;
import com.elnetec.social.R;
import com.elnetec.stub.ApiServer;
import com.elnetec.stub.NumberApi;
import com.elnetec.util.AppUtils;
import com.elnetec.view.MessageDialog;
import com.ixrozo.extralib.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

public class NumberServicesTest extends AppTestCase {

	/** The screen that the last startActivity asked for, started as the system would. */
	static <T extends Activity> T started(Class<T> type) {
		// Reads the application-wide queue, so starts made by any screen are seen. Reading
		// consumes the intent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The target is checked before building, so a wrong screen fails here instead of inside
		// setup.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A screen that a notice or an ad names, opened from the screen showing it the way the app opens them. */
	static <T extends Activity> T opened(Class<T> type) {
		// A bare Activity is built only to host the open call.
		BaseActivity.open(Robolectric.buildActivity(Activity.class).setup().get(), type.getSimpleName());
		return started(type);
	}

	/** The main screen's tab, started from the intent the tab host holds. */
	static <T extends Activity> T tab(Class<T> type) {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Tab specs are tagged with the activity's simple name. Shadow.extract gives the tab
		// spec's shadow, which exposes the content intent.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(tabs.getTabHost()).getSpecByTag(type.getSimpleName()));
		return Robolectric.buildActivity(type, spec.getContentAsIntent()).setup().get();
	}

	/** A service screen, reached through its row in the user centre tab. */
	static <T extends Activity> T fromUserCentre(int row, Class<T> type) {
		// Each call builds a new main tab screen and user centre.
		tab(UserCenterActivity.class).findViewById(row).performClick();
		return started(type);
	}

	static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
	}

	@Test
	public void buyingDisplayTakesTheFeeFromTheBalance() {
		ApiServer.Account account = loggedIn("60001", "pw6", "13600000001");
		account.balance = 20;
		DisplayActivity display = fromUserCentre(R.id.llyt_display, DisplayActivity.class);
		display.findViewById(R.id.btn_buy).performClick();
		// With a balance of 20 and the 8-yuan fee in the confirm dialog, the account must end at
		// 12: 20 - 8 = 12.
		assertTrue(dialogMessage().contains("8元"));
		tapDialogButton(1);
		await(() -> "去电显号开通成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, account.balance, 0.001);
		assertTrue(NumberApi.isValid(account.displayValidDate));
		// The server's date reaches AppConfig asynchronously, so the test waits for the two to
		// match.
		await(() -> account.displayValidDate.equals(AppConfig.getInstance().displayValidDate));
		assertFalse(AppConfig.getInstance().shouldHideCallDisplay());
		awaitTasks(); // the auto-renew choice sent with the new service
	}

	@Test
	public void displayIsRefusedWithoutBalance() {
		ApiServer.Account account = loggedIn("60002", "pw6", "13600000002");
		account.balance = 5;
		DisplayActivity display = fromUserCentre(R.id.llyt_display, DisplayActivity.class);
		display.findViewById(R.id.btn_buy).performClick();
		tapDialogButton(1);
		// With 5 yuan, below the 8-yuan fee, the refusal comes as a MessageDialog. The balance
		// stays 5 and no valid date is set.
		await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
				&& dialogMessage().contains("余额不足"));
		assertEquals(5, account.balance, 0.001);
		assertNull(account.displayValidDate);
	}

	@Test
	public void autoRenewChoiceIsSentAndKept() {
		ApiServer.Account account = loggedIn("60003", "pw6", "13600000003");
		DisplayActivity display = fromUserCentre(R.id.llyt_display, DisplayActivity.class);
		display.findViewById(R.id.llyt_autopay).performClick();
		// The choice must reach the stub, the user preference and the checkbox.
		await(() -> Boolean.TRUE.equals(NumberApi.displayAutoPay.get(account.uid)));
		await(() -> AppUtils.getUserPrefs(display).getBoolean("display.auto.tag", false));
		assertTrue(((CheckBox) display.findViewById(R.id.cb_autopay)).isChecked());
	}

	static View step(RebindActivity rebind, int id) {
		// Each rebind step is a fragment, found by its container id.
		return rebind.getSupportFragmentManager().findFragmentById(id).getView();
	}

	@Test
	public void rebindMovesTheAccountToTheNewPhone() {
		ApiServer.Account account = loggedIn("60004", "pw6", "13600000004");
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setrebind).performClick();
		RebindActivity rebind = started(RebindActivity.class);
		View first = step(rebind, R.id.fragment_rebind_first);
		// Only the first step is visible at the start.
		assertTrue(rebind.getSupportFragmentManager().findFragmentById(R.id.fragment_rebind_second).isHidden());
		first.findViewById(R.id.gcb_get_code).performClick();
		// The button turning disabled shows the request was sent. The code is then read from the
		// stub's record for the old phone.
		await(() -> !first.findViewById(R.id.gcb_get_code).isEnabled());
		((EditText) first.findViewById(R.id.cet_code)).setText(NumberApi.sentCodes.get("13600000004"));
		first.findViewById(R.id.v_next).performClick();
		await(() -> !rebind.getSupportFragmentManager().findFragmentById(R.id.fragment_rebind_second).isHidden());

		View second = step(rebind, R.id.fragment_rebind_second);
		((EditText) second.findViewById(R.id.cet_phone)).setText("13700000004");
		second.findViewById(R.id.gcb_get_code).performClick();
		await(() -> NumberApi.sentCodes.containsKey("13700000004"));
		((EditText) second.findViewById(R.id.cet_code)).setText(NumberApi.sentCodes.get("13700000004"));
		second.findViewById(R.id.v_bind).performClick();
		tapDialogButton(1);
		await(rebind::isFinishing);
		assertEquals("13700000004", account.phone);
		assertEquals("13700000004", AppConfig.getInstance().phone);
	}

	@Test
	public void rebindRefusesAWrongCodeAndABadNumber() {
		ApiServer.Account account = loggedIn("60005", "pw6", "13600000005");
		RebindActivity rebind = Robolectric.buildActivity(RebindActivity.class).setup().get();
		View first = step(rebind, R.id.fragment_rebind_first);
		first.findViewById(R.id.gcb_get_code).performClick();
		await(() -> NumberApi.sentCodes.containsKey(account.phone));
		// Chooses a code that cannot match the one sent: "111111" if the sent code is "000000",
		// otherwise "000000".
		String wrong = NumberApi.sentCodes.get(account.phone).equals("000000") ? "111111" : "000000";
		((EditText) first.findViewById(R.id.cet_code)).setText(wrong);
		first.findViewById(R.id.v_next).performClick();
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rebind.getSupportFragmentManager().findFragmentById(R.id.fragment_rebind_second).isHidden());

		// The hidden second step is still reachable. A five-digit number is rejected on the field
		// itself, so no code is sent and the phone stays unchanged.
		View second = step(rebind, R.id.fragment_rebind_second);
		EditText phone = (EditText) second.findViewById(R.id.cet_phone);
		phone.setText("12345");
		second.findViewById(R.id.gcb_get_code).performClick();
		assertEquals(rebind.getString(R.string.rebind_error_phone), phone.getError().toString());
		assertFalse(NumberApi.sentCodes.containsKey("12345"));
		assertEquals("13600000005", account.phone);
	}

	@Test
	public void commonSettingsKeepTheChoicesAndLeadToRebind() {
		loggedIn("60006", "pw6", "13600000006");
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setcomset).performClick();
		ComSetActivity comSet = started(ComSetActivity.class);
		assertEquals("13600000006", ((TextView) comSet.findViewById(R.id.tv_rebind)).getText().toString());
		comSet.findViewById(R.id.cb_sound).performClick();
		comSet.findViewById(R.id.cb_auto_handup).performClick();
		// Each default passed to getBoolean is the opposite of the expected value, so the asserts
		// fail unless the clicks wrote the preferences.
		assertTrue(AppUtils.getDefaultPrefs(comSet).getBoolean("openKeyVoice", false));
		assertFalse(AppUtils.getDefaultPrefs(comSet).getBoolean("auto.handup", true));
		comSet.findViewById(R.id.setrebind).performClick();
		started(RebindActivity.class);
	}

	@Test
	public void agreementShowsEveryClauseWithHeadings() {
		loggedIn("60007", "pw6", "13600000007");
		BoBoTreatyActivity treaty = opened(BoBoTreatyActivity.class);
		LinearLayout content = (LinearLayout) treaty.findViewById(R.id.content);
		// One child per string in the agreement array. Child 14 must use a larger text size than
		// child 2.
		assertEquals(treaty.getResources().getStringArray(R.array.bobotreaty).length, content.getChildCount());
		float body = ((TextView) content.getChildAt(2)).getTextSize();
		assertTrue(((TextView) content.getChildAt(14)).getTextSize() > body);
	}

	@Test
	public void familyNumberIsPickedConfirmedAndBound() {
		ApiServer.Account account = loggedIn("60008", "pw6", "13600000008");
		// A far-off valid date makes the family service active.
		account.familyValidDate = "2099-12-31";
		FamilyPhoneActivity family = fromUserCentre(R.id.llyt_family, FamilyPhoneActivity.class);
		await(() -> family.findViewById(R.id.ll_binding).getVisibility() == View.VISIBLE);
		family.findViewById(R.id.bt_addphone).performClick();
		Intent pick = shadowOf(family).getNextStartedActivityForResult().intent;
		assertEquals(InviteActivity.class.getName(), pick.getComponent().getClassName());
		assertFalse(pick.getBooleanExtra("isinvite", true));
		// The result arrives with RESULT_CANCELED but a phone extra. The following steps expect
		// that number in the confirm dialog, the stub and the screen.
		shadowOf(family).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().putExtra("phone", "13900000008"));
		family.findViewById(R.id.btn_ok).performClick();
		assertTrue(dialogMessage().contains("13900000008"));
		tapDialogButton(1);
		await(() -> family.findViewById(R.id.ll_info).getVisibility() == View.VISIBLE);
		assertEquals("13900000008", NumberApi.familyNumbers.get(account.uid));
		assertEquals("13900000008", ((TextView) family.findViewById(R.id.tv_phone)).getText().toString());
	}

	@Test
	public void familyNumberNeedsAnotherMobileAndTheService() {
		ApiServer.Account account = loggedIn("60009", "pw6", "13600000009");
		account.familyValidDate = "2099-12-31";
		FamilyPhoneActivity family = fromUserCentre(R.id.llyt_family, FamilyPhoneActivity.class);
		EditText phone = (EditText) family.findViewById(R.id.et_phone);
		// "12345" is refused locally with a toast. The user's own number passes that check, and
		// the refusal then comes from the server as a MessageDialog.
		phone.setText("12345");
		family.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入一个正确的手机号码!", ShadowToast.getTextOfLatestToast());
		phone.setText("13600000009");
		family.findViewById(R.id.btn_ok).performClick();
		tapDialogButton(1);
		await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
				&& dialogMessage().contains("不能是您自己的号码"));
		assertNull(NumberApi.familyNumbers.get(account.uid));

		// Without a valid date the screen shows its none state, and its charge button opens the
		// main tabs.
		account.familyValidDate = null;
		FamilyPhoneActivity none = fromUserCentre(R.id.llyt_family, FamilyPhoneActivity.class);
		await(() -> none.findViewById(R.id.ll_none).getVisibility() == View.VISIBLE);
		none.findViewById(R.id.btn_charge).performClick();
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(none).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void keypadDisplayToggleOffersTheServiceUntilItIsBought() {
		loggedIn("60010", "pw6", "13600000010");
		// With an empty date, the toggle offers the service: button 1 opens DisplayActivity. After
		// a valid date is set, the same click turns the call.display preference on.
		AppConfig.getInstance().displayValidDate = "";
		KeypadActivity keypad = tab(KeypadActivity.class);
		await(() -> keypad.findViewById(R.id.pbCalllog).getVisibility() == View.GONE); // its call log's first load
		keypad.findViewById(R.id.iv_display_call).performClick();
		assertEquals("您还没有开通去显功能", dialogMessage());
		tapDialogButton(1);
		started(DisplayActivity.class);

		AppConfig.getInstance().displayValidDate = "2099-12-31";
		keypad.findViewById(R.id.iv_display_call).performClick();
		assertTrue(AppUtils.getUserPrefs(keypad).getBoolean("call.display", false));
	}
}
