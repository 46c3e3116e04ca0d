/*
 * First rebind screen: shows the account id and current phone from AppConfig, asks the server to
 * send a code to the old phone, and sends the typed code for verification. Both requests share one
 * RebindFirstCallback, which reads the activity and getCodeButton fields. Those fields are set in
 * onCreateView, before the click listeners that start the requests are attached.
 */
package com.elnetec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnetec.activity.BaseActivity;
import com.elnetec.social.R;
import com.elnetec.view.ClearEditText;
import com.ixrozo.extralib.api.RebindApi;
import com.ixrozo.extralib.api.RequestCallback;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.extralib.view.GetCodeButton;

/**
 * 换绑第一个界面。
 */
public class RebindFirstFragment extends Fragment implements OnClickListener {

	private TextView kcidText;
	private TextView phoneText;
	GetCodeButton getCodeButton;
	private ClearEditText codeInput;
	private View nextButton;
	BaseActivity activity;

	/**
	 * One callback serves both the code request and the verification; which of its methods the API
	 * calls decides what happens.
	 */
	private RequestCallback codeCallback = new RebindFirstCallback(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gcb_get_code:
			// 获取验证码。
			RebindApi.requestOldPhoneCode(codeCallback);
			break;
		case R.id.v_next:
			// An empty code is reported on the field itself, and no request is sent.
			if (codeInput.getText().toString().length() == 0) {
				// 验证码不能为空。
				codeInput.setError(getString(R.string.rebind_error_input_code));
			} else {
				RebindApi.verifyOldPhoneCode(codeInput.getText().toString(), codeCallback);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_rebind_first, container,
				false);
		kcidText = (TextView) root.findViewById(R.id.tv_kcid);
		phoneText = (TextView) root.findViewById(R.id.tv_phone);
		codeInput = (ClearEditText) root.findViewById(R.id.cet_code);
		getCodeButton = (GetCodeButton) root.findViewById(R.id.gcb_get_code);
		nextButton = root.findViewById(R.id.v_next);

		AppConfig appConfig = AppConfig.getInstance();
		kcidText.setText(getString(R.string.rebind_kcid) + appConfig.uid);
		phoneText.setText(getString(R.string.rebind_oldphone) + appConfig.phone);

		activity = (BaseActivity) getActivity();

		// 绑定按钮事件
		getCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		return root;
	}

	@Override
	public void onDestroy() {
		// Stops any countdown still running when the fragment is destroyed.
		getCodeButton.stopCountdown();
		super.onDestroy();
	}
}
