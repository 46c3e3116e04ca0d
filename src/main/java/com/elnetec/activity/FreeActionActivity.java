/*
 * Shows offer text from the "msg" extra, falling back to a fixed message when it is absent;
 * newlines become <br> so that Html.fromHtml keeps them. An optional "title" extra fills a remark
 * box that stays hidden when empty, and the recharge button is handled by FreeActionClickListener.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetec.social.R;

public class FreeActionActivity extends BaseActivity {
	@Override
	public final int getTitleRes() {
		return R.string.setfree;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_freeaction);
		setTitleBar(R.string.setfree, true);
		String action = getIntent().getStringExtra("msg");
		String title = getIntent().getStringExtra("title");

		if (action == null) {
			action = "暂无优惠信息";
		}
		((TextView) findViewById(R.id.tvContent)).setText(Html.fromHtml(action.replaceAll("\n", "<br>")));

		TextView remarkText = (TextView) findViewById(R.id.zhushi);
		LinearLayout remark = (LinearLayout) findViewById(R.id.remark);
		if (!TextUtils.isEmpty(title)) {
			remark.setVisibility(View.VISIBLE);
			remarkText.setText(title);
		} else
			remark.setVisibility(View.GONE);
		findViewById(R.id.btn_recharge).setOnClickListener(new FreeActionClickListener(this));
	}
}
