/*
 * The app's dialog, with a fixed layout. Setters fill the title, the message or an inflated body,
 * and the buttons are created in code. Each button carries its index as a tag, which onClick reads
 * after dismissing the dialog and passes to the listener. The confirm button is moved to the front
 * of the bar, so it stays leftmost with index 0 whatever order the setters run in.
 */
package com.elnetec.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetec.social.R;

/**
 * The app's dialog: a title, a message or a body layout, a first button (index 0) and extra
 * buttons (1..n). A tap dismisses the dialog and then tells the listener.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {

	private final TextView titleView;
	private final TextView messageView;
	private final ViewGroup bodyView;
	private final LinearLayout buttonBar;
	private Button confirmButton;
	private DialogClickListener listener;

	public MessageDialog(Context context) {
		super(context);
		// Must come before setContentView; requestWindowFeature throws once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_message);
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_message);
		bodyView = (ViewGroup) findViewById(R.id.dialog_body);
		buttonBar = (LinearLayout) findViewById(R.id.dialog_buttons);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	@Override
	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setMessage(String message) {
		messageView.setText(message);
		// The message view is made visible only here, so without a message it keeps the visibility
		// the layout gives it.
		messageView.setVisibility(View.VISIBLE);
	}

	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}

	public void setConfirmButton(String text) {
		// The confirm button is created once, and later calls only change its text. addButton
		// appends at the end, so the button is moved to position 0 to stay first even after
		// setButtons.
		if (confirmButton == null) {
			confirmButton = addButton(0);
			buttonBar.removeView(confirmButton);
			buttonBar.addView(confirmButton, 0);
		}
		confirmButton.setText(text);
	}

	public void setConfirmButton(int resId) {
		setConfirmButton(getContext().getString(resId));
	}

	public void setButtons(String[] texts) {
		for (int i = 0; i < texts.length; i++) {
			// Extra buttons take tags 1..n in array order. Calling this twice adds more buttons,
			// which restart at tag 1.
			addButton(i + 1).setText(texts[i]);
		}
	}

	public void setButtons(int[] resIds) {
		String[] texts = new String[resIds.length];
		for (int i = 0; i < resIds.length; i++) {
			texts[i] = getContext().getString(resIds[i]);
		}
		setButtons(texts);
	}

	public void setOnButtonClickListener(DialogClickListener listener) {
		this.listener = listener;
	}

	public void setContentLayout(int layoutRes) {
		// Any earlier body is removed first, so only the last layout stays.
		bodyView.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, bodyView, true);
		bodyView.setVisibility(View.VISIBLE);
	}

	private Button addButton(int index) {
		Button button = new Button(getContext());
		button.setTag(index);
		button.setOnClickListener(this);
		// Width 0 with weight 1 shares the bar's width equally among all buttons.
		buttonBar.addView(button, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs, so the listener receives an already
		// dismissed dialog.
		dismiss();
		if (listener != null) {
			listener.onDialogClick(this, (Integer) v.getTag());
		}
	}
}
