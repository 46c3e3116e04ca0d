package com.elnetec.g5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnetec.AppTestCase;
import com.elnetec.activity.IncallActivity;
import com.elnetec.activity.LoginActivity;
import com.elnetec.social.R;
import com.elnetec.stub.ApiServer;
import com.elnetec.stub.SipServer;
import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.voip.CallMediaControl;
import com.ixrozo.voip.VoipManager;
import com.ixrozo.voip.api.SipCallSession;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SipCallTest extends AppTestCase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static IncallActivity open(Intent intent) {
		return Robolectric.buildActivity(IncallActivity.class, intent).setup().get();
	}

	/** Logs in with SIP calls on and dials the number; returns the intent of the in-call screen. */
	private static Intent dial(String uid, double balance, String number) {
		loggedIn(uid, "pw" + uid, "1380000" + uid).balance = balance;
		AppUtils.getUserPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("call.sip", true).commit();
		VoipManager.getInstance().register(uid, "pw" + uid, ApiClient.SERVER_HOST + ":5068");
		await(() -> SipServer.bindings.containsKey(uid));
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		screen.callPhone(number);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void directCallRingsConnectsSendsDigitsAndHangsUp() {
		IncallActivity incall = open(dial("2001", 10, "13912345678"));
		await(() -> text(incall, R.id.tv_callstate).equals("通话中"));
		SipServer.Call call = SipServer.lastCall;
		assertEquals("013912345678", call.callee);
		assertEquals(View.VISIBLE, incall.findViewById(R.id.tv_call_time).getVisibility());
		incall.findViewById(R.id.bt_dtmf_pad).performClick();
		incall.findViewById(R.id.dtmf_5).performClick();
		await(() -> call.digits.toString().equals("5"));
		assertEquals("5", text(incall, R.id.tv_dtmf_box));
		incall.findViewById(R.id.bt_handup).performClick();
		await(() -> call.ended && text(incall, R.id.tv_callstate).equals("通话结束"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(incall.isFinishing());
	}

	@Test
	public void inCallControlsSwitchAudioShowLevelsNotifyAndAskBeforeHangingUp() {
		ActivityController<IncallActivity> controller = Robolectric.buildActivity(IncallActivity.class, dial("2002", 10, "075512345678")).setup();
		IncallActivity incall = controller.get();
		await(() -> text(incall, R.id.tv_callstate).equals("通话中"));
		incall.findViewById(R.id.bt_speaker).performClick();
		incall.findViewById(R.id.bt_mute).performClick();
		incall.findViewById(R.id.bt_mute).performClick();
		AudioManager audio = (AudioManager) incall.getSystemService(Context.AUDIO_SERVICE);
		assertTrue(audio.isSpeakerphoneOn() && incall.findViewById(R.id.bt_speaker).isSelected());
		assertFalse(audio.isMicrophoneMute() || incall.findViewById(R.id.bt_mute).isSelected());

		incall.findViewById(R.id.iv_control).performClick();
		CallMediaControl levels = Robolectric.buildActivity(CallMediaControl.class,
				shadowOf(incall).getNextStartedActivity()).setup().get();
		assertEquals(100, ((ProgressBar) levels.findViewById(R.id.pb_primary)).getProgress());

		NotificationManager notifications = (NotificationManager) incall.getSystemService(Context.NOTIFICATION_SERVICE);
		controller.pause();
		Intent back = shadowOf(shadowOf(notifications).getNotification(8438241).contentIntent).getSavedIntent();
		assertEquals("<sip:075512345678@" + ApiClient.SERVER_HOST + ":5068>",
				((SipCallSession) back.getParcelableExtra("call_info")).getRemoteContact());
		controller.newIntent(back).resume();
		assertEquals(0, shadowOf(notifications).size());

		incall.findViewById(R.id.iv_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons).findViewWithTag(1).performClick();
		await(() -> SipServer.lastCall.ended);
	}

	@Test
	public void callWithoutBalanceIsRefusedAndTheScreenCloses() {
		SipServer.Call before = SipServer.lastCall;
		IncallActivity incall = open(dial("2003", 0, "13912345670"));
		await(() -> text(incall, R.id.tv_callstate).equals("通话结束"));
		assertSame(before, SipServer.lastCall);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(incall.isFinishing());
	}

	@Test
	public void farEndHangUpEndsTheCall() throws Exception {
		IncallActivity incall = open(dial("2004", 10, "13912345671"));
		await(() -> text(incall, R.id.tv_callstate).equals("通话中"));
		SipServer.lastCall.hangUp();
		await(() -> text(incall, R.id.tv_callstate).equals("通话结束"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(incall.isFinishing());
	}

	@Test
	public void ownNumberIsNotCalled() {
		loggedIn("2005", "pw2005", "13800002005");
		AppUtils.getUserPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("call.sip", true).commit();
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		screen.callPhone("13800002005");
		assertEquals("不能呼叫本机号码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
