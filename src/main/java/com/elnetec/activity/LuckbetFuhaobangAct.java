/*
 * Shows a rank list in a ListView backed by FuhaobangAdapter, whose data FuhaobangSortTask loads
 * while a connecting dialog is up. LuckbetActivity opens this screen with request code 1 and
 * reloads its winners when the screen closes.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;

import org.json.JSONArray;

public class LuckbetFuhaobangAct extends BaseActivity {
	FuhaobangAdapter rankAdapter;
	JSONArray rankJson = null;
	private ListView rankList;
	private ImageView backButton;

	public LuckbetFuhaobangAct() {
	}

	@Override
	public final int getTitleRes() {
		return R.string.fuhaobang;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_fuhaobang);
		this.setTitleBar(R.string.fuhaobang, true);
		this.rankList = (ListView) this.findViewById(R.id.lv_fuhaobang);
		this.backButton = (ImageView) this.findViewById(R.id.iv_title_back);

		this.backButton.setOnClickListener(new FuhaobangBackClickListener(this));
		// Without a network only a message appears. The adapter is never set and no task runs, so
		// the list stays empty.
		if (!AppUtils.isNetworkConnected()) {
			this.showSimpleDialog(this.getResString(R.string.noNet));
		} else {
			this.rankAdapter = new FuhaobangAdapter(this);
			this.rankList.setAdapter(this.rankAdapter);
			this.showProgressDialog("", "正在连接服务器", true);
			this.startPageEvent("luckbet", "record");

			// The task gets this activity and is started only after the adapter is attached to the
			// list.
			new FuhaobangSortTask(this).execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes at once and still passes the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
