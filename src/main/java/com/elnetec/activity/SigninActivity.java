/*
 * Daily check-in screen. The last saved totals are shown at once, and then a query is sent; the
 * button sends the check-in itself. Both requests show a progress dialog, log a page event and go
 * through a ServerConnector with their own callback object. The counters and signedToday are
 * package-visible state that refreshSignViews draws, so any code that sets them must call it
 * afterwards.
 */
package com.elnetec.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.view.MessageDialog;
import com.ixrozo.lib.ServerConnector;

// 每日签到
public class SigninActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Drawn by refreshSignViews. onCreate seeds these counters from the session prefs, and each is
	 * 0 when nothing was saved.
	 */
	int totalDays;
	int continueDays;
	int totalMinutes;
	int vipDays;
	/**
	 * Starts false, so the button stays enabled until something sets this.
	 */
	boolean signedToday;

	private Button signButton;

	@Override
	public final int getTitleRes() {
		return R.string.signin_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_signin);
		setTitleBar(R.string.signin_title, true);
		signButton = (Button) findViewById(R.id.btn_signin);
		signButton.setOnClickListener(this);

		// The last totals are shown until the query answers.
		SharedPreferences prefs = getSessionPrefs();
		totalMinutes = prefs.getInt("signin.prev.total", 0);
		continueDays = prefs.getInt("signin.prev.continueDay", 0);
		totalDays = prefs.getInt("signin.prev.totalData", 0);
		vipDays = prefs.getInt("signin.prev.totalVip", 0);
		refreshSignViews();

		CheckBox remind = (CheckBox) findViewById(R.id.cb_remind);
		// The reminder setting lives in the default prefs, not the session prefs, and counts as on
		// when it was never set.
		remind.setChecked(getDefaultPrefs().getBoolean("remind_signin", true));
		remind.setOnCheckedChangeListener(new RemindCheckedListener(this));
		sendCheckinQuery();
	}

	@Override
	public void onClick(View v) {
		// Each tap starts a new request; the button is disabled only once signedToday is true and
		// refreshSignViews has run.
		showProgressDialog("", "正在签到...", false);
		startPageEvent("checkin", "normal");
		new ServerConnector(this, new CheckInCallback(this)).connect();
	}

	final void sendCheckinQuery() {
		showProgressDialog("", "正在查询...", false);
		startPageEvent("checkin", "query");
		new ServerConnector(this, new QueryCheckInCallback(this)).connect();
	}

	final void refreshSignViews() {
		((TextView) findViewById(R.id.tv_total_days)).setText(String.valueOf(totalDays));
		((TextView) findViewById(R.id.tv_continue_days)).setText(String.valueOf(continueDays));
		((TextView) findViewById(R.id.tv_total_minutes)).setText(String.valueOf(totalMinutes));
		((TextView) findViewById(R.id.tv_vip_days)).setText(String.valueOf(vipDays));
		// Once the user has checked in today, the button is disabled and shows the done text, so
		// no second check-in can be sent from this screen.
		signButton.setEnabled(!signedToday);
		signButton.setText(signedToday ? R.string.signin_done : R.string.signin_now);
	}

	final void showAwardDialog(String text) {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setMessage(text);
		dialog.setConfirmButton(R.string.signin_vip);
		dialog.setOnButtonClickListener(new OpenVipDialogListener(this));
		dialog.show();
	}

	final void showQueryFailedDialog(String text) {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setMessage(text);
		dialog.setConfirmButton(R.string.comm_cancel);
		// The retry button becomes extra button 1, after the cancel button at index 0.
		dialog.setButtons(new String[] { "重试" });
		dialog.setOnButtonClickListener(new SigninDialogListener(this));
		dialog.show();
	}

	final void startValidDateTask(boolean remind) {
		new ValidDateTask(this, remind).execute();
	}
}
