/*
 * Login screen. It checks that the phone number and password are non-empty after trimming, then
 * checks connectivity, then opens a progress dialog and calls the inherited doLogin with mode
 * "normal". The phone field is prefilled from the saved "phone" default pref, or from the device
 * number when that pref is empty, and focus goes to whichever field still needs input. Intent
 * extras choose the title string ("logout") and whether the register row appears ("canRegist").
 * Both registration hooks close the dialog; success opens RegisterActivity and failure shows the
 * message.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;

public class LoginActivity extends BaseRLActivity implements View.OnClickListener {

	private EditText phoneInput;
	private EditText passwordInput;
	private TextView registerLink;
	@Override
	public final int getTitleRes() {
		return R.string.title_login;
	}

	@Override
	protected final void onRegistSucceeded(String message) {
		dismissProgressDialog();
		startActivityByClass(RegisterActivity.class);
	}

	@Override
	protected final void onRegistFailed(String msg) {
		dismissProgressDialog();
		showSimpleDialog(msg);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_login:
			// Because input is trimmed, a value of only spaces counts as empty and shakes the
			// field.
			String phone = phoneInput.getText().toString().trim();
			if (phone.length() == 0) {
				showShakeError(phoneInput, R.string.loginpro1);
				return;
			}

			String pwd = passwordInput.getText().toString().trim();
			if (pwd.length() == 0) {
				showShakeError(passwordInput, R.string.loginpro2);
				return;
			}

			// Connectivity is checked after local validation but before the dialog opens, so being
			// offline never leaves a progress dialog showing.
			if (!AppUtils.isNetworkConnected()) {
				showNoNetDialog(false);
				return;
			}
			showProgressDialog("", "登录中...", false);
			doLogin(phone, pwd, "normal");
			break;
		case R.id.user_forget_passsword:
			startActivityByClass(FindPasswordActivity.class);
			break;
		case R.id.tv_regist:
			startActivityByClass(RegisterActivity.class);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.layout_login);
		// The "logout" extra carries a string resource id for the title; without it the title is
		// R.string.login.
		setTitleBar(getIntent().getIntExtra("logout", R.string.login), true);
		boolean canRegist = getIntent().getBooleanExtra("canRegist", true);
		findViewById(R.id.iv_title_back).setVisibility(View.GONE);
		registerLink = (TextView) findViewById(R.id.tv_regist);
		AppUtils.underline(registerLink);

		findViewById(R.id.tv_regist).setOnClickListener(this);
		// With canRegist false, the whole register row is hidden, not just the link.
		findViewById(R.id.llyt_regist).setVisibility(canRegist?View.VISIBLE:View.GONE);
		findViewById(R.id.user_login).setOnClickListener(this);
		findViewById(R.id.user_forget_passsword)
				.setOnClickListener(this);
		phoneInput = (EditText) findViewById(R.id.user_login_name);
		passwordInput = (EditText) findViewById(R.id.user_login_pwd);
		String phone = AppUtils.getDefaultPrefs(this).getString("phone",null);
		// A missing or empty saved phone falls back to the number read from the device.
		if(phone !=null && phone.length()>0){
			phoneInput.setText(phone);
		}else{
			phoneInput.setText(AppUtils.getPhoneNumber(this));
		}
		// Focus goes to the phone field when it is still blank, otherwise straight to the
		// password.
		if (phoneInput.getText().length() == 0) {
			phoneInput.requestFocus();
		} else {
			passwordInput.requestFocus();
		}
	}

}
