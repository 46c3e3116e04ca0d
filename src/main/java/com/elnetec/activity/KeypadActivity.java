/*
 * Dial-pad tab: the user types a number on keypad buttons, matching contacts are searched as they
 * type, and the call log below can be filtered to all, incoming, outgoing or missed calls. Call
 * logs come from CallLogManager into allCalls. filterCallLogs derives filteredCalls and hands one
 * of the two lists to callAdapter, after which refreshViews switches between the search results
 * and the log depending on whether the number field is empty. A BroadcastReceiver registered in
 * onCreate and released in onDestroy triggers reloads and balance updates. Helper listener classes
 * receive this activity and work through its package-private fields and methods.
 */
package com.elnetec.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnetec.ads.NewUserDialog;
import com.elnetec.adapter.CallLogAdapter;
import com.elnetec.adapter.FilterAdapter;
import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.PopupFactory;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.manager.CallLogManager;
import com.ixrozo.lib.manager.ContactManager;
import com.ixrozo.lib.model.CallLog;
import com.ixrozo.lib.model.CallRecord;
import com.ixrozo.lib.model.Contact;
import com.ixrozo.voip.VoipManager;

import java.util.ArrayList;
import java.util.List;

public class KeypadActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener {
	/**
	 * Index i here matches KEY_IDS[i], and that index is the tag of each key view.
	 */
	public static final String keyString[] = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" };
	/**
	 * Entry i pairs with keyString[i] and KEY_IDS[i]; the last one is for '+'. Each is a regex
	 * character class for the digit and its letters, e.g. "[2ABCacb]" matches "2", "a" or "C".
	 */
	public static final String[] letterNumbers = new String[] { "[1]", "[2ABCacb]", "[3DEFdef]", "[4GHIghi]",
			"[5JKLjkl]", "[6MNOmno]", "[7PQRSpqrs]", "[8TUVtuv]", "[9WXYZwxyz]", "[0]", "[+]" };
	static final int[] KEY_TONES = { ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4,
			ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9,
			ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_P };
	/**
	 * Ten key views. onCreate gives them all one shared listener and stores their position as the
	 * view tag, so the listener tells keys apart by tag rather than by id.
	 */
	final int[] KEY_IDS = { R.id.rlyt_key1, R.id.rlyt_key2, R.id.rlyt_key3, R.id.rlyt_key4, R.id.rlyt_key5,
			R.id.rlyt_key6, R.id.rlyt_key7, R.id.rlyt_key8, R.id.rlyt_key9, R.id.rlyt_key0 };

	private View searchResultView;
	PopupWindow filterPopup, dialPopup;
	View filterTitle, addContactButton, refreshView, dialpadView;
	ProgressBar refreshProgress;
	ImageView displayToggle, filterIcon;
	TextView filterLabel;
	/**
	 * 0 means all calls, 1 incoming, 2 outgoing and 3 missed; 1 to 3 line up with the
	 * CallLog.Calls type constants. The value is kept so that loadCallLogs reapplies it and so it
	 * can be passed to the detail screen.
	 */
	int callFilter = 0;
	private TextView balanceText;
	EditText numberInput;
	StringBuilder numberBuilder;
	ListView callList = null, contactList;
	CallLogAdapter callAdapter;
	FilterAdapter contactAdapter;	
	@Override
	public final int getTitleRes() {
		return R.string.title_keypad;
	}

	boolean dialpadShown = true;

	View.OnTouchListener touchListener = new CallListTouchListener(this);

	AdapterView.OnItemLongClickListener itemLongClickListener = new CallLogLongClickListener(this);

	View.OnClickListener keyClickListener = new KeyClickListener(this);

	@Override
	protected final void initActionBar() {
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_dial_gone: {
			// The activity's own receiver also listens for this action, so this screen receives
			// the "state false" broadcast too.
			Intent intent = new Intent("cn.tallk.keypad.state");
			intent.putExtra("state", false);
			sendBroadcast(intent);
			dialPopup.dismiss();
			break;
		}
		case R.id.llyt_call: {
			callPhone(numberInput.getText().toString());
			break;
		}
		case R.id.bt_dial_add: {
			AppUtils.addContact(this, numberInput.getText().toString(), null);
			break;
		}
		case R.id.rlyt_callway:
			// The network check applies only when turning direct (SIP) calling on; switching back
			// to callback is always allowed.
			if (!view.isSelected() && !isNetworkAvailable(this)) {
				showToast("请在WIFI或3G网络下使用直拨");
				return;
			}
			// The flag is flipped first and then read back as the new state. It is stored under
			// "call.sip", which onCreate reads to restore the toggle, and the same value is pushed
			// to VoipManager.
			view.setSelected(!view.isSelected());
			AppUtils.getUserPrefs(this).edit().putBoolean("call.sip", view.isSelected()).commit();
			VoipManager.getInstance().setSipEnabled(view.isSelected());

			showToast(view.isSelected() ? "已为直拨方式（音质受网络影响大，建议在wifi下使用）" : "已为回拨方式（音质更好，使用流量极少）");
			refreshBalance();
			break;
			
		case R.id.rlyt_keydel: {
			// Removes the last digit and searches again, e.g. "1380" becomes "138" and contacts
			// are matched against "138". Deleting down to empty closes the dial popup, and
			// pressing on an already empty field only makes the call list visible.
			String num = numberInput.getText().toString();
			int len = num.length();
			if (len > 0) {
				num = num.substring(0, len - 1);
				numberInput.setText(num);
				searchContacts(num);
				if (num.length() == 0) {
					dialPopup.dismiss();
				}
			} else {
				callList.setVisibility(View.VISIBLE);
			}
			break;
		}
		
		case R.id.calllog_title: {
			filterIcon.setImageResource(R.drawable.ic_arrow_up);
			// getGlobalVisibleRect gives screen coordinates, so the popup's top is placed 2 px
			// below the arrow icon's bottom edge. The arrow is turned up before the popup is
			// shown.
			Rect anchorFrame = new Rect();
			filterIcon.getGlobalVisibleRect(anchorFrame);
			filterPopup.setAnimationStyle(R.style.animtranslucent_pop);
			filterPopup.showAtLocation(filterIcon, Gravity.TOP, 0, anchorFrame.top + filterIcon.getHeight() + 2);
			break;
		}
		case R.id.keypad_balance:
			((ElnetecApplication) getApplication()).updateBalance();
			break;

		case R.id.tv_add_contact:
			AppUtils.addContact(this, numberInput.getText().toString(), null);
			break;
		case R.id.tvOut: {
			// Each filter row stores the filter, updates the label, closes the popup and only then
			// refilters, so the list matches the label.
			callFilter = 2;
			filterLabel.setText(R.string.spiOut);
			filterPopup.dismiss();
			filterCallLogs(2);
			break;
		}
		case R.id.tvIn:
			callFilter = 1;
			filterLabel.setText(R.string.spiIn);
			filterPopup.dismiss();
			filterCallLogs(1);
			break;
		case R.id.tvMis:
			callFilter = 3;
			filterLabel.setText(R.string.spiMis);
			filterPopup.dismiss();
			filterCallLogs(3);
			break;
		case R.id.tvAll:
			callFilter = 0;
			filterLabel.setText(R.string.spiAll);
			filterPopup.dismiss();
			filterCallLogs(0);
			break;
		case R.id.ll_none_call:
			Intent intent = new Intent();
			intent.putExtra("tab", "ContactsActivity");
			intent.setClass(this, MainTabActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 更新来电显示图标
	 */
	private void updateDisplayIcon() {
		// When AppConfig hides call display, the toggle gets a different icon and its selected
		// state is left as it was.
		if (!AppConfig.getInstance().shouldHideCallDisplay()) {
			displayToggle.setImageResource(R.drawable.btn_call_display);
			boolean show = AppUtils.getUserPrefs(this).getBoolean("call.display", false);
			if (show) {
				displayToggle.setSelected(true);
			} else {
				displayToggle.setSelected(false);
			}
		} else {
			displayToggle.setImageResource(R.drawable.ic_keyboard_close_hui);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		// While the filter popup is open, any touch only closes it and is consumed, so it never
		// reaches the view underneath.
		if (filterPopup.isShowing()) {
			filterPopup.dismiss();
			return true;
		} else {
			return super.dispatchTouchEvent(motionEvent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_tab_keypad);
		searchResultView = findViewById(R.id.rlyt_view);
		dialpadView = findViewById(R.id.dialpad);
		dialpadView.setOnClickListener(this);
		// find keypad buttons
		int len = KEY_IDS.length;
		for (int i = 0; i < len; i++) {
			findViewById(KEY_IDS[i]).setOnClickListener(keyClickListener);
			findViewById(KEY_IDS[i]).setTag(i);
		}
		filterLabel = (TextView) findViewById(R.id.tv_title);
		refreshView = findViewById(R.id.ivRefresh);
		refreshProgress = (ProgressBar) findViewById(R.id.prbRefresh);
		filterIcon = (ImageView) findViewById(R.id.spiicon);

		numberBuilder = new StringBuilder();
		filterTitle = findViewById(R.id.calllog_title);
		filterTitle.setOnClickListener(this);
		boolean isSelected = AppUtils.getUserPrefs(this).getBoolean("call.sip", false);
		findViewById(R.id.rlyt_callway).setSelected(isSelected);
		findViewById(R.id.keypad_balance).setOnClickListener(this);
		findViewById(R.id.rlyt_callway).setOnClickListener(this);
		findViewById(R.id.rlyt_keydel).setOnClickListener(this);
		findViewById(R.id.rlyt_keydel).setOnLongClickListener(this);
		balanceText = (TextView) findViewById(R.id.tv_balance);
		numberInput = (EditText) findViewById(R.id.et_call_num);
		displayToggle = (ImageView) findViewById(R.id.iv_display_call);
		displayToggle.setOnClickListener(new CallDisplayClickListener(this));
		dialPopup = PopupFactory.createDialPopup(this, this);
		dialPopup.setAnimationStyle(R.style.anim_pop_dialpad);
		addContactButton = findViewById(R.id.tv_add_contact);
		addContactButton.setOnClickListener(this);
		findViewById(R.id.ll_none_call).setOnClickListener(this);

		// filteredCalls must exist before the first filterCallLogs call below, which clears it.
		filteredCalls = new ArrayList<CallLog>();
		callAdapter = new CallLogAdapter(this);
		callList = (ListView) findViewById(R.id.call_list);
		callList.setOnTouchListener(touchListener);
		callList.setAdapter(callAdapter);
		callList.setVisibility(View.VISIBLE);
		callList.setOnItemClickListener(this);
		callList.setOnItemLongClickListener(itemLongClickListener);
		
		contactList = (ListView) findViewById(R.id.cotnact_list);
		contactList.setOnTouchListener(touchListener);
		contactAdapter = new FilterAdapter(this);
		contactList.setAdapter(contactAdapter);
		contactList.setOnItemClickListener(this);

		filterPopup = PopupFactory.createFilterPopup(this, this);
		filterPopup.setOnDismissListener(new ArrowDismissListener(this));

		// First pass with the "all" filter, run before the logs are loaded, so that refreshViews
		// sets the initial visibility of the panels.
		filterCallLogs(0);
		refreshBalance();

		String first = getIntent().getStringExtra("first");
		// Only the exact extra "1" shows the new-user dialog; a missing extra or any other value
		// does not.
		if ("1".equals(first)) {
			NewUserDialog.showNewUserDialog(this);
		}

		IntentFilter filter = new IntentFilter("cn.tallk.keypad.state");
		filter.addAction("cn.tallk.balance.update");
		filter.addAction("com.ixrozo.callog.update");
		filter.addAction("cn.tallk.balance.will.update");
		filter.addAction("cn.tallk.calllog.update");
		filter.addAction("cn.tallk.clear.kepadnum");
		filter.addAction("com.ixrozo.place.init.completed");
		filter.addAction("cn.tallk.contact.update");
		// One receiver handles keypad state, balance, call-log, contact, number-clear and
		// place-init broadcasts; it is unregistered in onDestroy.
		registerReceiver(stateReceiver, filter);
		// After the receiver: the first load ends in the background with a broadcast.
		loadCallLogs();

		// Used by the long-press clear for its short vibration.
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}

	/**
	 * For filter 0 the adapter gets allCalls itself. Any other filter copies matching logs into
	 * filteredCalls and sets each one's index to its position in allCalls, e.g. allCalls [out, in,
	 * missed] with filter 1 gives [in] with index 1. The missed filter takes any type at or above
	 * MISSED_TYPE; the others need an exact type match. A non-zero filter requires allCalls to be
	 * non-null.
	 */
	void filterCallLogs(int newFilter) {
		filteredCalls.clear();
		if (newFilter == 0) {
			callAdapter.setItems(allCalls);
		} else {
			int index = 0;
			for (CallLog log : allCalls) {
				CallRecord entry = log.getLastCall();
				if (newFilter == 3) {
					if (entry.type >= Calls.MISSED_TYPE) {
						log.index = index;
						filteredCalls.add(log);
					}
				} else {
					if (entry.type == newFilter) {
						log.index = index;
						filteredCalls.add(log);
					}
				}
				index++;
			}
			callAdapter.setItems(filteredCalls);
		}

		// refreshViews runs after the adapter update so the empty-log view reflects the new list.
		callAdapter.notifyDataSetChanged();
		refreshViews();
	}

	/**
	 * 显示或隐藏拨号盘的动画
	 */
	void animateDialpad(boolean show) {
		Animation animation = AnimationUtils.loadAnimation(this, show ? R.anim.keypad_show : R.anim.keypad_hidden);
		animation.setAnimationListener(new DialpadAnimationListener(this, show));
		dialpadView.startAnimation(animation);
	}

	/**
	 * Only resets the field; it neither refilters nor changes the label.
	 */
	void resetCallFilter() {
		callFilter = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(stateReceiver);
	}

	final void refreshBalance() {

		// A null balance shows as empty text. The display icon is refreshed at the same time.
		String balance = AppConfig.getInstance().basicBalance;
		balanceText.setText(balance == null ? "" : balance);

		updateDisplayIcon();
	}

	BroadcastReceiver stateReceiver = new KeypadBroadcastReceiver(this);

	List<CallLog> allCalls, filteredCalls;

	private long lastBackPressTime;

	final void loadCallLogs() {
		// If the manager returns null, allCalls becomes null, no refilter happens and the adapter
		// keeps its old items.
		allCalls = CallLogManager.getInstance().getCallLogs();
		if (allCalls != null) {
			filterCallLogs(callFilter);
		}
	}

	final void refreshViews() {
		View titleView = findViewById(R.id.lin_title);
		View noCallView = findViewById(R.id.ll_none_call);
		// A non-empty number field means the user is dialling, which shows the contact search
		// results in place of the log title and the empty-log view.
		boolean dialling = !TextUtils.isEmpty(numberInput.getText().toString());
		if (dialling) {
			noCallView.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			searchResultView.setVisibility(View.VISIBLE);
		} else {
			dialPopup.dismiss();
			searchResultView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			// With no number typed, the empty-log view shows only when allCalls is null or empty.
			if (allCalls != null && allCalls.size() > 0) {
				noCallView.setVisibility(View.GONE);
			} else {
				noCallView.setVisibility(View.VISIBLE);
			}
		}
		uiHandler.sendEmptyMessage(0);
		contactAdapter.notifyDataSetChanged();
	}

	final void searchContacts(String num) {
		List<Contact> phoneContacts = ContactManager.getInstance().getContacts();
		if (phoneContacts != null) {
			// Matching is posted to the contact list's message queue, so it runs later on the UI
			// thread with the num passed in here.
			contactList.post(new NumberFilterTask(this, num, phoneContacts));
		}
	}

	Handler uiHandler = new KeypadHandler(this);
	ToneGenerator toneGenerator;
	private Vibrator vibrator;

	@Override
	public void onItemClick(final AdapterView parent, final View item, final int position, final long id) {
		if (id >= 0) {
			// Contacts are looked up by the row id, while call logs are looked up by list
			// position.
			if (parent == contactList) {
				Contact contact = contactAdapter.getContact((int) id);
				if (contact.sortLetter == "★") {
					startActivityByClass(KFActivity.class);
				} else {
					Intent intent = new Intent(this, ContactDetailAct.class);
					intent.putExtra("contactData", contact);
					startActivity(intent);
					overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
				}
			} else if (parent == callList) {
				CallLog log = callAdapter.getCallLog(position);
				// Calls to this fixed number open the customer-service screen instead of the log
				// detail.
				if ("075500000000".equals(log.getNumber())) {
					startActivityByClass(KFActivity.class);
				} else {
					Intent intent = new Intent(this, CallogDetailAct.class);
					intent.putExtra("calldata", log);
					// The detail screen receives the active filter and the position in the
					// filtered list shown.
					intent.putExtra("callType", callFilter);
					intent.putExtra("position", position);
					startActivity(intent);
					overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the dialpad is visible, Back only hides it. Otherwise two presses within 2300
			// ms exit: presses at 10000 and 12000 ms exit, while presses at 10000 and 13000 ms
			// show the toast again and restart the timer from 13000.
			if (dialpadView.getVisibility() == View.VISIBLE) {
				Intent intent = new Intent("com.tallk.keypad.number");
				intent.putExtra("keypadshow", false);
				sendBroadcast(intent);
				dialPopup.dismiss();
			} else {
				long time = event.getEventTime();
				if (time - lastBackPressTime < 2300) {
					finishAllActivities();
				} else {
					showToast("再按一次退出");
					lastBackPressTime = time;
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
		case R.id.DeleteCharacterButton: {
			numberInput.setText("");
			searchContacts("");
			callList.setVisibility(View.VISIBLE);
			// The pattern waits 0 ms and vibrates for 10 ms; the -1 means it does not repeat.
			vibrator.vibrate(new long[] { 0, 10 }, -1);
			break;
		}
		case R.id.rlyt_keydel: { // 清除拨号
			// Clears both the builder and the field, resets the contact search and closes the
			// popup.
			numberBuilder.delete(0, numberBuilder.length());
			searchContacts("");
			numberInput.setText(numberBuilder);
			dialPopup.dismiss();
			break;
		}
		}
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The filter popup is closed on pause, so the arrow is reset and the popup is not showing
		// when the user returns.
		filterPopup.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHandler.sendEmptyMessage(0);
		// Rereads "call.display" on resume, picking up changes made while the screen was in the
		// background.
		updateDisplayIcon();
	}
}
