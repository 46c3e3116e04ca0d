package com.elnetec.g5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnetec.AppTestCase;
import com.elnetec.activity.IncallActivity;
import com.elnetec.activity.LoginActivity;
import com.elnetec.social.R;
import com.elnetec.stub.ApiServer;
import com.elnetec.stub.SipServer;
import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.voip.VoipManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SipCallTest extends AppTestCase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Logs in with SIP calls on and dials the number; returns the in-call screen that opens. */
	private static IncallActivity dial(String uid, double balance, String number) {
		loggedIn(uid, "pw" + uid, "1380000" + uid).balance = balance;
		AppUtils.getUserPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("call.sip", true).commit();
		VoipManager.getInstance().register(uid, "pw" + uid, ApiClient.SERVER_HOST + ":5068");
		await(() -> SipServer.bindings.containsKey(uid));
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		screen.callPhone(number);
		Intent incall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(IncallActivity.class, incall).setup().get();
	}

	@Test
	public void directCallRingsConnectsSendsDigitsAndHangsUp() {
		IncallActivity incall = dial("2001", 10, "13912345678");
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
}
