/*
 * Runs the in-call screen: caller name, photo and location, call state, a running timer, speaker,
 * mute and DTMF controls, and an ongoing notification while the screen is in the background.
 * onCreate resolves the number from the intent or the SIP remote contact and looks it up among
 * contacts. onCallStateChanged starts the timer on first connect. updateCallTime then re-queues
 * itself through the handler every second until onDestroy removes it. onPause and onResume post
 * and cancel the notification, and handUp stops it from being posted again once the user hangs up.
 */
package com.elnetec.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetec.ads.NotificationHelper;
import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.MessageDialog;
import com.stat.agent.core.Analytics;
import com.ixrozo.lib.manager.ContactManager;
import com.ixrozo.lib.model.Contact;
import com.ixrozo.lib.model.ContactPhone;
import com.ixrozo.voip.CallMediaControl;
import com.ixrozo.voip.SipCallActivity;
import com.ixrozo.voip.api.MediaState;
import com.ixrozo.voip.api.SipCallSession;
import com.ixrozo.voip.api.SipPreferences;
import com.ixrozo.voip.utils.CallStateFormatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Deprecation warnings are suppressed for the legacy Notification constructor and
 * setLatestEventInfo used in showNotification.
 */
@SuppressWarnings("deprecation")
public class IncallActivity extends SipCallActivity implements View.OnClickListener {

	private int callState;

	/**
	 * Set once the hang-up button is pressed; after that onPause and updateCallTime no longer post
	 * the ongoing-call notification.
	 */
	boolean handUp;

	private TextView stateText;
	private TextView nameText;
	private TextView locationText;
	private ImageView personImage;
	// 通话时长
	private TextView callTimeText;

	int pointIndex = 0;

	/**
	 * Carries the timer message that updateCallTime queues and onDestroy removes, and runs the
	 * dot-indicator runnable posted in onCreate.
	 */
	Handler handler = new CallHandler(this);

	private SipCallSession callSession;

	/**
	 * Stays zero until the call first reports the connected state; the zero check keeps a repeated
	 * connected state from restarting the timer.
	 */
	private long callStartTime;

	/**
	 * True between onPause and onResume; updateCallTime uses it to decide whether to refresh or
	 * cancel the notification.
	 */
	private boolean inBackground;

	static boolean sessionActive = false;
	/**
	 * Lets showDtmfPad inflate the keypad only on its first call.
	 */
	private boolean dtmfPadInited;
	private Runnable pointRunnable;
	
	/**
	 * DTMF_IDS, DTMF_TONES, DTMF_DIGITS, DTMF_CODES and DTMF_LETTERS are parallel arrays of 12
	 * entries: index i of each describes the same key, e.g. index 9 is the star key with
	 * TONE_DTMF_S, digit "*" and no letters.
	 */
	final static int[] DTMF_IDS = new int[]{
		R.id.dtmf_1,R.id.dtmf_2,R.id.dtmf_3,R.id.dtmf_4,R.id.dtmf_5,
		R.id.dtmf_6,R.id.dtmf_7,R.id.dtmf_8,R.id.dtmf_9,R.id.dtmf_s,
		R.id.dtmf_0,R.id.dtmf_p
		};
	
	final static int[] DTMF_TONES = new int[] {
		ToneGenerator.TONE_DTMF_1,ToneGenerator.TONE_DTMF_2,ToneGenerator.TONE_DTMF_3,ToneGenerator.TONE_DTMF_4,
		ToneGenerator.TONE_DTMF_5,ToneGenerator.TONE_DTMF_6,ToneGenerator.TONE_DTMF_7,ToneGenerator.TONE_DTMF_8,
		ToneGenerator.TONE_DTMF_9,ToneGenerator.TONE_DTMF_S,ToneGenerator.TONE_DTMF_0,ToneGenerator.TONE_DTMF_P
		};
	
	final static String[] DTMF_DIGITS = new String[]{"1","2","3","4","5","6","7","8","9","*","0","#"};
	
	/**
	 * Same order as DTMF_DIGITS.
	 */
	final static int[] DTMF_CODES = new int[]{
		KeyEvent.KEYCODE_1,KeyEvent.KEYCODE_2,KeyEvent.KEYCODE_3,KeyEvent.KEYCODE_4,KeyEvent.KEYCODE_5,
		KeyEvent.KEYCODE_6,KeyEvent.KEYCODE_7,KeyEvent.KEYCODE_8,KeyEvent.KEYCODE_9,KeyEvent.KEYCODE_STAR,
		KeyEvent.KEYCODE_0,KeyEvent.KEYCODE_POUND
		};
	
	/**
	 * An empty entry hides that key's subtitle in showDtmfPad; the single space for "1" is not
	 * empty text, so its subtitle stays visible.
	 */
	private final static String[] DTMF_LETTERS = new String[]{" ","ABC","DEF","GHI","JKL","MNO","PQRS","TUV","WXYZ","","",""}; 
	
	private static void showNotification(Context ctx, Intent intent,String title,
			String content) {

		// The same request code and notification id are used on every call, so each new
		// notification replaces the previous one, and FLAG_UPDATE_CURRENT refreshes the extras of
		// the existing PendingIntent.
		PendingIntent pend = PendingIntent.getActivity(ctx, 8438241,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification notification = new Notification(R.drawable.icon, null,
				System.currentTimeMillis());
		// FLAG_NO_CLEAR keeps the ongoing-call entry from being removed when the user clears
		// notifications.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.setLatestEventInfo(ctx, title, content, pend);
		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(8438241, notification);
	}

	private void setInBackgroundUi(boolean inBackground) {
		// The view changes for the background state are posted to the UI thread through
		// IncallStateRunnable.
		runOnUiThread(new IncallStateRunnable(this, inBackground));
	}

	@Override
	public void onBackPressed() {
		// Called when the user press the BACK button. IGNORE.
	}

	@Override
	public void onClick(View v) {
		// For speaker and mute, the button's selected state picks which of two media action codes
		// is sent; onMediaStateChanged keeps that state in step with the real media state.
		if (v.getId() == R.id.bt_handup) {
			handUp = true;
			hangup();
			// Queues a delayed message on the handler two seconds after the hang-up request.
			handler.sendEmptyMessageDelayed(234134, 2000);
		} else if (v.getId() == R.id.bt_speaker) {
			// 切换扬声器
			doMediaAction(findViewById(R.id.bt_speaker).isSelected() ? 10 : 9);
		} else if (v.getId() == R.id.bt_mute) {
			// 静音
			doMediaAction(findViewById(R.id.bt_mute).isSelected() ? 6 : 5);
		} else if (v.getId() == R.id.iv_control) {
			Intent intent = new Intent(this, CallMediaControl.class);
			startActivity(intent);
		} else if (v.getId() == R.id.bt_dtmf_pad) {
			// The pad button's selected state doubles as the show flag, so each tap switches
			// between the keypad and the main controls.
			v.setSelected(!v.isSelected());
			this.showDtmfPad(v.isSelected());
		} else if(v.getId() == R.id.iv_back){
			// Asks for confirmation before ending the call; the dismiss button is labelled cancel,
			// the single extra button OK, and HangupDialogListener handles the choice.
			MessageDialog dialog = new MessageDialog(this);
			dialog.setTitle("温馨提示");
			dialog.setMessage("是否结束本次通话");
			dialog.setConfirmButton(R.string.comm_cancel);
			dialog.setButtons(new int[] { R.string.comm_ok });
			dialog.show();
			dialog.setOnButtonClickListener(new HangupDialogListener(this));
		}
	}

	private View.OnClickListener dtmfKeyClickListener = new DtmfKeyClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_call);

		callTimeText = (TextView) findViewById(R.id.tv_call_time);
		callTimeText.setVisibility(View.GONE);

		stateText = (TextView) findViewById(R.id.tv_callstate);
		nameText = (TextView) findViewById(R.id.txt_call_name);
		locationText = (TextView) findViewById(R.id.txt_Location_Info);

		personImage = (ImageView) findViewById(R.id.img_person);

		findViewById(R.id.bt_handup).setOnClickListener(this);
		findViewById(R.id.bt_speaker).setOnClickListener(this);
		findViewById(R.id.bt_mute).setOnClickListener(this);
		findViewById(R.id.iv_control).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.bt_dtmf_pad).setOnClickListener(this);

		// A caller may pass the number directly in "phone"; otherwise it is taken from the SIP
		// remote contact below.
		String phoneNumber = getIntent().getStringExtra("phone");
		callSession = getIntent().getParcelableExtra("call_info");
		updateCallInfo(callSession);

		SipCallSession callInfo = getIntent().getParcelableExtra("call_info");

		if (callInfo != null && phoneNumber == null) {
			// Captures the user part between "<sip:" and the first "@"; its first character is
			// dropped when the rest passes AppUtils.isPhoneNumber, e.g. a 12-character match whose
			// last 11 characters pass becomes those 11.
			Matcher m = Pattern.compile("<sip:(.+?)@")
					.matcher(callInfo.getRemoteContact());
			if (m.find()) {
				phoneNumber = m.group(1);
				String numTemp = phoneNumber.substring(1);
				if (AppUtils.isPhoneNumber(numTemp)) {
					phoneNumber = numTemp;
				}
			} else {
				// Without a match onCreate stops here, so name, location, display icon and dot
				// indicator keep their layout defaults and no broadcast is sent.
				return;
			}
		}

		// The same leading-character test is applied again to the chosen number; numTemp is what
		// the contact lookup and the location use.
		String numTemp = phoneNumber.substring(1);
		if (!AppUtils.isPhoneNumber(numTemp)) {
			numTemp = phoneNumber;
		}

		ImageView eye = (ImageView) findViewById(R.id.iv_display);
		String username = getPrefs().getString("username", null);
		// When the default preferences hold a username, that user's own preferences file is read
		// instead; "call.display" defaults to false, which shows the closed-eye icon.
		SharedPreferences prefs = TextUtils.isEmpty(username) ? getPrefs()
				: getSharedPreferences("cn.tallk.preferences." + username,
						MODE_MULTI_PROCESS);
		boolean display = prefs.getBoolean("call.display", false);

		eye.setImageResource(display ? R.drawable.bg_dialback_eye
				: R.drawable.bg_dialback_eye_close);

		// A known contact supplies the name, a rounded photo and the location of this number;
		// otherwise a ContactPhone built from the number supplies a display form and a location.
		Contact contact = ContactManager.getInstance().findByNumber(numTemp);
		String location = null;
		if (contact != null) {
			nameText.setText(contact.name);
			Bitmap bm = contact.getPhoto();
			if (bm != null) {
				personImage.setImageBitmap(AppUtils
						.toRoundBitmap(bm));
			}
			location = contact.getLocation(numTemp);
		} else {
			ContactPhone phone = new ContactPhone();
			phone.setNumber(numTemp);
			location = phone.getLocation();
			nameText.setText(phone.getDisplayNumber());
		}
		locationText.setText(location);

		LinearLayout layPoint = (LinearLayout) findViewById(R.id.layPoint);
		pointRunnable = new PointIndicatorRunnable(this,layPoint);
		handler.post(pointRunnable);

		Intent i = new Intent("cn.tallk.clear.kepadnum");
		sendBroadcast(i);		
	}

	@Override
	protected void onDestroy() {
		// Removing the timer message and the dot runnable stops them from running against a
		// destroyed activity.
		handler.removeMessages(19323);
		if (pointRunnable != null) {
			handler.removeCallbacks(pointRunnable);
		}
		super.onDestroy();
		NotificationHelper.cancelNotification(this, 8438241);
		Analytics.onPageEnd();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A relaunch that carries new call_info replaces the session shown on screen.
		callSession = intent.getParcelableExtra("call_info");
		updateCallInfo(callSession);
	}

	@Override
	protected void onPause() {
		super.onPause();
		inBackground = true;
		if (!handUp) {
			// The notification relaunches this activity with the same extras, so tapping it brings
			// the call screen back.
			Intent intent = new Intent(this, IncallActivity.class).putExtras(getIntent());
			showNotification(this, intent,"多聊直拨","与" + nameText.getText() + "正在通话中...");
			setInBackgroundUi(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		inBackground = false;
		NotificationHelper.cancelNotification(this, 8438241);
		// Each return to the foreground clears the notification and resets the "sip.incall.flag"
		// preference to false.
		SipPreferences.putBoolean(getApplicationContext(),
				"sip.incall.flag", false);
		setInBackgroundUi(false);
		Analytics.onPageStart(this,
				getString(R.string.title_incall));
	}

	final void updateCallTime() {
		// Elapsed time is shown as mm:ss, e.g. 125000 ms gives 125 s, then 2 min and 5 s, shown as
		// "02:05"; minutes do not wrap at an hour, so 3700 s shows "61:40".
		long mSec = System.currentTimeMillis() - callStartTime;
		int seconds = (int) (mSec / 1000L);
		int mins = (int) (seconds / 60L);
		seconds %= 60;
		String showTime = String.format("%02d:%02d", mins, seconds);
		callTimeText.setText(showTime);
		// While in the background, the notification title carries the running time and its intent
		// adds the start time as "sipCallTime"; otherwise any notification is cancelled.
		if (inBackground && !handUp) {
			Intent intent = new Intent(this, IncallActivity.class).putExtras(getIntent());
			intent.putExtra("sipCallTime", callStartTime);
			showNotification(this, intent,
					"多聊直拨 - " + showTime,
					"与" + nameText.getText() + "正在通话中...");
		} else {
			NotificationHelper.cancelNotification(this, 8438241);
		}
		// Re-queues the timer message one second later, so the display updates every second until
		// onDestroy removes it.
		handler.sendEmptyMessageDelayed(19323, 1000);
	}

	@Override
	protected final void onCallStateChanged(final int state) {
		super.onCallStateChanged(state);
		callState = state;
		stateText.setText(CallStateFormatter.getStateText(state,
				this));

		// 5：通话已接通，6：通话已断开
		if (state == 5 && callStartTime == 0) {
			callStartTime = System.currentTimeMillis();
			// On first connect, the rtly_bar view is hidden, the keypad, mute and speaker buttons
			// are enabled and the timer is shown and started.
			findViewById(R.id.rtly_bar).setVisibility(View.GONE);
			findViewById(R.id.bt_dtmf_pad).setEnabled(true);
			findViewById(R.id.bt_mute).setEnabled(true);
			findViewById(R.id.bt_speaker).setEnabled(true);
			callTimeText.setVisibility(View.VISIBLE);
			updateCallTime();
		} else if (state == 6) {
			NotificationHelper.cancelNotification(this, 8438241);
		}
	}

	@Override
	protected final void onMediaStateChanged(final MediaState mediaState) {
		super.onMediaStateChanged(mediaState);
		Button muteButton = (Button) findViewById(R.id.bt_mute);
		Button speakerButton = (Button) findViewById(R.id.bt_speaker);

		// The buttons' selected states mirror the media state; onClick reads them to choose the
		// next action code.
		speakerButton.setSelected(mediaState.speakerphoneOn);
		muteButton.setSelected(mediaState.microphoneMute);
	}

	private void showDtmfPad(boolean show){
		LinearLayout layout = (LinearLayout) findViewById(R.id.llyt_dtmf);
		layout.setVisibility(show?View.VISIBLE:View.GONE);
		findViewById(R.id.llyt_incall_main).setVisibility(show?View.GONE:View.VISIBLE);
		// Later calls only switch visibility; the first call inflates the keypad, binds every key
		// to dtmfKeyClickListener and fills in its digit and letters.
		if(dtmfPadInited){
			return;
		}
		dtmfPadInited = true;
		View dtmfPad = LinearLayout.inflate(this, R.layout.include_dtmf_keypad, null);
		layout.addView(dtmfPad);
		for(int i=0; i< DTMF_IDS.length; i++){
			View v = dtmfPad.findViewById(DTMF_IDS[i]);
			v.setOnClickListener(dtmfKeyClickListener);
			TextView title = (TextView) v.findViewById(R.id.tv_dtmf_title);
			TextView subtitle = (TextView) v.findViewById(R.id.tv_dtmf_subtitle);
			title.setText(DTMF_DIGITS[i]);
			subtitle.setText(DTMF_LETTERS[i]);
			subtitle.setVisibility(TextUtils.isEmpty(DTMF_LETTERS[i])?View.GONE:View.VISIBLE);
		}
	}
	
	/**
	 * 获取SharePrefrence
	 */
	private SharedPreferences getPrefs() {
		return getSharedPreferences("cn.tallk.preferences.default",
				MODE_MULTI_PROCESS);
	}
}
