package com.elnetec.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnetec.AppTestCase;
import com.elnetec.social.R;
import com.elnetec.view.MessageDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account tests' helpers.
 */
public abstract class AccountTestCase extends AppTestCase {

	/** The message of the app's dialog shown last, if it was the last dialog. */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof MessageDialog
				? ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString() : "";
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The activity started next, as the app started it. */
	static Activity next(Activity from) {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
