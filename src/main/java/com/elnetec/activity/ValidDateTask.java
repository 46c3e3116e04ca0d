/*
 * Sends the reminder choice, as "y" or "n", to searchDisplayValidDate in the background. remind is
 * fixed for each task, so every change needs a new task.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.ixrozo.lib.ApiClient;

final class ValidDateTask extends AsyncTask<Object, Void, Object> {
		
		private final boolean remind;
		final SigninActivity activity;
		
		ValidDateTask(SigninActivity activity, boolean remind) {
			this.activity = activity;
			this.remind = remind;
		}

		@Override
		protected final Object doInBackground(Object... params) {
			ContentValues values = new ContentValues();
			values.put("remind", this.remind ? "y" : "n");
			return ApiClient.getInstance().requestWithParams("searchDisplayValidDate", values);
		}

		@Override
		protected final void onPostExecute(Object result) {
			
		}
	}
