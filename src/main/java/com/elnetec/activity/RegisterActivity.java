/*
 * Registers an account from a phone number. onCreate prefills the number from the saved config or
 * the device, and the "canLogin" extra decides whether the back button or the login link shows.
 * onClick validates the number, checks the network and calls startRegist. The results come back
 * through the four callback overrides, each of which first closes the progress dialog, and parsed
 * credentials go straight to doLogin. A default-prefs flag set on the first attempt turns on the
 * ad view for later visits.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.config.AppConfig;

// 注册界面
public class RegisterActivity extends BaseRLActivity implements
        View.OnClickListener {
    private EditText phoneInput;
    Button registerButton;

    @Override
    public final int getTitleRes() {
        return R.string.regist_title;
    }

    @Override
    protected final void onAccountParsed(String username, String password) {
        dismissProgressDialog();
        // Credentials returned by registration are used to log in at once with login type
        // "normal".
        doLogin(username, password, "normal");
    }

    @Override
    protected final void onRegistSucceeded(String message) {
        dismissProgressDialog();
        showSimpleDialog(message);
    }

    @Override
    protected final void onRegistFailed(String message) {
        dismissProgressDialog();
        showSimpleDialog(message);
    }

    @Override
    protected final void onTimeout() {
        dismissProgressDialog();
        showSimpleDialog("注册失败, 请重试");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);

        // Defaults to false, so without the extra the title bar gets a back button and the login
        // link is hidden.
        boolean canLogin = getIntent().getBooleanExtra("canLogin", false);
        setTitleBar(R.string.regist_title, !canLogin);

        phoneInput = (EditText) findViewById(R.id.user_register_phone);
        registerButton = (Button) findViewById(R.id.user_register);
        registerButton.setOnClickListener(this);

        String phone = AppConfig.getInstance().phone;
        // The saved phone wins; the device number is only looked up when the config has none.
        if (phone == null) {
            phone = AppUtils.getPhoneNumber(this);
        }

        // With no number available, focus and the keyboard go to the empty input.
        if (phone == null) {
            phoneInput.requestFocus();
            AppUtils.showKeyboard(phoneInput);
        } else {
            phoneInput.setText(phone);
            // Puts the cursor after the prefilled number.
            phoneInput.setSelection(phoneInput.length());
        }

        if (!canLogin) {
            findViewById(R.id.tv_login).setVisibility(View.GONE);
        }

        findViewById(R.id.tv_login).setOnClickListener(this);

        findViewById(R.id.adsView).setVisibility(View.GONE);
        // The flag defaults to true, so ads show only after onClick has stored false during an
        // earlier registration attempt.
        if (!AppUtils.getDefaultPrefs(this).getBoolean(
                "com.ixrozo.first.regist", true)) {
            findViewById(R.id.adsView).setVisibility(View.VISIBLE);
            loadDefaultAds();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_register:
                String phone = phoneInput.getText().toString();
                if (!AppUtils.isPhoneNumber(phone)) {
                    showShakeError(phoneInput, R.string.findpwdhint);
                    break;
                }

                AppUtils.hideKeyboard(phoneInput);

                if (!AppUtils.isNetworkConnected()) {
                    showNoNetDialog(false);
                    break;
                }

                showProgressDialog("", "正在注册帐号...", false);
                startRegist(phone);

                // Stored right after startRegist is called, whatever the registration's outcome.
                AppUtils.getDefaultPrefs(this).edit()
                        .putBoolean("com.ixrozo.first.regist", false)
                        .commit();
                break;

            case R.id.tv_login:
                // Finishing first keeps this screen out of the back stack behind the login screen.
                finish();
                startActivityByClass(LoginActivity.class);
        }
    }
}
