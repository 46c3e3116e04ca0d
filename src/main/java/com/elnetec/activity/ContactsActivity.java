/*
 * Shows the contacts held by ContactManager in a searchable list with a letter index. In recommend
 * mode it lets the user tick up to 20 contacts instead. onCreate picks the mode from whether the
 * launching intent carries a "contactNames" list, builds the adapter to match, and registers a
 * broadcast receiver that onDestroy unregisters. The helper listener and task classes are given
 * this activity and work through its package-visible fields, such as contactInfo, contactNames and
 * contactNums, which onContactChecked reads and edits. Back handling clears the search text first,
 * and only then leaves or exits.
 */
package com.elnetec.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetec.adapter.ContactAdapter;
import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.AlphaListener;
import com.elnetec.view.AlphaView;
import com.elnetec.view.MessageDialog;
import com.ixrozo.lib.manager.ContactManager;
import com.ixrozo.lib.model.Contact;
import com.ixrozo.lib.model.ContactPhone;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseActivity implements
		View.OnClickListener {
	ListView contactList; // 列表
	TextView totalView; // 联系人总数

	ContactAdapter adapter; // 列表适配器
	List contacts; //列表数据
	boolean isRecommendMode; // 是否推荐模式
	ArrayList contactNames;  // 推荐模式下已选的联系人姓名
	ArrayList contactNums;  // 推荐模式下已选的联系人号码
	View totalContainer;
	View.OnTouchListener touchListener = new ContactsTouchListener(this);
	/**
	 * Event time of the last back press in normal mode, which onKeyDown compares against a 2300 ms
	 * window to decide whether to exit.
	 */
	private long lastBackTime;
	@Override
	public final int getTitleRes() {
		return R.string.contacttl;
	}

	/**
	 * The Handler binds to the calling thread's looper, so when called from onCreate the task runs
	 * on the main thread 500 ms later.
	 */
	final void initDelayed() {
		Handler h = new Handler();
		h.postDelayed(new ContactsDelayedTask(this), 500);
	}

	/**
	 * The count comes from ContactManager, not from the filtered results: with 2 contacts the hint
	 * shows and the index hides, and with 3 the index shows.
	 */
	final void updateEmptyState() {
		// 联系人少于3个时显示空提示，否则显示字母索引
		if (ContactManager.getInstance().getContacts().size() < 3) {
			emptyView.setVisibility(View.VISIBLE);
			alphaView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			alphaView.setVisibility(View.VISIBLE);
		}
	}

	// 推荐模式下勾选或取消一个联系人
	static void onContactChecked(ContactsActivity activity, CheckBox box) {
		// Works on contactInfo, the contact the box belongs to, so contactInfo must be set before
		// this runs; any exception is printed and swallowed.
		try {
			if (box.isChecked()) {
				// The limit counts chosen numbers: with 20 already in contactNums, ticking another
				// shows the limit toast and unticks the box again.
				if (activity.contactNums.size() < 20) {
					// 联系人有多个号码时弹出列表让用户选择
					if (activity.contactInfo.phones.size() > 1) {
						MessageDialog dialog = new MessageDialog(activity);
						dialog.setTitle(R.string.addrecom);
						dialog.setContentLayout(R.layout.dialog_listview);
						ListView numberList = (ListView) dialog.findViewById(R.id.lvContent);
						// Only phones not marked excluded are offered; the same list is handed to
						// the click listener, so list positions match the strings shown.
						List numbers = new ArrayList();
						for (ContactPhone phone : activity.contactInfo.phones) {
							if (!phone.excluded) {
								numbers.add(phone.getNumber());
							}
						}
						numberList.setAdapter(new ArrayAdapter(activity, R.layout.layout_list_item, numbers));
						numberList.setOnItemClickListener(new RecommendNumberClickListener(activity, numbers, dialog));
						dialog.setOnKeyListener(new RecommendDialogKeyListener(activity, box));
						dialog.show();
						// Returns without changing either list; the dialog's listeners receive the
						// numbers and the box.
						return;
					}
					// For a single number, the default phone is added only if absent, and the name
					// is added only together with it, so the two lists grow in step.
					if (!activity.contactNums.contains(activity.contactInfo.getDefaultPhone(activity).getNumber())) {
						activity.contactNums.add(activity.contactInfo.getDefaultPhone(activity).getNumber());
						activity.contactNames.add(activity.contactInfo.name);
					}
				} else {
					activity.showToast(R.string.recomlimit);
					box.setChecked(false);
				}
			} else {
				// Unticking removes one occurrence of the name and every number of this contact
				// found in contactNums, excluded or not, whichever one had been chosen.
				if (activity.contactNames.contains(activity.contactInfo.name)) {
					activity.contactNames.remove(activity.contactInfo.name);
				}
				for (ContactPhone phone : activity.contactInfo.phones) {
					if (activity.contactNums.contains(phone.getNumber())) {
						activity.contactNums.remove(phone.getNumber());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 转义搜索关键字中的正则符号后投递到列表
	static void postFilter(ContactsActivity activity, String keyword) {
		// Only '+', '*' and '?' are escaped, so "+86" becomes "\+86"; posting to the list runs the
		// filter on the UI thread after work already queued there.
		String pattern = keyword.replace("+", "\\+").replace("*", "\\*").replace("?", "\\?");
		activity.contactList.post(new ContactsFilterTask(activity, pattern));
	}

	protected final void onRefresh() {
	}

	List searchResults; // 搜索结果列表
	EditText searchInput; // 搜索输入框
	ImageView clearButton; // 输入框清除按钮
	TextView addContactView; // 添加联系人按钮
	private View searchLayout;

	private TextView emptyView; // 联系人为空时的文字提示

	// 联系人列表单击项
	private AdapterView.OnItemClickListener itemClickListener = new ContactsItemClickListener(this);

	AlphaView alphaView;
	private AlphaListener alphaListener = new ContactsLetterListener(this);
	private TextWatcher searchWatcher = new ContactsSearchWatcher(this);

	View.OnClickListener clearClickListener = new ClearSearchClickListener(this);

	@Override
	public void onBackPressed() {
		// The order matters: pending search text is cleared first, recommend mode returns to the
		// caller, and the normal list sends the user home instead of finishing.
		if (searchInput.length() > 0) {
			searchInput.setText("");
		} else if (isRecommendMode) {
			super.onBackPressed();
		} else {
			AppUtils.goHome(this);
		}
	}

	BroadcastReceiver updateReceiver = new ContactsUpdateReceiver(this);

	/**
	 * Starts as null and must be set to the tapped contact before onContactChecked can use it.
	 */
	Contact contactInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, which is the order the platform requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		contactNames = intent.getStringArrayListExtra("contactNames");

		// Any list in the extra, even an empty one, switches on recommend mode.
		if (contactNames != null) {
			isRecommendMode = true;
		}

		setContentView(R.layout.layout_tab_contact);
		setTitleBar(R.string.contacttl, false);

		emptyView = (TextView) findViewById(R.id.empty);
		// Written as HTML so that Html.fromHtml can colour the app name with font tags.
		String text ="没有联系人，或某些安全软件已阻止<font color='#472650'>"
				+ "多聊"
				+ "</font>读取联系人。<br>"
				+ "请在安全软件中允许<font color='#472650'>"
				+ "多聊"
				+ "</font>访问联系人，以便更好地为您服务。";
		emptyView.setText(Html.fromHtml(text));

		searchLayout = findViewById(R.id.lininput_search);
		searchInput = (EditText) findViewById(R.id.input_search_edittext_activity);
		searchInput.addTextChangedListener(searchWatcher);
		clearButton = (ImageView) findViewById(R.id.delete_input_activity);
		clearButton.setOnClickListener(clearClickListener);
		
		totalView = (TextView) findViewById(R.id.total);
		addContactView = (TextView) findViewById(R.id.filter_addContact);
		addContactView.setOnClickListener(this);

		 totalContainer = findViewById(R.id.lin_contact_total);

		searchResults = new ArrayList();

		contactList = (ListView) findViewById(R.id.all_contact_list);
		contactList.setOnTouchListener(touchListener);
		contactList.setOnItemClickListener(itemClickListener);
		contacts = ContactManager.getInstance().getContacts();
		findViewById(R.id.bt_addcontact).setOnClickListener(this);
		findViewById(R.id.bt_copy).setOnClickListener(this);
		if (isRecommendMode) {
			// contactNums is only read here, so outside recommend mode it stays null.
			contactNums = getIntent().getStringArrayListExtra("contactNums");
			searchInput.setHint(R.string.contact_recomhint);
			adapter = new ContactAdapter(this, checkListener);
			adapter.setListData(contacts, contactNames);
			View addrecomdone = findViewById(R.id.addrecomdone);
			addrecomdone.setVisibility(View.VISIBLE);
			addrecomdone.setOnClickListener(recomDoneListener);
			findViewById(R.id.bt_addcontact).setVisibility(View.GONE);
		} else {
			adapter = new ContactAdapter(this, null);
			adapter.setItems(contacts);
			findViewById(R.id.bt_addcontact).setVisibility(View.VISIBLE);
			findViewById(R.id.addrecomdone).setVisibility(View.GONE);
		}
		contactList.setAdapter(adapter);

		alphaView = (AlphaView) findViewById(R.id.aazz);
		alphaView.setAlphaListener(alphaListener);
		// Runs after alphaView is assigned, because updateEmptyState toggles both it and
		// emptyView.
		updateEmptyState();
		initDelayed();

		findViewById(R.id.tv_title).setOnClickListener(new ContactsTitleClickListener(this));
		
		// One receiver listens for four update actions; it is registered here and paired with
		// unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter("cn.tallk.contact.update");
		filter.addAction("cn.tallk.locating.contact.update");
		filter.addAction("com.ixrozo.contact.update");
		filter.addAction("com.ixrozo.place.init.completed");
		registerReceiver(updateReceiver, filter);
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (searchInput.length() > 0) {
				searchInput.setText("");
			} else if (isRecommendMode) {
				ret = super.onKeyDown(keyCode, event);
			} else {
				// Two presses within 2300 ms exit: a press at 1000 stores 1000 and shows a toast,
				// a press at 3000 gives 2000 and finishes all activities, while a press at 3400
				// gives 2400 and restarts the window.
				long elapsed = event.getEventTime() - lastBackTime;
				if (elapsed < 2300L) {
					finishAllActivities();
				} else {
					showToast("再按一次退出");
					lastBackTime = event.getEventTime();
				}
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_addContact:
		case R.id.bt_addcontact:

			// 添加新联系人,判断当前输入的是电话号码还是姓名
			String input = searchInput.getText().toString().trim();
			if (input == null || input.length() == 0) {
				AppUtils.addContact(this, "", "");
			} else if (input.matches("[0-9]+")) {
				AppUtils.addContact(this, input, "");
			} else {
				AppUtils.addContact(this, "", input);
			}
			break;
		}
	}

	/**
	 * Both listeners are field initialisers, so they exist before onCreate hands them to the
	 * adapter and views.
	 */
	View.OnClickListener recomDoneListener = new RecommendDoneClickListener(this);

	View.OnClickListener checkListener = new ContactCheckClickListener(this);
}
