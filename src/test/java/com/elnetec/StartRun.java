package com.elnetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnetec.activity.SplashActivity;
import com.elnetec.stub.PhoneDataProvider;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the launcher screen, then the screen it leads to, as the user sees them.
 */
public class StartRun extends AppTestCase {

	@Test
	public void start() throws Exception {
		PhoneDataProvider.install();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		print("launcher: SplashActivity", splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class);
		print("next: " + nextClass.getSimpleName(),
				Robolectric.buildActivity(nextClass, next).setup().get());
	}

	private static void print(String title, Activity activity) {
		System.out.println("== " + title);
		print(activity.getWindow().getDecorView());
	}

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
