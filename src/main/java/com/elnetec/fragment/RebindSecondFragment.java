/*
 * Second rebind screen: the user enters a new phone number, requests a code for it, then confirms
 * the binding. Both actions first check the number with validatePhone. Binding also needs a
 * non-empty code, and it goes through a confirmation dialog whose BindConfirmListener sends the
 * request. phoneInput, codeInput, getCodeButton, activity and codeCallback are package-visible
 * because that listener and RebindSecondCallback read them.
 */
package com.elnetec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.elnetec.activity.BaseActivity;
import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.ClearEditText;
import com.elnetec.view.MessageDialog;
import com.ixrozo.extralib.api.RebindApi;
import com.ixrozo.extralib.api.RequestCallback;
import com.ixrozo.extralib.view.GetCodeButton;

/**
 * 换绑第二个界面。
 */
public class RebindSecondFragment extends Fragment implements OnClickListener {

	ClearEditText phoneInput;
	ClearEditText codeInput;
	GetCodeButton getCodeButton;
	private View bindButton;

	BaseActivity activity;

	RequestCallback codeCallback = new RebindSecondCallback(this);

	/**
	 * Returns true only for a non-empty number that AppUtils.isPhoneNumber accepts; otherwise it
	 * sets an error on the phone field, with a separate message for the empty case.
	 */
	private boolean validatePhone() {
		boolean canContinue = false;
		String newPhone = phoneInput.getText().toString();
		if (newPhone.length() == 0) {
			phoneInput.setError(getString(R.string.rebind_error_input_phone));
		} else if (!AppUtils.isPhoneNumber(newPhone)) {
			phoneInput.setError(getString(R.string.rebind_error_phone));
		} else {
			canContinue = true;
		}
		return canContinue;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gcb_get_code:
			// 获取验证码。要做好检查。
			if (validatePhone()) {
				RebindApi.requestNewPhoneCode(phoneInput.getText().toString(), codeCallback);
			}
			break;
		case R.id.v_bind:
			// 绑定，要做好检查。
			if (validatePhone()) {

				// Checked only after the phone passes, so an invalid phone shows just the phone
				// error and leaves the code field unchecked.
				if (codeInput.getText().length() == 0) {
					codeInput.setError(getString(R.string.rebind_error_input_code));
				} else {
					MessageDialog dialog = new MessageDialog(activity);
					dialog.setTitle(R.string.comm_pro);
					dialog.setMessage(R.string.rebind_dl_bind_notice);
					// Continue goes in the button list and cancel becomes the confirm button;
					// BindConfirmListener sends the bind request only for index 1.
					dialog.setButtons(new int[] { R.string.rebind_dl_btn_continue });
					dialog.setConfirmButton(R.string.rebind_dl_btn_cancel);
					dialog.setOnButtonClickListener(new BindConfirmListener(this));
					dialog.show();
				}
			}

			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_rebind_second,
				container, false);
		phoneInput = (ClearEditText) root.findViewById(R.id.cet_phone);
		codeInput = (ClearEditText) root.findViewById(R.id.cet_code);
		getCodeButton = (GetCodeButton) root.findViewById(R.id.gcb_get_code);
		bindButton = root.findViewById(R.id.v_bind);

		activity = (BaseActivity) getActivity();

		// 设置验证码 按钮。
		getCodeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);

		return root;
	}

	@Override
	public void onDestroy() {
		getCodeButton.stopCountdown();
		super.onDestroy();
	}
}
