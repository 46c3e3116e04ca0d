/*
 * Adds a short toast helper to the support FragmentActivity that the library's screens extend.
 */
package com.ixrozo.extralib.actvity;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Base of the library's screens.
 */
public class BaseActivity extends FragmentActivity {

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
