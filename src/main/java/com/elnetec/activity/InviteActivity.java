/*
 * Lists each type-1 phone of the device contacts as its own entry and lets the user select
 * entries; in invite mode an invitation SMS goes to each selected number. onCreate flattens the
 * contacts into the list and builds the sort-letter index map used by the side alphabet listener.
 * updateInviteCount rebuilds the selection and the count label. In invite mode the label opens a
 * message dialog whose text sendInviteSms later reads through messageEdit. With "isinvite" false
 * the label instead returns the adapter's selected contact to the caller.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.view.AlphaListener;
import com.elnetec.view.AlphaView;
import com.elnetec.view.MessageDialog;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.ServerConnector;
import com.ixrozo.lib.manager.ContactManager;
import com.ixrozo.lib.model.Contact;
import com.ixrozo.lib.model.ContactPhone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

	private TextView inviteCountView;

	ListView contactList;

	InviteContactAdapter contactAdapter;

	/**
	 * Phones of the selected entries; updateInviteCount rebuilds it and sendInviteSms reads it.
	 */
	List selectedPhones;

	boolean isInviteMode;

	void updateInviteCount(List contacts) {
		// Rebuilt from scratch on every call, so deselected entries drop out; with none selected
		// the label is emptied, which onClick then treats as nothing to invite.
		selectedPhones = new ArrayList();
		for (Object o : contacts) {
			Contact c = (Contact) o;
			if (c.selected) {
				selectedPhones.add(c.phone);
			}
		}
		if (selectedPhones.size() == 0) {
			inviteCountView.setText("");
			emptyTipView.setVisibility(View.VISIBLE);
		} else {
			emptyTipView.setVisibility(View.GONE);
			// The invite_count string is formatted with the count and parsed as HTML, e.g. three
			// selections fill its placeholder with 3.
			inviteCountView.setText(Html.fromHtml(String.format(
					getResources().getString(R.string.invite_count),
					selectedPhones.size())));
		}
	}

	void startInvite() {
		// Shows a progress dialog and records a page event before connecting; the outcome goes to
		// InviteNoticeCallback.
		showProgressDialog("", "正在连接服务器...", false);
		startPageEvent("invite", "normal");
		InviteNoticeCallback listener = new InviteNoticeCallback(this);
		new ServerConnector(this, listener).connect();
	}

	// 给选中的号码发送邀请短信，内容中没有邀请链接时补上链接
	void sendInviteSms() {
		try {
			// Uses the SMS manager for the default SMS subscription.
			SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId());
			String message = messageEdit.getText().toString();
			String link = "http://wap.invite.example/a"
					+ AppConfig.getInstance().uid;
			// All spaces are removed from the whole text before divideMessage splits it into
			// SMS-sized parts; the same parts go to each selected phone, and any exception is
			// printed and ends the sending loop.
			ArrayList<String> parts = smsManager.divideMessage((!message
					.contains(link) ? message + link : message).replaceAll(" ", ""));
			for (Object phone : selectedPhones) {
				smsManager.sendMultipartTextMessage((String) phone, null,
						parts, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final int getTitleRes() {
		return R.string.invite_title;
	}

	/**
	 * Maps a contact sortLetter to the list index of its first type-1 phone.
	 */
	HashMap<String, Integer> phoneIndexMap = new HashMap<String, Integer>();

	List contacts = new ArrayList();

	View emptyTipView;

	private AlphaListener contactSideListener = new InviteKeyListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_invite);
		isInviteMode = getIntent().getBooleanExtra("isinvite", true);
		setTitleBar(R.string.invite_title, true);
		emptyTipView = findViewById(R.id.rlyt_invite);
		inviteCountView = (TextView) findViewById(R.id.tv_invitecount);
		if (!isInviteMode) {
			emptyTipView.setVisibility(View.GONE);
			inviteCountView.setText(R.string.comm_ok);
		}
		contactList = (ListView) findViewById(R.id.all_contact_list);

		contactAdapter = new InviteContactAdapter(this);
		contactList.setAdapter(contactAdapter);
		((AlphaView) findViewById(R.id.aazz))
				.setAlphaListener(contactSideListener);
		inviteCountView.setOnClickListener(this);
		findViewById(R.id.tv_inviterank).setOnClickListener(this);

		String phone = getIntent().getStringExtra("phone");
		int contactIndex = 0;
		int phoneIndex = 0;
		for (Contact c : (List<Contact>) ContactManager.getInstance().getContacts()) {
			for (ContactPhone p : (List<ContactPhone>) c.phones) {
				if (p.getType() == 1) {
					final String key = c.sortLetter;
					// Only the first phone under each sort letter is recorded, e.g. if the A
					// contacts fill indices 0 to 2, B maps to 3.
					if (!phoneIndexMap.containsKey(key)) {
						phoneIndexMap.put(key, phoneIndex);
					}
					// Each new Contact holds just a name and one phone, so a contact with two
					// type-1 phones yields two entries.
					Contact contact = new Contact();
					contact.name = c.name;
					contact.phone = p.getNumber();
					contacts.add(contact);
					phoneIndex++;
					// An entry matching the "phone" extra is preselected, scrolled to and counted.
					if (phone != null && contact.phone.equals(phone)) {
						contact.selected = true;
						contactAdapter.selectedItem = contact;
						contactList.setSelection(contactIndex);
						contactAdapter.notifyDataSetChanged();
						updateInviteCount(contacts);
					}
					contactIndex++;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_inviterank:
			startActivityByClass(InviteRankActivity.class);
			break;
		case R.id.tv_invitecount:
			if (isInviteMode) {// 邀请短信发送
				// In invite mode the label is non-empty only when at least one entry is selected.
				if (inviteCountView.length() > 0) {
					MessageDialog dialog = new MessageDialog(this);
					dialog.setTitle("邀请好友赚话费");
					dialog.setContentLayout(R.layout.dialog_edittext);
					// Kept in a field so sendInviteSms can read the edited text later.
					messageEdit = (EditText) dialog.findViewById(R.id.et_msg);
					messageEdit.setText(getResString(R.string.recomdingMSG)
							+ AppConfig.getInstance().uid);
					dialog.setConfirmButton(R.string.comm_cancel);
					dialog.setButtons(new String[] { "马上邀请" });
					dialog.setOnButtonClickListener(new InviteSendListener(
							this));
					dialog.show();
				}
			} else {
				Intent intent = new Intent(this, FamilyPhoneActivity.class);
				intent.putExtra("phone", contactAdapter.selectedItem.phone);
				intent.putExtra("name", contactAdapter.selectedItem.name);
				// The selected entry's phone and name go back to the caller in the result intent
				// with RESULT_CANCELED.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
			break;
		}
	}

	EditText messageEdit;

	/**
	 * Confirms that the invitation SMS was sent and offers one extra button, which
	 * InviteDialogListener handles.
	 */
	final void showInviteSuccessDialog() {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setMessage("邀请短信发送成功，好友注册成功或充值成功后，您将获赠相应话费。");
		dialog.setConfirmButton(R.string.comm_know);
		dialog.setButtons(new String[] { "告诉好友" });
		dialog.setOnButtonClickListener(new InviteDialogListener(this));
		dialog.show();
	}

}
