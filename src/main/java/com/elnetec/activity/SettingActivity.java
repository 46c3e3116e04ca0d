/*
 * Settings menu: onCreate attaches this activity as click listener to every view id in settingIds.
 * onClick routes each tap to its screen, a web page, an update check, a logout through the login
 * screen or an exit confirmation dialog.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.MessageDialog;
import com.ixrozo.extralib.config.AppConfig;

// 设置界面
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each id listed here gets this activity as its click listener in onCreate.
     */
    static final int settingIds[] = new int[]{R.id.setbackup, R.id.findpwd, R.id.setpassword, R.id.setrebind, R.id.setcomset,
            R.id.set_explain, R.id.sethelp, R.id.setfeedback, R.id.setuprage, R.id.setAbout, R.id.setlogout,
            R.id.btn_exit, R.id.setwap};

    @Override
    public final int getTitleRes() {
        return R.string.setset;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tab_setting);
        setTitleBar(R.string.setset, true);

        final int len = settingIds.length;
        for (int i = 0; i < len; i++) {
            findViewById(settingIds[i]).setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.findpwd:
                startActivityByClass(FindPasswordActivity.class);
                break;

            case R.id.setpassword:
                startActivityByClass(PasswordSetActivity.class);
                break;
            case R.id.setrebind:
                startActivityByClass(RebindActivity.class);
                break;
            case R.id.setcomset:
                startActivityByClass(ComSetActivity.class);
                break;
            case R.id.set_explain:
                // The fees explanation is a page bundled in the app's assets, opened in the in-app
                // web view.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "资费说明");
                intent.putExtra("url",
                        "file:///android_asset/explain.html");
                startActivityWithAnim(intent);
                break;
            case R.id.sethelp:
                startActivityByClass(HelpActivity.class);
                break;
            case R.id.setfeedback:
                AppConfig config = AppConfig.getInstance();
                // The feedback page URL carries the app version and the user's uid as query
                // parameters and is opened through AppUtils.openUrl.
                String feedbackUrl = "http://support.callapp.example:8080/feedback/list.action?feedback.productId=kc&feedback.clientVer="
                        + AppUtils.getAppVersion(this)
                        + "&feedback.uid="
                        + config.uid + "&feedback.info=aboutkcandroid";
                AppUtils.openUrl(this, feedbackUrl);
                break;
            case R.id.setuprage:
                // The update check runs only with a network; otherwise the no-network dialog
                // shows.
                if (!AppUtils.isNetworkConnected()) {
                    showNoNetDialog(false);
                    break;
                }
                checkUpdate(this);
                break;
            case R.id.setwap:
                AppUtils.openUrl(this, getResString(R.string.help_wapc));
                break;
            case R.id.setAbout:
                startActivityByClass(AboutActivity.class);
                break;
            case R.id.setlogout:
                Intent i = new Intent(this, LoginActivity.class);
                // Logout is handed to the login screen, which gets the logout string id and
                // permission to offer registration.
                i.putExtra("logout", R.string.setlogout);
                i.putExtra("canRegist", true);
                startActivityWithAnim(i);
                break;
            case R.id.btn_exit:
                // Exit asks for confirmation: the cancel label goes on the confirm button and OK
                // in the extra button list, and ClearCacheDialogListener handles the choice; a
                // page event is logged when the dialog opens.
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage("\n确认退出吗？\n");
                dialog.setConfirmButton(R.string.comm_cancel);
                dialog.setButtons(new int[]{R.string.comm_ok});
                startPageEvent("logout", "exit");
                dialog.setOnButtonClickListener(new ClearCacheDialogListener(this));
                dialog.show();
        }

    }
}
