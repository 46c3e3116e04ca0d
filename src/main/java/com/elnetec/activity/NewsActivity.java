/*
 * Builds the message centre from one summary item per category for the current uid, inflating a
 * row for each into a LinearLayout. The AdCache started in onCreate fetches category icons and
 * reports through NewsHandler. updateView puts the cached icons on the rows, matching each by the
 * category stored as its icon's tag. A NewsReceiver listens for "cn.tallk.notice.center" while the
 * screen lives. Each row's tag is its index in groups, which onClick uses to open that category.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetec.ads.AdCache;
import com.elnetec.ads.MessageStore;
import com.elnetec.message.MessageItem;
import com.elnetec.social.R;
import com.ixrozo.extralib.config.AppConfig;

import java.util.List;

/**
 * The message centre: one row per category with its icon, newest message and unread badge. A
 * tap opens the category.
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener {

	private List groups;
	private LinearLayout listLayout;
	private AdCache imageLoader;
	/**
	 * Both objects are created with this before onCreate runs, but they are only wired up there.
	 */
	private Handler imageHandler = new NewsHandler(this);
	private NewsReceiver receiver = new NewsReceiver(this);

	@Override
	public final int getTitleRes() {
		return R.string.title_news;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news);
		setTitleBar(R.string.title_news, true);
		listLayout = (LinearLayout) findViewById(R.id.llyt_news);
		imageLoader = new AdCache(this, "QueryNewsImg", imageHandler, "News");
		imageLoader.startUpdate();
		refreshList();
		registerReceiver(receiver, new IntentFilter("cn.tallk.notice.center"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	final void refreshList() {
		String account = AppConfig.getInstance().uid;
		groups = MessageStore.getInstance().queryGroupSummaries(account);
		// Old rows are removed first, so every call rebuilds the whole list.
		listLayout.removeAllViews();
		for (int i = 0; i < groups.size(); i++) {
			MessageItem item = (MessageItem) groups.get(i);
			View itemView = LinearLayout.inflate(this, R.layout.include_news_item, null);
			((TextView) itemView.findViewById(R.id.tv_type)).setText(item.getCategory());
			((TextView) itemView.findViewById(R.id.tv_content)).setText(item.getPayload());
			((TextView) itemView.findViewById(R.id.tv_time)).setText(item.getTimeText());
			// Only the badge's visibility is set here, from the unread "center" count of this
			// category; its text is not changed.
			int count = MessageStore.getInstance().countUnreadInCategory(account, item.getCategory(), "center");
			itemView.findViewById(R.id.tv_message_count).setVisibility(count == 0 ? View.GONE : View.VISIBLE);
			// updateView looks up the cached icon by this category tag.
			itemView.findViewById(R.id.iv_icon).setTag(item.getCategory());
			// onClick reads this index back to find the item in groups, so groups and the rows
			// must be rebuilt together.
			itemView.setTag(i);
			itemView.setOnClickListener(this);
			listLayout.addView(itemView);
		}
		// The empty tip shows only when the store returns no categories.
		findViewById(R.id.none_tips).setVisibility(groups.size() == 0 ? View.VISIBLE : View.GONE);
		// Icons already cached appear at once; any others keep the layout's image until the next
		// call.
		updateView();
	}

	/**
	 * Puts the cached category icons on the rows.
	 */
	final void updateView() {
		for (int i = 0; i < listLayout.getChildCount(); i++) {
			ImageView icon = (ImageView) listLayout.getChildAt(i).findViewById(R.id.iv_icon);
			Bitmap bitmap = imageLoader.findImage((String) icon.getTag());
			// A missing bitmap leaves the icon as it was, so a later call can fill it.
			if (bitmap != null) {
				icon.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the boxed index set in refreshList; it is valid as long as groups has not
		// been reassigned since.
		MessageItem item = (MessageItem) groups.get((Integer) v.getTag());
		Intent intent = new Intent(this, MessageActivity.class);
		intent.putExtra("category", item.getCategory());
		startActivityWithAnim(intent);
	}
}
