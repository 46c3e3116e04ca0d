/*
 * Exercises SIP calls end to end under Robolectric and checks the in-call screen against what
 * SipServer records. Each test logs a user in on the real login screen against ApiServer and
 * builds the dial pad tab from MainTabActivity's tab spec. It then types digits, taps the call
 * button in the popup and builds IncallActivity from the started intent. login must come first,
 * since call works on the dial pad it returns and needs SipServer to have registered the user.
 * After a call ends, the main looper is idled two seconds before the test checks that the screen
 * is finishing.
 */
package com.elnetec.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.elnetec.AppTestCase;
import com.elnetec.activity.IncallActivity;
import com.elnetec.activity.KeypadActivity;
import com.elnetec.activity.LoginActivity;
import com.elnetec.activity.MainTabActivity;
import com.elnetec.social.R;
import com.elnetec.stub.ApiServer;
import com.elnetec.stub.PhoneDataProvider;
import com.elnetec.stub.SipServer;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.voip.CallMediaControl;
import com.ixrozo.voip.api.SipCallSession;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

public class SipCallTest extends AppTestCase {


	/**
	 * Key views for digits 0 to 9 in order, so KEYS[digit - '0'] maps a character to its key; a
	 * non-digit character would index outside the array.
	 */
	private static final int[] KEYS = { R.id.rlyt_key0, R.id.rlyt_key1, R.id.rlyt_key2, R.id.rlyt_key3,
			R.id.rlyt_key4, R.id.rlyt_key5, R.id.rlyt_key6, R.id.rlyt_key7, R.id.rlyt_key8, R.id.rlyt_key9 };

	/**
	 * Logs in on the login screen with direct calls on (as the dial pad's toggle left them); returns
	 * the dial pad tab once the SIP server has registered the user.
	 */
	private static KeypadActivity login(String uid, double balance) {
		// The password is "pw" plus the uid and the phone is "1380000" plus the uid, so uid 5505
		// gets 13800005505, the number ownNumberIsNotCalled dials.
		ApiServer.Account account = new ApiServer.Account(uid, "pw" + uid, "1380000" + uid);
		account.balance = balance;
		ApiServer.accounts.put(uid, account);
		// The per-user preference file, named with the uid, is written before the login screen is
		// built, so it is already set when this user logs in.
		RuntimeEnvironment.getApplication().getSharedPreferences("cn.tallk.preferences." + uid, 0).edit()
				.putBoolean("call.sip", true).commit();
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.user_login_name)).setText(uid);
		((EditText) screen.findViewById(R.id.user_login_pwd)).setText("pw" + uid);
		screen.findViewById(R.id.user_login).performClick();
		// Login counts as done once the SIP server holds a binding for the uid; the tabs are built
		// only after that.
		await(() -> SipServer.bindings.containsKey(uid));
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Building the tabs does not start the dial pad, so its intent is taken from the tab spec
		// tagged KeypadActivity and built by hand.
		ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(main.getTabHost()).getSpecByTag("KeypadActivity"));
		KeypadActivity keypad = Robolectric.buildActivity(KeypadActivity.class, tab.getContentAsIntent()).setup().get();
		// The login's balance refresh and contacts, and the dial pad's first call-log load.
		awaitThreads("BalanceRefreshThread", "CustomerServiceLoader");
		// The call-log spinner going to GONE marks the first load as done, so tests start from an
		// idle dial pad.
		await(() -> keypad.findViewById(R.id.pbCalllog).getVisibility() == View.GONE);
		return keypad;
	}


	/** Types the number on the dial pad and taps call; returns the intent that the call starts. */
	private static Intent call(KeypadActivity keypad, String number) {
		// Earlier started activities are cleared, so getNextStartedActivity below returns this
		// call's intent, or null when the app starts none, as with the user's own number.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		for (char digit : number.toCharArray()) {
			keypad.findViewById(KEYS[digit - '0']).performClick();
		}
		// The call button sits in the latest popup window, not in the dial pad's layout.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.llyt_call).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static IncallActivity open(Intent intent) {
		return Robolectric.buildActivity(IncallActivity.class, intent).setup().get();
	}

	@Test
	public void directCallRingsConnectsSendsDigitsHangsUpAndIsLogged() {
		PhoneDataProvider.install();
		KeypadActivity keypad = login("5501", 10);
		// Tapping the call-way toggle twice must drop and then restore the SIP binding, so direct
		// calls are on again before dialling.
		keypad.findViewById(R.id.rlyt_callway).performClick();
		await(() -> !SipServer.bindings.containsKey("5501"));
		keypad.findViewById(R.id.rlyt_callway).performClick();
		await(() -> SipServer.bindings.containsKey("5501"));
		IncallActivity incall = open(call(keypad, "13912345678"));
		await(() -> text(incall, R.id.tv_callstate).equals("通话中"));
		SipServer.Call call = SipServer.lastCall;
		// The dialled mobile must reach the server with a leading 0, and the caller must be shown
		// as anonymous.
		assertEquals("013912345678", call.callee);
		assertEquals("anonymous", call.shownNumber);
		assertEquals(View.VISIBLE, incall.findViewById(R.id.tv_call_time).getVisibility());
		incall.findViewById(R.id.bt_dtmf_pad).performClick();
		for (int key : new int[] { R.id.dtmf_8, R.id.dtmf_0, R.id.dtmf_p, R.id.dtmf_s }) {
			incall.findViewById(key).performClick();
		}
		// The keys 8, 0, dtmf_p and dtmf_s must reach the server as 80#*, so dtmf_p sends # and
		// dtmf_s sends *; the DTMF box must show the same text.
		await(() -> call.digits.toString().equals("80#*"));
		assertTrue(call.answered);
		assertEquals("80#*", text(incall, R.id.tv_dtmf_box));
		incall.findViewById(R.id.bt_handup).performClick();
		await(() -> call.ended && text(incall, R.id.tv_callstate).equals("通话结束"));
		// Idling the main looper two seconds runs the delayed close, after which the activity must
		// be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(incall.isFinishing());
		// Exactly one outgoing row for the dialled number must be in the call log, matched on
		// number and type.
		Cursor log = incall.getContentResolver().query(Calls.CONTENT_URI, null, Calls.NUMBER + "=? AND "
				+ Calls.TYPE + "=" + Calls.OUTGOING_TYPE, new String[] { "13912345678" }, null);
		assertEquals(1, log.getCount());
		log.close();
	}

	@Test
	public void inCallControlsSwitchAudioShowLevelsNotifyAndAskBeforeHangingUp() {
		// The controller is kept so the same activity can be paused and resumed later.
		ActivityController<IncallActivity> controller = Robolectric.buildActivity(IncallActivity.class, call(login("5502", 10), "075512345678")).setup();
		IncallActivity incall = controller.get();
		await(() -> text(incall, R.id.tv_callstate).equals("通话中"));
		// Speaker is switched on and mute is tapped twice, so mute ends off; the AudioManager and
		// the buttons' selected state must agree.
		incall.findViewById(R.id.bt_speaker).performClick();
		incall.findViewById(R.id.bt_mute).performClick();
		incall.findViewById(R.id.bt_mute).performClick();
		AudioManager audio = (AudioManager) incall.getSystemService(Context.AUDIO_SERVICE);
		assertTrue(audio.isSpeakerphoneOn() && incall.findViewById(R.id.bt_speaker).isSelected());
		assertFalse(audio.isMicrophoneMute() || incall.findViewById(R.id.bt_mute).isSelected());

		incall.findViewById(R.id.iv_control).performClick();
		CallMediaControl levels = Robolectric.buildActivity(CallMediaControl.class,
				shadowOf(incall).getNextStartedActivity()).setup().get();
		// The levels screen is started from the in-call screen and built by hand; its primary bar
		// must be full at 100.
		assertEquals(100, ((ProgressBar) levels.findViewById(R.id.pb_primary)).getProgress());

		NotificationManager notifications = (NotificationManager) incall.getSystemService(Context.NOTIFICATION_SERVICE);
		// Pausing the call screen must post notification 8438241, whose intent leads back to the
		// call with a session whose remote contact is built from the number, ApiClient.SERVER_HOST
		// and port 5068.
		controller.pause();
		Intent back = shadowOf(shadowOf(notifications).getNotification(8438241).contentIntent).getSavedIntent();
		assertEquals("<sip:075512345678@" + ApiClient.SERVER_HOST + ":5068>",
				((SipCallSession) back.getParcelableExtra("call_info")).getRemoteContact());
		// Delivering that intent and resuming must clear the notification.
		controller.newIntent(back).resume();
		assertEquals(0, shadowOf(notifications).size());

		incall.findViewById(R.id.iv_back).performClick();
		// The back button asks first; the dialog button tagged 1 confirms, and the call must then
		// end both on the server and on screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons).findViewWithTag(1).performClick();
		await(() -> SipServer.lastCall.ended && text(incall, R.id.tv_callstate).equals("通话结束"));
	}

	@Test
	public void callWithoutBalanceIsRefusedAndTheScreenCloses() {
		// The last call is remembered, so a refused call can be shown never to reach the server:
		// with a balance of 0, lastCall must still be the same object afterwards.
		SipServer.Call before = SipServer.lastCall;
		IncallActivity incall = open(call(login("5503", 0), "13912345670"));
		await(() -> text(incall, R.id.tv_callstate).equals("通话结束"));
		assertSame(before, SipServer.lastCall);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(incall.isFinishing());
	}

	@Test
	public void farEndHangUpEndsTheCall() throws Exception {
		IncallActivity incall = open(call(login("5504", 10), "13912345671"));
		await(() -> text(incall, R.id.tv_callstate).equals("通话中"));
		// A hang-up from the server side must end the call on screen and close it, just as a local
		// hang-up does.
		SipServer.lastCall.hangUp();
		await(() -> text(incall, R.id.tv_callstate).equals("通话结束"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(incall.isFinishing());
	}

	@Test
	public void ownNumberIsNotCalled() {
		// Dialling the user's own phone, 13800005505 as set in login, must toast a refusal and
		// start no activity, so call returns null.
		Intent started = call(login("5505", 10), "13800005505");
		assertEquals("不能呼叫本机号码", ShadowToast.getTextOfLatestToast());
		assertNull(started);
	}
}
