/*
 * Shows the about screen: the app version, a service call button, text copied to the clipboard and
 * two help links, all handled by one click handler. A hidden server row counts taps. From the
 * fifth tap on, it clears the user preferences and the saved username, flips a stored server flag
 * and kills the process.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Loaded from the "Server.choose" default preference in onCreate, defaulting to true when the
     * key is absent. The fifth-tap handler writes its negation back.
     */
    private boolean serverChoose;

    @Override
    public final int getTitleRes()
    {
        return R.string.about_tl;
    }

    /**
     * Taps on the server row since this activity was created. It is never reset, so it only grows
     * until the process exits.
     */
    private int clickCount;

    @Override
    public void onClick(final View v)
    {

        switch (v.getId())
        {
            case R.id.llyt_server:
                // five taps toggle the server choice and exit the app
                clickCount++;
                if (clickCount >= 5)
                {
                    // The user preferences and saved username are wiped before the flag flips and
                    // exitApp kills the process, so the next launch starts without them.
                    AppUtils.getUserPrefs(AboutActivity.this).edit().clear().commit();
                    AppUtils.getDefaultPrefs(AboutActivity.this).edit().remove("username").commit();
                    AppUtils.getDefaultPrefs(AboutActivity.this).edit().putBoolean("Server.choose", !serverChoose).commit();
                    exitApp();
                }
                Log.w("AboutActivity", ">>>>>>>>>>>>>>> exit time:" + clickCount);
                break;
            case R.id.iv_call:
                AppUtils.callService(this);
                break;
            case R.id.tv_copy:
                showToast("已复制到您的剪切板中");
                // Uses the older android.text ClipboardManager; setText replaces the current clip
                // with the fixed number shown in the toast above.
                final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText("800000000");
                break;
            case R.id.tv_attention:
                AppUtils.openUrl(this, getResString(R.string.help_sinac));
                break;
            case R.id.tv_lis:
                AppUtils.openUrl(this, getResString(R.string.help_tencentc));
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);
        setTitleBar(R.string.about_tl, true);
        final TextView txtVersion = (TextView) findViewById(R.id.txt_version);
        txtVersion.setText("多聊 " + AppUtils.getAppVersion(this));
        findViewById(R.id.iv_call).setOnClickListener(this);
        findViewById(R.id.tv_lis).setOnClickListener(this);
        findViewById(R.id.tv_attention).setOnClickListener(this);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        // When the flag is true the server text is made INVISIBLE, keeping its space. This
        // includes the first run, when the key is absent.
        serverChoose = AppUtils.getDefaultPrefs(this).getBoolean("Server.choose", true);
        final TextView tvServer = (TextView) findViewById(R.id.tv_server);
        tvServer.setText("http://wap.service.example");
        findViewById(R.id.tv_server).setVisibility(serverChoose ? View.INVISIBLE : View.VISIBLE);
        // The listener sits on the row, so taps are counted whether or not the text inside is
        // visible.
        findViewById(R.id.llyt_server).setOnClickListener(this);
    }

}
