/*
 * Recovers an account password by phone number. Clicking submit checks the number format and the
 * network, then starts a ServerConnector with a FindPasswordCallback for that number under a
 * progress dialog. Both outcome hooks close that dialog and leave the user at a dialog whose
 * listener takes the next step.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.MessageDialog;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.ServerConnector;

public class FindPasswordActivity extends BaseRLActivity implements View.OnClickListener {

	@Override
	public final int getTitleRes() {
		return R.string.findpassword;
	}

	/**
	 * Called when the SMS with the password has been read, as opposed to onTimeout, where none came
	 * in time and the user is told it is on its way. Both prompt the user to change it.
	 */
	@Override
	protected final void onAccountParsed(String account, String password) {
		dismissProgressDialog();
		MessageDialog alertDialog = new MessageDialog(this);
		alertDialog.setTitle(R.string.comm_pro);
		alertDialog.setMessage("密码取回成功!为了您的账户安全，请及时修改密码！");
		alertDialog.setConfirmButton("马上修改");
		alertDialog.setCancelable(false);
		// The dialog cannot be dismissed with back, so the user leaves through the button, whose
		// listener receives the parsed account and password.
		alertDialog.setOnButtonClickListener(new ChangePasswordListener(this, account, password));
		alertDialog.show();
	}

	@Override
	protected final void onTimeout() {
		dismissProgressDialog();
		MessageDialog dialog = showSimpleDialog("提交成功，密码会以短信的形式发送到您的手机上，请注意查收！为了您的账户安全，请及时修改密码！");
		dialog.setOnButtonClickListener(new PasswordSentListener(this));
	}

	private EditText phoneInput;

	@Override
	public void onClick(View view) {
		String account;
		switch (view.getId()) {
		case R.id.user_register:
			account = phoneInput.getText().toString();
			if (!AppUtils.isPhoneNumber(account)) {
				// An invalid number only shakes the field and shows the hint; no request is sent.
				showShakeError(phoneInput, R.string.findpwdhint);
				break;
			}

			if (!AppUtils.isNetworkConnected()) {
				showNoNetDialog(false);
				break;
			}
			showProgressDialog("", getResString(R.string.request_pro), true);
			startPageEvent("password", "find");
			FindPasswordCallback callback = new FindPasswordCallback(this, account);
			ServerConnector connector = new ServerConnector(this, callback);
			connector.connect();
			break;
		case R.id.user_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_password);
		setTitleBar(R.string.findpassword, true);
		phoneInput = (EditText) findViewById(R.id.user_register_phone);
		findViewById(R.id.user_register).setOnClickListener(this);
		findViewById(R.id.user_cancel).setOnClickListener(this);
		// Prefills the field with the phone stored in AppConfig, or else the number read from the
		// device; when both are null, the field gets focus and the keyboard opens.
		String defaultPhone = AppConfig.getInstance().phone != null ? AppConfig.getInstance().phone
				: AppUtils.getPhoneNumber(this);
		if (defaultPhone == null) {
			phoneInput.requestFocus();
			AppUtils.showKeyboard(phoneInput);
		} else {
			phoneInput.setText(defaultPhone);
			phoneInput.setSelection(phoneInput.length());
		}
		initRegisterLogin();
	}
}
