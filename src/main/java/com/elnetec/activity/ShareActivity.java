/*
 * Lets the user edit a promotional text and share it, with a link, to one of four social
 * platforms. onCreate loads the default text for the requested share type from ShareLoader,
 * falling back to a template filled with the user's uid. It also asks ShareLoader for share info,
 * with shareCallback as receiver. onClick maps the tapped button to a ShareSDK platform name and
 * passes the link, the current text and platformListener to ShareManager.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.elnetec.social.R;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.extralib.share.ShareCallback;
import com.ixrozo.extralib.share.ShareLoader;
import com.ixrozo.share.core.ShareManager;

// 账户分享界面
public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentInput;
    private TextView awardView;
    TextView leaveFontsView;
    private String shareUrl;
    /**
     * The %s placeholder is filled with the user's uid when ShareLoader has no text for the share
     * type.
     */
    private final String shareTextTemplate = "多聊打长途低至5分钱/分钟，注册就送10分钟。http://wap.callapp.example/a%s";
    final int maxLength = 140;
    private TextWatcher textWatcher = new ShareTextWatcher(this);
    private ShareCallback shareCallback = new ShareResultCallback(this);
    private PlatformActionListener platformListener = new ShareActionListener(this);

    private void bindPlatformButtons() {
        int buttonIds[] = new int[]{R.id.v_qq, R.id.v_qzone, R.id.v_sina,
                R.id.v_tencent};
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Replaces the text and moves the cursor to its end, so typing continues after it.
     */
    final void setContentText(String text) {
        contentInput.setText(text);
        contentInput.setSelection(text.length());
    }

    @Override
    public final int getTitleRes() {
        return R.string.share_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share);
        leaveFontsView = (TextView) findViewById(R.id.tv_leave_fonts);
        contentInput = (EditText) findViewById(R.id.et_content);
        awardView = (TextView) findViewById(R.id.tv_award_info);
        setTitleBar(R.string.share_title, true);

        AppConfig config = AppConfig.getInstance();
        // ShareType defaults to 1 and DrawPosition to -100; the latter is sent to ShareLoader as a
        // string.
        int shareType = getIntent().getIntExtra("ShareType", 1);
        int drawPosition = getIntent().getIntExtra("DrawPosition", -100);

        String defaultText = ShareLoader.getShareText(shareType);
        if (defaultText == null) {
            defaultText = String.format(shareTextTemplate, config.uid);
        }

        // The watcher is registered before setContentText, so it also runs for the initial text.
        contentInput.addTextChangedListener(textWatcher);
        setContentText(defaultText);
        awardView.setText(Html.fromHtml(getString(R.string.share_pro)));
        // The shared link uses the same uid as the fallback text.
        shareUrl = "http://wap.callapp.example/a" + config.uid;

        ShareLoader.requestShareInfo(shareType, String.valueOf(drawPosition), shareCallback);
        bindPlatformButtons();
    }

    @Override
    public void onClick(View v) {
        String platform = null;
        switch (v.getId()) {
            case R.id.v_qq:
                platform = QQ.NAME;
                break;

            case R.id.v_qzone:
                platform = QZone.NAME;
                break;

            case R.id.v_sina:
                platform = SinaWeibo.NAME;
                break;

            case R.id.v_tencent:
                platform = TencentWeibo.NAME;
                break;
        }
        // The progress dialog is cancelable, so the user can dismiss it while the share runs.
        showProgressDialog("", "分享中...", true);
        ShareManager.share(this, this.shareUrl, contentInput.getText().toString(),
                platform, platformListener);
    }

    @Override
    protected void onResume() {
        // Any progress dialog left open by a share is closed whenever this screen resumes.
        dismissProgressDialog();
        super.onResume();
    }
}
