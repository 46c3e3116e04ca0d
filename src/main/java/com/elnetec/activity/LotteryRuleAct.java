package com.elnetec.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetec.social.R;
import com.ixrozo.lib.ApiClient;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The rules of the running lottery: a banner and a text, both kept under the lottery's key
 * (default pref "drawing").
 */
public class LotteryRuleAct extends BaseActivity {
	String bannerPath;
	String contentText;
	ImageView bannerView;
	TextView contentView;

	/**
	 * Runs on the task's worker thread. The banner is fetched once per key; bannerPath then holds
	 * the local file.
	 */
	final void saveImage(String url, String key) throws IOException {
		File file = getFileStreamPath("lottery_rule" + key);
		if (!file.exists()) {
			byte[] data = ApiClient.httpGet(url);
			if (data == null) {
				return;
			}
			OutputStream out = openFileOutput(file.getName(), MODE_PRIVATE);
			out.write(data);
			out.close();
		}
		bannerPath = file.getPath();
	}

	final void saveText(String text, String key) {
		contentText = text;
	}

	final Bitmap decodeBanner(String path) {
		return BitmapFactory.decodeFile(path);
	}

	@Override
	public final int getTitleRes() {
		return R.string.lottery_rule;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lottery_rule);
		setTitleBar(R.string.lottery_rule, true);
		bannerView = (ImageView) findViewById(R.id.iv_banner);
		contentView = (TextView) findViewById(R.id.tv_rule_content);
		showProgressDialog("", "正在连接服务器...", true);
		startPageEvent("lottery", "rule");
		new LotteryRuleTask(this).execute();
	}
}
