/*
 * Shows the first notice the store returns for category "公告" and the current uid, asking for at
 * most one. When there is none, the layout stays as inflated. The notice's action is read as a
 * class name in com.elnetec.activity. When that class loads, a button with the notice's button
 * text becomes visible and opens it through NavigateClickListener.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnetec.ads.MessageStore;
import com.elnetec.message.MessageItem;
import com.elnetec.social.R;
import com.ixrozo.extralib.config.AppConfig;

import java.util.List;

/**
 * The newest notice; when it names a screen of the app, a button goes there.
 */
public class NoticeActivity extends BaseActivity {

	@Override
	public final int getTitleRes() {
		return R.string.title_notice;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notice);
		setTitleBar(R.string.title_notice, true);
		List notices = MessageStore.getInstance().queryByCategory(AppConfig.getInstance().uid, "公告", 1);
		if (notices.size() == 0) {
			return;
		}
		MessageItem notice = (MessageItem) notices.get(0);
		((TextView) findViewById(R.id.tvTitle)).setText(notice.getTitle());
		((TextView) findViewById(R.id.tvContent)).setText(notice.getContent());
		try {
			// Any failure here, such as no class of that name, leaves the button as the layout set
			// it, with no message.
			Class target = Class.forName("com.elnetec.activity." + notice.getAction());
			Button button = (Button) findViewById(R.id.bt_action);
			button.setText(notice.getButtonText());
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new NavigateClickListener(this, target));
		} catch (Exception e) {
		}
	}
}
