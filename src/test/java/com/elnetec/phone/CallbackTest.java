/*
 * Tests the calling screen end to end. Each test seeds contacts and a login through the
 * PhoneTestCase helpers, then opens CallingActivity with a "phone" extra or a tel: intent. It then
 * polls with await until a call log row, a recorded CallApi request, a refusal dialog or the
 * screen finishing shows the outcome. calling builds and starts the screen, and failure reads and
 * dismisses the refusal dialog, checking that dismissing it closes the screen.
 */
package com.elnetec.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.elnetec.activity.CallingActivity;
import com.elnetec.activity.LoginActivity;
import com.elnetec.social.R;
import com.elnetec.stub.CallApi;
import com.elnetec.view.MessageDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CallbackTest extends PhoneTestCase {

	/**
	 * setup() runs create, start and resume, so the call attempt has already begun when this
	 * returns; the number travels only in the "phone" extra.
	 */
	CallingActivity calling(String phone) {
		Intent intent = new Intent(app, CallingActivity.class).putExtra("phone", phone);
		return Robolectric.buildActivity(CallingActivity.class, intent).setup().get();
	}

	/**
	 * The refusal shows asynchronously, so this first waits for any dialog. It then reads the
	 * message and clicks the button tagged 0, which must also finish the screen. It returns the
	 * trimmed message so callers can compare it with a string resource.
	 */
	String failure(CallingActivity calling) {
		await(() -> ShadowDialog.getLatestDialog() != null);
		MessageDialog tip = (MessageDialog) ShadowDialog.getLatestDialog();
		String message = ((TextView) tip.findViewById(R.id.dialog_message)).getText().toString().trim();
		tip.findViewById(R.id.dialog_buttons).findViewWithTag(0).performClick();
		assertTrue(calling.isFinishing());
		return message;
	}

	@Test
	public void theServerCallsBackTheCallIsLoggedAndAnsweringClosesTheScreen() throws Exception {
		contact(1, "张三", "13800138000");
		login(10);
		// Cleared after login, so entry 0 of the list is the request this call makes rather than
		// an earlier one.
		CallApi.calls.clear();
		// The number is given with a country code, spaces and dashes; the checks below expect it
		// reduced to 13800138000 for the name lookup, the log row and the request.
		CallingActivity calling = calling("+86 138-0013-8000");
		assertEquals("张三", ((TextView) calling.findViewById(R.id.txt_call_name)).getText().toString());
		assertEquals("中国移动", ((TextView) calling.findViewById(R.id.txt_Location_Info)).getText().toString());
		// type=2 is the outgoing call type, and the row also stores the contact name matched from
		// the number.
		await(() -> calls("number='13800138000' AND type=2 AND name='张三'") == 1);
		// Fields 1 and 2 of the recorded request are the login's own phone, set by login, and the
		// dialled number.
		assertEquals("13500000000 13800138000", CallApi.calls.get(0)[1] + " " + CallApi.calls.get(0)[2]);
		// An off-hook phone state broadcast stands for the user answering the server's callback,
		// and that must close the screen.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
		await(calling::isFinishing);
	}

	@Test
	public void aTelLinkFromAnotherAppResolvesHereAndPlacesTheCall() throws Exception {
		login(10);
		CallApi.calls.clear();
		// ACTION_CALL with a tel: URI must resolve to CallingActivity through the manifest, and
		// the number then arrives in the data URI instead of the "phone" extra.
		Intent link = new Intent(Intent.ACTION_CALL, Uri.parse("tel:13800138000"));
		ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
		assertEquals(CallingActivity.class.getName(), target.activityInfo.name);
		Robolectric.buildActivity(CallingActivity.class, link.setClassName(app, target.activityInfo.name)).setup();
		await(() -> calls("number='13800138000' AND type=2") == 1);
		assertEquals("13500000000 13800138000", CallApi.calls.get(0)[1] + " " + CallApi.calls.get(0)[2]);
	}

	@Test
	public void refusedCallsSayWhyAndCloseTheScreen() throws Exception {
		login(0);
		assertEquals(app.getString(R.string.calling_nobalance), failure(calling("13800138000")));
		// Clears the latest dialog so the next failure call waits for a new dialog instead of
		// rereading this one.
		ShadowDialog.reset();
		assertEquals(app.getString(R.string.calling_nullnum), failure(calling("")));
		ShadowDialog.reset();
		assertTrue(failure(calling("4001234567")).contains("400"));
		// A balance of 0.5 is below one unit: the call is still placed and logged, but a
		// low-balance toast is shown.
		loggedIn("10086", "pw123", "13500000000").balance = 0.5;
		CallingActivity placed = calling("13800138000");
		await(() -> calls("number='13800138000'") == 1);
		assertEquals("您的余额已不足1元，请及时充值", ShadowToast.getTextOfLatestToast());
		// Advances the main looper by 20 seconds of fake time; the placed call's screen must have
		// finished by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertTrue(placed.isFinishing());
	}

	@Test
	public void withoutALoginTheCallGoesToTheLoginScreen() {
		// No login() here, so the screen hands over to LoginActivity and finishes itself.
		CallingActivity calling = calling("13800138000");
		await(calling::isFinishing);
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
	}
}
