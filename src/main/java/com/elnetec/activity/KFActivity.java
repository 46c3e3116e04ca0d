/*
 * Customer-service screen with a call button, a button that copies a fixed number to the
 * clipboard, and link labels. The activity is the single click listener for all of them and
 * switches on the view id. Each link label opens its own displayed text as a URL.
 */
package com.elnetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;

public class KFActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public final int getTitleRes() {
		return R.string.service_name;
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.layout_kf_detail);
		setTitleBar(R.string.service_name, true);
		findViewById(R.id.btn_call).setOnClickListener(this);
		findViewById(R.id.btn_copy).setOnClickListener(this);
		findViewById(R.id.tv_weibo_tencent).setOnClickListener(this);
		findViewById(R.id.tv_weibo_sina).setOnClickListener(this);
		findViewById(R.id.tv_weibo_tencent).setOnClickListener(this);

		findViewById(R.id.tv_wap).setOnClickListener(this);
		findViewById(R.id.tv_web).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_call:
			AppUtils.callService(this);
			break;
		case R.id.btn_copy:
			showToast("已复制到您的剪切板中");
			// Uses the older android.text.ClipboardManager. setText replaces whatever the
			// clipboard held, and the toast is shown before the copy.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText("800000000");

			break;
		case R.id.tv_weibo_tencent:
		case R.id.tv_weibo_sina:
		case R.id.tv_wap:
		case R.id.tv_web:
			// The label's visible text is what gets opened, so editing a label in the layout also
			// changes where it leads.
			AppUtils.openUrl(this, ((TextView) view).getText().toString());
			break;
		}

	}
}
