/*
 * Settings screen with two preference-backed checkboxes and a row that opens RebindActivity. The
 * bound phone number is read from AppConfig and shown again on every resume.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.config.AppConfig;

public class ComSetActivity extends BaseActivity implements View.OnClickListener {

	private TextView rebindText;

	@Override
	public final int getTitleRes() {
		return R.string.setcomset;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_com_set);
		setTitleBar(R.string.setcomset, true);

		rebindText = (TextView) findViewById(R.id.tv_rebind);
		View rebind=findViewById(R.id.setrebind);
		rebind.setOnClickListener(this);

		/* 是否开键音 */
		CheckBox openSound = (CheckBox) findViewById(R.id.cb_sound);
		openSound.setChecked(AppUtils.getDefaultPrefs(this)
				.getBoolean("openKeyVoice", false));
		openSound.setOnCheckedChangeListener(new KeyVoiceCheckListener(this));

		/* 是否自动挂断 */
		CheckBox autoHandup = (CheckBox) findViewById(R.id.cb_auto_handup);
		// The default of true matches what CallingActivity reads for the same "auto.handup" key,
		// so both screens agree until the user changes it.
		autoHandup.setChecked(AppUtils.getDefaultPrefs(this).getBoolean(
				"auto.handup", true));
		autoHandup.setOnCheckedChangeListener(new AutoHandupCheckListener(this));

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.setrebind) {
			startActivityByClass(RebindActivity.class);
		}
	}

	/**
	 * Refreshing here shows a number changed in RebindActivity once the user comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		String num = AppConfig.getInstance().phone;
		rebindText.setText(num);
	}
}
