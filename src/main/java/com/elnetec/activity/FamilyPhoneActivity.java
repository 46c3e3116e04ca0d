/*
 * Lets the user see and set a family phone number. The screen shows one of four panels, chosen by
 * a status code that is read first from the cached "family.status" preference and then refreshed
 * by FamilyStatusTask. A submitted number is checked for format and confirmed in a dialog whose
 * listener receives it. bindFamilyPhone starts AddFamilyNoTask behind a progress dialog, and
 * onFamilyNoAdded shows a toast and fetches the status again with an overlay.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.MessageDialog;
import com.ixrozo.lib.manager.ContactManager;
import com.ixrozo.lib.model.Contact;

public class FamilyPhoneActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneInput;
	private TextView boundPhone;
	private TextView nameView;
	private TextView msgView;

	@Override
	public final int getTitleRes() {
		return R.string.family_title;
	}

	void showFamilyState(int state) {
		int visible = R.id.ll_none;
		// Status 1 shows the pending panel with the HTML message from prefs, hidden when that
		// message is empty. Status 2 shows the binding panel, 3 and 4 the info panel, and any
		// other value the empty panel.
		switch (state) {
		case 1:
			String msg = AppUtils.getUserPrefs(this).getString("family.msg", "");
			msgView.setText(Html.fromHtml(msg));
			msgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
			visible = R.id.ll_will_begin;
			break;
		case 2:
			visible = R.id.ll_binding;
			break;
		case 3:
		case 4:
			// With no saved phone, the info panel is still shown but its texts keep their old
			// values; with a phone but no matching contact, the name view is hidden.
			String phone = AppUtils.getUserPrefs(this).getString("family.phone", null);
			if (!TextUtils.isEmpty(phone)) {
				boundPhone.setText(phone);
				Contact contact = ContactManager.getInstance().findByNumber(phone);
				nameView.setVisibility(contact == null ? View.GONE : View.VISIBLE);
				if (contact != null) {
					nameView.setText(contact.name);
					visible = R.id.ll_info;
					break;
				}
			}
			visible = R.id.ll_info;
			break;
		default:
			visible = R.id.ll_none;
			break;
		}
		// Only the chosen panel is made visible; the other three are hidden.
		int[] panelIds = { R.id.ll_none, R.id.ll_binding, R.id.ll_info, R.id.ll_will_begin };
		for (int i = 0; i < panelIds.length; i++) {
			findViewById(panelIds[i]).setVisibility(panelIds[i] == visible ? View.VISIBLE : View.GONE);
		}
	}

	static void bindFamilyPhone(FamilyPhoneActivity activity, String phone) {
		// Without a network, only the no-network dialog appears; otherwise a progress dialog stays
		// up while AddFamilyNoTask runs.
		if (!AppUtils.isNetworkConnected()) {
			activity.showNoNetDialog(false);
		} else {
			activity.showProgressDialog("", "正在连接服务器...", false);
			new AddFamilyNoTask(activity, phone).execute(new String[0]);
		}
	}

	/**
	 * onCreate calls this without the overlay, so the cached state stays usable; after a
	 * successful bind it is called with the overlay.
	 */
	private void fetchFamilyStatus(boolean overlay) {
		if (overlay) {
			showProgressDialog("", "正在连接服务器...", false);
		}
		new FamilyStatusTask(this).execute();
	}

	final void onFamilyNoAdded() {
		showToast("亲情号码设置成功");
		fetchFamilyStatus(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Fills the input from any result that carries data, whatever the request code, including
		// the pick started by bt_addphone.
		if (data != null) {
			phoneInput.setText(data.getStringExtra("phone"));
		}
	}

	@Override
	public void onClick(View v) {
		Contact contact;
		MessageDialog dialog;
		String phone;
		switch (v.getId()) {
		case R.id.btn_ok:
			phone = phoneInput.getText().toString();
			if (!AppUtils.isPhoneNumber(phone)) {
				showToast("请输入一个正确的手机号码!");
				return;
			}
			contact = ContactManager.getInstance().findByNumber(phone);
			// The confirmation names the matching contact when one with a name exists; otherwise
			// it shows only the number.
			String msg = contact == null || contact.name == null ?

			String.format("你当前设置的亲情号码为:%s", phone) :

			String.format("你当前设置的亲情号码为:%s(%s)", contact.name, phone);

			dialog = showMultiButtonDialog(msg, "取消", new String[] { "确定" });
			dialog.setOnButtonClickListener(new FamilyConfirmListener(this, phone));

			break;
		case R.id.btn_charge:
			slideToMainTab(this, "RechargeActivity");
			break;

		case R.id.bt_addphone:
			Intent intent = new Intent(FamilyPhoneActivity.this, InviteActivity.class);
		    intent.putExtra("isinvite", false);
			intent.putExtra("phone", "13900000000");
			intent.putExtra("name", " ");
			FamilyPhoneActivity.this.startActivityForResult(intent,0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_family);
		setTitleBar(R.string.family_title, true);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		boundPhone = (TextView) findViewById(R.id.tv_phone);
		nameView = (TextView) findViewById(R.id.tv_name);
		msgView = (TextView) findViewById(R.id.tv_msg);

		findViewById(R.id.bt_addphone).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_charge).setOnClickListener(this);
		// The cached status, which defaults to 1, is shown at once and then refreshed from the
		// server.
		showFamilyState(AppUtils.getUserPrefs(this).getInt("family.status", 1));
		fetchFamilyStatus(false);
	}
}
