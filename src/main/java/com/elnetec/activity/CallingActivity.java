/*
 * Places a call request for a number taken from the launching intent. While it waits, it shows the
 * contact's name, photo and location, and a dot animation runs as a background thread makes the
 * request. onCreate starts CallRequestThread and posts a delayed timeout message to the handler.
 * The reply comes back through handleCallResult, which either resets the call state or shows an
 * error dialog. The off-hook receiver, the handler message and the dot task are released in
 * onDestroy, and the screen closes itself when resumed after a pause.
 */
package com.elnetec.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.manager.CallLogManager;
import com.ixrozo.lib.core.PhoneUtils;
import com.ixrozo.lib.manager.ContactManager;
import com.ixrozo.lib.model.Contact;
import com.ixrozo.lib.model.ContactPhone;
import com.ixrozo.lib.service.PhoneReceiver;

import org.json.JSONObject;

public class CallingActivity extends BaseActivity {
	// 处理呼叫请求的返回结果
	static void handleCallResult(CallingActivity activity, JSONObject object) {
		boolean finishing = activity.isFinishing();
		try {
			if (!finishing) {
				String message = "网络请求失败, 请重试";
				if (object != null) {
					message = AppUtils.getErrorMessage(object);
					// Concatenating with an empty string lets a numeric result such as 0 compare
					// equal to the string "0".
					String result = "" + object.get("result");
					activity.endPageEvent(result);
					if ("0".equals(result)) {
						activity.resetCallState();
						return;
					}
					if ("-6".equals(result)) {
						activity.resetCallState();
						activity.showToast(message);
						return;
					}
					activity.endPageEvent(result);
					if ("-1".equals(result)) {
						message = activity.getResources().getString(R.string.calling_nobalance);
					} else if ("-3".equals(result)) {
						// Any "tel:" prefix is stripped before testing for a leading "400", so
						// numbers from a data URI are matched too.
						if (activity.phoneNumber.replace("tel:", "").startsWith("400")) {
							message = "很抱歉，" + activity.getResources().getString(R.string.app_name)
									+ "暂不支持拨打400电话！";
						} else {
							message = activity.getResources().getString(R.string.calling_nullnum);
						}
					}
				} else {
					activity.endPageEvent("404");
				}
				activity.showMessageDialog(message).setOnButtonClickListener(new CallFailListener(activity));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the call in the log and restores the auto hang-up flag from the same preference
	 * ComSetActivity edits, defaulting to true. It then broadcasts a request to clear the keypad
	 * digits.
	 */
	final void resetCallState() {
		CallLogManager.getInstance().updateCallLog(this.phoneNumber, this.displayName); //更新呼叫记录
		PhoneReceiver.autoHandup = AppUtils.getDefaultPrefs(this).getBoolean("auto.handup",
				true);
		sendBroadcast(new Intent("cn.tallk.clear.kepadnum")); // 清除按键
	}

	private BroadcastReceiver offHookReceiver = new OffHookReceiver(this);
	private Runnable dotAnimTask; //导点动画线程
	
	Handler handler = new CallingHandler(this);

	/**
	 * Delay before message 1 reaches the handler: 20000 ms, that is 20 seconds after the request
	 * starts.
	 */
	private int timeoutMillis = 20000;

	private boolean fromDataUri; //是否从拨号 Uri 启动
	private TextView locationView; //归属地
	private ImageView personImage; //头像
	private boolean isPaused; //暂停

	String phoneNumber = ""; //号码
	private String displayName =""; //显示的名字
	int callState = 0; //呼叫状态

	private TextView nameView;

	@Override
	public final int getTitleRes() {
		return R.string.title_calling;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance closes instead of placing the call again. In that case the receiver
		// is never registered, which is why onDestroy tolerates the unregister failing.
		if (savedInstanceState != null) {
			this.finish();
			return;
		}

		setContentView(R.layout.layout_calling);

		// Registered before the network check, so on a normal start onDestroy always has a
		// receiver to unregister.
		IntentFilter filter = new IntentFilter("com.ixrozo.phone.offhook");
		registerReceiver(this.offHookReceiver, filter);

		if (!AppUtils.isNetworkConnected()) {
			showNoNetDialog(true);
		} else {
			Intent intent = getIntent();
			phoneNumber = intent.getStringExtra("phone");
			// Without a "phone" extra, the number comes from the intent's data URI. fromDataUri
			// then makes onResume return to the home screen when this screen closes.
			if (phoneNumber == null) {
				fromDataUri = true;
				phoneNumber = intent.getData().toString();
			}
			
			phoneNumber = PhoneUtils.normalizeNumber(phoneNumber);
			
			// A 16-character number that starts with either five-character prefix keeps only its
			// last 11 characters (16 - 5 = 11).
			if (phoneNumber.length() == 16) {
				String pre = phoneNumber.substring(0, 5);
				if (pre.equals("12593") || pre.equals("17951")) {
					phoneNumber = phoneNumber.substring(5);
				}
			}
			
			ImageView bgImage = (ImageView) findViewById(R.id.iv_display);
			boolean display = AppUtils.getUserPrefs(this).getBoolean("call.display", false);
			// The closed-eye background is used when the config hides call display or when the
			// user preference is off, which is its default.
			if (AppConfig.getInstance().shouldHideCallDisplay() || !display) {
				bgImage.setImageResource(R.drawable.bg_dialback_eye_close);
			} else {
				bgImage.setImageResource(R.drawable.bg_dialback_eye);
			}
			
			this.nameView = ((TextView) findViewById(R.id.txt_call_name));
			locationView = (TextView) findViewById(R.id.txt_Location_Info);
			personImage = (ImageView) findViewById(R.id.img_person);

			// A known contact supplies the name, round photo and location. Otherwise a bare
			// ContactPhone gives the display number and location.
			String phoneAddress = "";
			Contact contact = ContactManager.getInstance().findByNumber(phoneNumber);
			if(contact != null){
				nameView.setText(contact.name);
				displayName = contact.name;
				Bitmap bitmap = contact.getPhoto();
				if (bitmap != null) {
					personImage.setImageBitmap(AppUtils.toRoundBitmap(bitmap));
				}
				phoneAddress = contact.getLocation(phoneNumber);
			}else{
				ContactPhone phone = new ContactPhone();
				phone.setNumber(phoneNumber);
				phoneAddress = phone.getLocation();
				nameView.setText(phone.getDisplayNumber());
			}
			locationView.setText(phoneAddress);

			LinearLayout pointLayout = (LinearLayout) findViewById(R.id.layPoint);
			dotAnimTask = new DotIndicatorAnimator(this, pointLayout);
			handler.post(dotAnimTask);
			
			startPageEvent("call", "normal");
			new CallRequestThread(this).start();
			
			handler.sendEmptyMessageDelayed(1, this.timeoutMillis);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Auto hang-up is switched off when the screen goes away; only resetCallState turns it
		// back on from preferences.
		PhoneReceiver.autoHandup = false;
		handler.removeMessages(1);
		handler.removeCallbacks(dotAnimTask);
		try {
			unregisterReceiver(this.offHookReceiver);
		} catch (IllegalArgumentException e) {
			// 恢复状态时直接结束, 接收器未注册
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing the menu key is reported as not handled, so it does nothing here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isPaused is set only in onPause, so the first resume passes and any resume after a pause
		// closes the screen.
		if (isPaused) {
			finish();
			if (fromDataUri)
				AppUtils.goHome(this);
		}
	}
}
