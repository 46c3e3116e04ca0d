/*
 * Checks a change-password form and, when all three fields pass, starts a ChangePasswordTask for
 * the account. onCreate attaches a PasswordTextWatcher to each field, a PasswordToggleListener to
 * the show-password row and a PasswordVisibilityListener to its checkbox. onClick checks the
 * fields from top to bottom and stops at the first failure, shaking that field. A "password" extra
 * pre-fills the current password, hides the forgot link and moves focus to the new password.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.config.AppConfig;

public class PasswordSetActivity extends BaseRLActivity implements View.OnClickListener {

	EditText currentPassword;
	EditText newPassword;
	EditText confirmPassword;

	private String username;

	@Override
	public final int getTitleRes() {

		return R.string.pwdsettitle;
	}

	@Override
	protected final void onRegistFailed(String msg) {
		dismissProgressDialog();
		showSimpleDialog(msg);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.user_forget_passsword:
			// finish() runs before the recovery screen starts, so this screen is not left on the
			// back stack.
			finish();
			startActivityByClass(FindPasswordActivity.class);
			break;
		case R.id.btn_passwordset:
			int resId = 0;
			// 1、原密码
			String opwd = currentPassword.getText().toString().trim();
			// Both password fields follow one rule: empty gets its own message, and 1 to 5
			// characters after trimming gets the too-short message. For example, " 12345 " trims
			// to length 5 and fails.
			if (opwd.length() < 6) {
				resId = opwd.length() == 0 ? R.string.pwdset2 : R.string.pwdshort;
				showShakeError(currentPassword, resId);
				return;
			}

			// 2、新密码
			String npwd = newPassword.getText().toString().trim();
			if (npwd.length() < 6) {
				resId = npwd.length() == 0 ? R.string.pwdset33 : R.string.pwdshort;
				showShakeError(newPassword, resId);
				return;
			}

			// 3、确认
			String cpwd = confirmPassword.getText().toString().trim();
			// Only emptiness is checked here. Length is covered by the equality check below,
			// because npwd has already passed the 6-character minimum.
			if (cpwd.length() == 0) {
				showShakeError(confirmPassword, R.string.pwdset7);
				return;

			}

			if (!cpwd.equals(npwd)) {

				showShakeError(confirmPassword, R.string.pwdrepeterror);
				return;
			}
			
			if(AppUtils.isNetworkConnected()){
				startPageEvent("password", "reset");
				// Falls back to the configured uid when no "username" extra was passed.
				String account = this.username!=null?this.username:AppConfig.getInstance().uid;
				// cpwd is passed as the new password; it equals npwd at this point.
				ChangePasswordTask pwdtask = new ChangePasswordTask(this, opwd,cpwd,account);
				pwdtask.execute("");
			}else{
				showNoNetDialog(false);
			}
			break;

		}
	}


	TextWatcher textWatcher = new PasswordTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_passwordset);
		setTitleBar(getTitleRes(), true);

		String password = getIntent().getStringExtra("password");
		this.username = getIntent().getStringExtra("username");
		TextView forgotText = (TextView) findViewById(R.id.user_forget_passsword);
		forgotText.setOnClickListener(this);
		// The forgot-password link shows only when no current password came with the intent.
		forgotText.setVisibility(password == null ? View.VISIBLE : View.GONE);

		currentPassword = (EditText) findViewById(R.id.et_password);
		currentPassword.setText(password);
		currentPassword.addTextChangedListener(new PasswordTextWatcher(this, currentPassword));

		newPassword = (EditText) findViewById(R.id.et_passwordnew);
		if(password!=null)
		newPassword.requestFocus();
		
		newPassword.addTextChangedListener(new PasswordTextWatcher(this, newPassword));

		confirmPassword = (EditText) findViewById(R.id.et_passwordsure);

		confirmPassword.addTextChangedListener(new PasswordTextWatcher(this, confirmPassword));

		CheckBox showPwdCheckBox = (CheckBox) findViewById(R.id.cb_showpwd);
		View showPwdLayout = findViewById(R.id.lin_showpwd);
		showPwdLayout.setOnClickListener(new PasswordToggleListener(this, showPwdCheckBox));
		
		showPwdCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		findViewById(R.id.btn_passwordset).setOnClickListener(this);
	}
}
