/*
 * Loads the user's invite records and shows them in a list. doInBackground requests "Invite_Num"
 * and matches each invited phone against local contacts to fill in name and area and to mark that
 * phone as invited. It also formats the time and puts each record at the front of
 * activity.records, then returns an error message or null. onPostExecute shows that message, or
 * the records and their total, or, when none exist, an empty view with sample rows and a close
 * button.
 */
package com.elnetec.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.manager.ContactManager;
import com.ixrozo.lib.model.Contact;
import com.ixrozo.lib.model.ContactPhone;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class RecommendRecordTask extends AsyncTask {
	final RecommendRecordAct activity;
	
	RecommendRecordTask(RecommendRecordAct activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		JSONObject json = ApiClient.getInstance().request("Invite_Num");
		String msg = null;
		String resultValue = null;
		
		try {
			msg = AppUtils.getErrorMessage(json);
			if (json != null) {
				int result = json.getInt("result");
				// resultValue carries the server code to endPageEvent; a parse failure sets it to
				// 886.
				resultValue = result + "";
				if (result == 0) {
					JSONArray contacts = json.getJSONArray("invite");
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject invite = contacts.getJSONObject(i);
						String phone = invite.getString("phone");
						String uid = invite.getString("uid");
						String time = invite.getString("time");
						
						// A number with no local contact still gets a record, with only phone,
						// account and date set.
						Contact contact = ContactManager.getInstance().findByNumber(phone);
						
						RecommendRecord record = new RecommendRecord(activity);
						if (contact != null) {
							record.name = contact.name;
							List<ContactPhone> phones = contact.phones;
							for (ContactPhone contactPhone : phones) {
								if (phone.equals(contactPhone.getNumber())) {
									// Every matching phone of the contact is flagged, so repeated
									// entries of the same number are all marked.
									contactPhone.invited = true;
								}
							}
							record.area = contact.getLocation(phone);
						}
						record.phone = phone;
						record.account = uid;
						
						if (time != null) {
							// Times arrive as yyyyMMddHHmmss and are shown as a date only, so the
							// time of day is dropped.
							Date date = AppUtils.parseDate(time, "yyyyMMddHHmmss");
							time = AppUtils.formatDate(date, "yyyy年MM月dd日");
							record.date = time;
						}
						
						// Inserting at index 0 reverses the server order, so the last entry in the
						// reply is listed first.
						activity.records.add(0, record);
					}
					
					// Clearing msg on success makes the null return that tells onPostExecute to
					// show the records.
					msg = null;
				}
			}
		} catch (Exception e) {
			msg = "系统繁忙(886), 请稍后再试!";
			resultValue = "886";
		}
		activity.endPageEvent(resultValue);
		return msg;
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.activity.dismissProgressDialog();
		// A non-null result is an error message from doInBackground.
		if (result != null) {
			this.activity.showSimpleDialog((String) result);
		} else {
			if (this.activity.records.size() > 0) {
				this.activity.listView.setVisibility(View.VISIBLE);
				this.activity.listView.setAdapter(new RecommendRecordAdapter(this.activity));
				this.activity.totalView.setText(String.valueOf(this.activity.records.size()));
			} else {
				this.activity.findViewById(R.id.linNoRecord).setVisibility(View.VISIBLE);
				// With no records, the button finishes the activity, and the chart list shows
				// sample rows mapped from the num, account and total keys.
				this.activity.findViewById(R.id.btnRecomNow).setOnClickListener(new CloseActivityClickListener(this));
				
				ListView view = (ListView) this.activity.findViewById(R.id.lvcharts);
			    SimpleAdapter adapter = new SimpleAdapter(this.activity,RecommendRecordAct.buildSampleRecords(),R.layout.list_item_recom_charts,
						new String[]{"num", "account", "total"}, new int[]{R.id.tvnum, R.id.tvAccount, R.id.tvTotal});
				view.setAdapter(adapter);
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.activity.showProgressDialog("", "正在查询...", true);
	}
}
