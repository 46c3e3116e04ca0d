/*
 * Shows every record of one call-log entry, passed as the "calldata" extra, under a header naming
 * the matching contact or a fallback. Each row can be clicked to call the entry's number, or
 * long-clicked to open a delete dialog handled by CallLogDeleteListener. That listener receives
 * the pressed row, whose tag holds the record and its inflated view. A records button opens a web
 * page built from the configured account id, the password and an MD5 signature.
 */
package com.elnetec.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.util.MD5Utils;
import com.elnetec.view.MessageDialog;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.manager.ContactManager;
import com.ixrozo.lib.model.CallLog;
import com.ixrozo.lib.model.CallRecord;
import com.ixrozo.lib.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class CallogDetailAct extends BaseActivity implements View.OnClickListener,View.OnLongClickListener{

	@Override
	public final int getTitleRes() {
		return R.string.callogdetailtl;
	}
	/**
	 * Holds one inflated row per record, added in the log's own order.
	 */
	LinearLayout logContainer;
	CallLog callLog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_callog_detail);
		callLog=(CallLog) getIntent().getSerializableExtra("calldata");
		setTitleBar(R.string.callogdetailtl, true);
		
		logContainer=(LinearLayout) findViewById(R.id.linCallogDetail);
		for (CallRecord r:callLog.records) {
			View view=LayoutInflater.from(this).inflate(R.layout.callog_detail_item,null);						
			int type=r.type;
			// Types other than incoming, outgoing and missed keep the missed icon.
			int drawableId = R.drawable.icon_mis;
			switch (type) {
			case Calls.INCOMING_TYPE:
				drawableId = R.drawable.icon_in;
				break;
			case Calls.OUTGOING_TYPE:
				drawableId = R.drawable.icon_out;
				break;
			case Calls.MISSED_TYPE:
				drawableId = R.drawable.icon_mis;
				break;
			}
			ImageView iv_type=(ImageView) view.findViewById(R.id.ivCallogDetailtype);	
			iv_type.setImageResource(drawableId);
			
			TextView tvName = (TextView) view
					.findViewById(R.id.call_log_name);
			// Name, number and location come from the shared log, so rows differ only in icon and
			// time.
			tvName.setText(callLog.name);
			TextView tvPhone = (TextView) view
					.findViewById(R.id.call_log_phone);
			tvPhone.setText(callLog.getDisplayNumber());
			TextView tvLocation = (TextView) view
					.findViewById(R.id.call_log_area);
			tvLocation.setText(callLog.getLocation() != null ? callLog
					.getLocation() : ""); 
			String dateStr=AppUtils.formatTime( r.time, true);
			TextView tvTime = (TextView) view.findViewById(R.id.call_log_time);
			tvTime.setText(dateStr);
			View row=view.findViewById(R.id.lincallogitem);
			row.setOnLongClickListener(this);
			row.setOnClickListener(this);
			// The tag pairs the record with its row view for the long-click handler.
			row.setTag(new Object[]{r,view});
			
			logContainer.addView(view);
		}
		TextView tvDetailName=(TextView) findViewById(R.id.tvDetailName);
		tvDetailName.setText(callLog.name);
		// A matching contact replaces the log's name only when its name is non-empty. Without a
		// photo, the default head image is shown.
		Contact contact=ContactManager.getInstance().findByNumber(callLog.getNumber());
		if(contact!=null){
			if(!TextUtils.isEmpty(contact.name)) {
				tvDetailName.setText(contact.name);
			}
			Bitmap rawBitmap = contact.getPhoto();
			if(rawBitmap !=null){
				Bitmap bitmap= AppUtils.toRoundBitmap(rawBitmap);					
				ImageView iv=(ImageView) findViewById(R.id.head_image);												
				iv.setImageBitmap(bitmap);
			} else {
				ImageView iv=(ImageView) findViewById(R.id.head_image);												
				iv.setImageResource(R.drawable.ic_contact_head);				
			}
		} else {//无名字显示
			// With no contact, one hard-coded number gets a fixed label and icon, and every other
			// number shows the unnamed label.
			if("4001234567".equals(callLog.getNumber())){
				tvDetailName.setText("易贷低息贷款");
				ImageView iv=(ImageView) findViewById(R.id.head_image);												
				iv.setImageResource(R.drawable.contact_dk);	
			}else{
				tvDetailName.setText("未命名");
				ImageView iv=(ImageView) findViewById(R.id.head_image);												
				iv.setImageResource(R.drawable.ic_contact_head);
			}
		}
		
		findViewById(R.id.btn_records).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the records button is handled separately. Any other clicked view, which here means
		// a record row, calls the entry's number.
		switch (v.getId()) {
		case R.id.btn_records:
			String  accountId = AppConfig.getInstance().uid;
			String  pwd = AppConfig.getInstance().password;
			// The signature is the MD5 of the account id followed by the password, and all three
			// values go into the query string.
			String  sign= MD5Utils.md5(accountId+pwd);
			String url=String.format("http://wap.dialer.example/mbill.php?act=bill&kc=%s&pwd=%s&sign=%s", accountId,pwd,sign);
			AppUtils.openUrl(	CallogDetailAct.this,url);
			break;
		case R.id.linCallogDetail:
			callPhone(callLog.getNumber());
			break;
		default:
			callPhone(callLog.getNumber());
			break;
		}

	}

	@Override
	public boolean onLongClick(View v) {
		// Long-clicking any row opens a list dialog of three string-resource items. The listener
		// gets the list, the pressed row and the dialog.
		MessageDialog messageDialog = new MessageDialog(this);
		
		messageDialog.setTitle(R.string.callogtl);
		messageDialog.setContentLayout(R.layout.dialog_listview);
		
		ListView listView = (ListView) messageDialog.findViewById(R.id.lvContent);
		List<String> list = new ArrayList<String>();
		list.add(getResString(R.string.callog_del_one));
		list.add(getResString(R.string.callog_del_group));
		list.add(getResString(R.string.callog_calcel));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.layout_list_item, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CallLogDeleteListener(this, list, v, messageDialog));
		messageDialog.show();
		// Returning true consumes the long click, so the row's click listener does not also fire.
		return true;
	}
}
