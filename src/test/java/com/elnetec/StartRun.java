/*
 * Walks the first-run path as a JUnit test. It builds the splash screen, follows each screen it
 * starts through the guide and registration, and prints the visible text of every screen on the
 * way. Each step reads the intent the previous screen left with Robolectric, so a step that starts
 * nothing fails in next.
 */
package com.elnetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnetec.activity.SplashActivity;
import com.elnetec.social.R;
import com.elnetec.stub.PhoneDataProvider;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the launcher screen, the guide, the registration of a sample number and the main
 * tabs it leads to, as the user sees them.
 */
public class StartRun extends AppTestCase {

	@Test
	public void start() throws Exception {
		PhoneDataProvider.install();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		print("launcher: SplashActivity", splash);
		// Advances the main looper's clock by 3 s so that work the splash posted with a delay runs
		// and the guide gets started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity guide = next(splash);
		guide.findViewById(R.id.btn_user_guides_end).performClick();
		Activity register = next(guide);
		((EditText) register.findViewById(R.id.user_register_phone)).setText("13912345678");
		register.findViewById(R.id.user_register).performClick();
		// Registration answers asynchronously and next does not wait, so the test polls until the
		// register screen has started something.
		await(() -> shadowOf(register).peekNextStartedActivity() != null);
		next(register);
	}

	/** Opens and prints the screen the given one started. */
	private static Activity next(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(nextClass, next).setup().get();
		print("next: " + nextClass.getSimpleName(), activity);
		return activity;
	}

	private static void print(String title, Activity activity) {
		System.out.println("== " + title);
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
	 * with all its children, and each non-empty TextView subclass, buttons and edit fields
	 * included, prints one line.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
