/*
 * Tests password recovery and password change against the stub server. A reset password sent by
 * SMS is read either from a broadcast or from the SMS inbox, and it leads to the change screen and
 * then to the main tabs. Bad input is stopped either on the device by a toast or by the server's
 * dialog.
 */
package com.elnetec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.elnetec.activity.FindPasswordActivity;
import com.elnetec.activity.LoginActivity;
import com.elnetec.activity.MainTabActivity;
import com.elnetec.activity.PasswordSetActivity;
import com.elnetec.social.R;
import com.elnetec.stub.AccountApi;
import com.elnetec.stub.ApiServer;
import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AccountTestCase {

	/** The phone network hands the server's SMS to the app, as an SMS-DELIVER PDU in UCS-2. */
	private static void deliverSms(Activity screen, String text) throws Exception {
		// Builds the bytes of one PDU: a fixed header, then the length of the text in bytes, then
		// the text as UTF-16BE.
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] { 0, 4, 4, (byte) 0x81, 0x01, 0x68, 0, 8, 0x42, 0x11, 0x02, 0x21, 0, 0, 0 });
		byte[] body = text.getBytes("UTF-16BE");
		// The length goes in a single byte, so the text may be at most 127 UTF-16 code units (254
		// bytes).
		pdu.write(body.length);
		pdu.write(body);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu.toByteArray() });
		screen.sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void forgottenPasswordComesBySmsAndIsChangedThenLogsIn() throws Exception {
		ApiServer.Account account = new ApiServer.Account("3304", "oldpass", "13311000004");
		ApiServer.accounts.put("3304", account);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.user_forget_passsword).performClick();
		FindPasswordActivity find = (FindPasswordActivity) next(login);
		type(find, R.id.user_register_phone, "13311000004");
		find.findViewById(R.id.user_register).performClick();
		// The server resets the password on submit, so the account's password is no longer oldpass
		// even before any SMS arrives.
		await(() -> dialogText().contains("提交成功"));
		assertNotEquals("oldpass", account.password);
		tapDialogButton(0);
		assertFalse(find.isFinishing());

		// AccountApi.sms holds the text the stub server sent to that number, and the test delivers
		// it as an incoming SMS.
		deliverSms(find, AccountApi.sms.get("13311000004"));
		assertTrue(dialogText().contains("密码取回成功"));
		tapDialogButton(0);
		PasswordSetActivity set = (PasswordSetActivity) next(find);
		assertEquals(account.password, ((TextView) set.findViewById(R.id.et_password)).getText().toString());
		type(set, R.id.et_passwordnew, "newpass1");
		type(set, R.id.et_passwordsure, "newpass1");
		set.findViewById(R.id.btn_passwordset).performClick();
		await(() -> dialogText().contains("密码修改成功"));
		assertEquals("newpass1", account.password);
		// Button 1, the first extra button of the success dialog, leads on to the main tabs with
		// the account logged in.
		tapDialogButton(1);
		assertTrue(next(set) instanceof MainTabActivity);
		assertEquals("3304", AppConfig.getInstance().uid);
	}

	@Test
	public void withNoSmsIn30sTheScreenSaysItIsOnItsWay() {
		ApiServer.accounts.put("3312", new ApiServer.Account("3312", "oldpass", "13311000012"));
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(find, R.id.user_register_phone, "13311000012");
		find.findViewById(R.id.user_register).performClick();
		await(() -> dialogText().contains("请留意接收短信"));
		tapDialogButton(0);
		// Advancing the clock by 30 s with no SMS delivered brings up the notice that the password
		// will come by SMS, and closing that notice finishes the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(dialogText().contains("密码会以短信的形式发送"));
		tapDialogButton(0);
		assertTrue(find.isFinishing());
	}

	@Test
	public void unknownNumberShowsTheServerReason() {
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(find, R.id.user_register_phone, "13311009999");
		find.findViewById(R.id.user_register).performClick();
		await(() -> dialogText().contains("该号码尚未注册"));
	}

	@Test
	public void changeChecksLengthMatchAndTheOldPassword() {
		ApiServer.Account account = loggedIn("3305", "oldpass", "13311000005");
		PasswordSetActivity set = Robolectric.buildActivity(PasswordSetActivity.class).setup().get();
		type(set, R.id.et_password, "oldpass");
		// "short" has 5 characters and is refused by a toast, while "newpass5" with 8 characters
		// passes the length check.
		type(set, R.id.et_passwordnew, "short");
		set.findViewById(R.id.btn_passwordset).performClick();
		assertEquals(set.getString(R.string.pwdshort), ShadowToast.getTextOfLatestToast());
		type(set, R.id.et_passwordnew, "newpass5");
		type(set, R.id.et_passwordsure, "newpass6");
		set.findViewById(R.id.btn_passwordset).performClick();
		assertEquals(set.getString(R.string.pwdrepeterror), ShadowToast.getTextOfLatestToast());

		// et_passwordnew still holds newpass5 from above and only the old password is wrong now.
		// The request therefore reaches the server, which refuses it and leaves the account
		// unchanged.
		type(set, R.id.et_password, "notmine");
		type(set, R.id.et_passwordsure, "newpass5");
		set.findViewById(R.id.btn_passwordset).performClick();
		await(() -> dialogText().contains("原密码错误"));
		assertEquals("oldpass", account.password);

		type(set, R.id.et_password, "oldpass");
		set.findViewById(R.id.btn_passwordset).performClick();
		await(() -> dialogText().contains("密码修改成功"));
		assertEquals("newpass5", account.password);
		// A successful change is stored in three places: the server account, the default
		// preferences and AppConfig.
		assertEquals("newpass5", AppUtils.getDefaultPrefs(set).getString("password", null));
		assertEquals("newpass5", AppConfig.getInstance().password);
	}

	@Test
	public void smsArrivingInTheStoreIsReadToo() {
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		Uri inbox = Uri.parse("content://sms/inbox");
		// The stub cursor reports a first row and returns the same message for any column, so
		// whichever column the app reads yields the message text.
		shadowOf(find.getContentResolver()).setCursor(inbox, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public String getString(int column) {
				return "多聊帐户：3310，登录密码：654321，请妥善保管。";
			}
		});
		// Notifying the inbox URI signals that a new SMS has been stored, and idling lets the
		// app's observer read the cursor and show the result.
		find.getContentResolver().notifyChange(inbox, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialogText().contains("密码取回成功"));
	}
}
