/*
 * Shows one offer message, passed as a serializable MessageItem in the "data" extra, and finishes
 * at once if it is missing. Opening the message sets its state to "1", and the screen then fills
 * the title, date range and content. An image saved earlier in app storage as "news_" plus the
 * message id is decoded and shown. A launchable item also gets an action button.
 */
package com.elnetec.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetec.message.MessageItem;
import com.elnetec.social.R;

import java.io.InputStream;

public class FreeDetailActivity extends BaseActivity implements View.OnClickListener {

	private Bitmap loadLocalBitmap(String fileName) {
		Bitmap bitmap = null;
		try {
			boolean exist = getFileStreamPath(fileName).exists();
			if (exist) {
				InputStream fis = openFileInput(fileName);
				if (fis != null) {
					// Reads the whole file in one read sized by available(); a missing file or any
					// exception returns null and is only logged.
					byte[] buffer = new byte[fis.available()];
					fis.read(buffer);
					fis.close();
					bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
				}
			}
		} catch (Exception e) {
			Log.e("FreeDetailActivity", "getLocalBitmap (" + fileName + ") Exception:" + e.getMessage());
		}
		return bitmap;
	}

	private MessageItem newsItem;

	@Override
	public final int getTitleRes() {
		return R.string.freedetail;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_action:
			open(this, (String) v.getTag());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_freedetail);
		setTitleBar(R.string.freedetail, true);
		newsItem = (MessageItem) getIntent().getSerializableExtra("data");
		if (newsItem == null) {
			finish();
			return;
		}
		int id = newsItem.getRowId();
		// A row id of -1 means the item has no row of its own, so the state is set for every
		// message of its account and category instead, and no notification is cancelled.
		if (id != -1) {
			com.elnetec.ads.MessageStore.getInstance().updateStateById(id, "1");
			com.elnetec.ads.NotificationHelper.cancelNotification(this, newsItem.getMessageId());
		} else {
			com.elnetec.ads.MessageStore.getInstance().updateStateByCategory(newsItem.getAccount(),
					newsItem.getCategory(), "1");
		}
		ImageView imageView = (ImageView) findViewById(R.id.iv_msg);
		TextView title = (TextView) findViewById(R.id.tvTitle);
		TextView date = (TextView) findViewById(R.id.tvDate);
		TextView content = (TextView) findViewById(R.id.tvContent);
		String fileName = "news_" + newsItem.getMessageId();
		Bitmap bitmap = loadLocalBitmap(fileName);
		imageView.setImageBitmap(bitmap);
		title.setText(newsItem.getTitle());
		date.setText("活动时间：" + newsItem.getDateRange());
		content.setText(newsItem.getContent());
		// Only launchable items show the action button; for other items it is left as the layout
		// defines it.
		if (newsItem.isLaunchable()) {
			Button button = (Button) findViewById(R.id.bt_action);
			// The button label comes from getActionText and its tag from getAction. onClick passes the
			// tag to open.
			button.setText(newsItem.getActionText());
			button.setTag(newsItem.getAction());
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}
	}
}
