/*
 * Shows one contact, passed as the "contactData" extra: its name, its photo, and one row per phone
 * with label, display number, location and an optional invite link. populateDetails builds all of
 * this and clears the rows first, so it can run again. Clicking a row places a call. The edit icon
 * opens the platform contact editor and stores the id in AppConfig.editingContactId until
 * onDestroy sets it to -1. A receiver for contact-update broadcasts is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.elnetec.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.model.Contact;
import com.ixrozo.lib.model.ContactPhone;

public class ContactDetailAct extends BaseActivity implements View.OnClickListener{
	@Override
	public final int getTitleRes() {
		return R.string.contactdetailtl;
	}
	
	LinearLayout detailContainer;
	Contact contact;
	
	private void openWebPage(String title,String url){
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_contact_detail);
		setTitleBar(R.string.contactdetailtl, true);
		
		detailContainer=(LinearLayout) findViewById(R.id.linContactDetail);
		Intent intent = getIntent();
		contact=(Contact) intent.getSerializableExtra("contactData");		
		
		populateDetails();
		IntentFilter intentFilter = new IntentFilter(
				"com.ixrozo.contact.update");
		registerReceiver(updateReceiver, intentFilter);
	}
	final void populateDetails(){
		// The listHeight dimension sets each row's height and also limits the number width below.
		int height= (int) getResources().getDimension(R.dimen.listHeight);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		TextView tvTitle;
		
		tvTitle=(TextView) findViewById(R.id.tvDetailName);
		tvTitle.setText(this.contact.name);
		// Clearing first means a repeated call replaces the rows instead of adding duplicates.
		detailContainer.removeAllViews();
		for (ContactPhone phoneData :this.contact.phones) {
			View view = LayoutInflater.from(this).inflate(R.layout.contact_detail_item,null);
			view.setLayoutParams(params);
			TextView tvContactType;
			TextView tvContactPhone;
			TextView tvcontactDetailArea;			
			TextView tv_invite;
			tvContactType = (TextView)view.findViewById(R.id.tvcontactDetaillable);
			// The phone's type is used directly as an index into ContactPhone.LABELS, so it must
			// lie within that array.
			tvContactType.setText( ContactPhone.LABELS[phoneData.type]);
			tvContactPhone = (TextView)view.findViewById(R.id.tvcontactDetailPhone);			
			tvcontactDetailArea = (TextView)view.findViewById(R.id.tvcontactDetailArea);			
			tv_invite =  (TextView)view.findViewById(R.id.tv_invite);	
			tvContactPhone.setText(phoneData.getDisplayNumber());
			tvcontactDetailArea.setText(phoneData.getLocation());
			// The number's width is capped at AppUtils.scaleWidth(1) minus two row heights. For
			// example, 720 and 96 give 720 - 192 = 528.
			tvContactPhone.setMaxWidth(AppUtils.scaleWidth(1)-height*2);
			View llView=view.findViewById(R.id.callItem);			
			// The phone is stored on the row so onClick can read the number to call.
			llView.setTag(phoneData);			
			llView.setOnClickListener(this);
			
			detailContainer.addView(view);

			//邀请链接显示
			tv_invite.setVisibility( (phoneData.isMember || phoneData.kind!=1) ? View.GONE : View.VISIBLE);
			tv_invite.setOnClickListener(new InviteClickListener(
					ContactDetailAct.this, phoneData));
		}
		
		Bitmap rawBitmap = this.contact.getPhoto();
		if(rawBitmap !=null){
			Bitmap bitmap=AppUtils.toRoundBitmap(rawBitmap);					
			ImageView iv=(ImageView) findViewById(R.id.head_image);												
			iv.setImageBitmap(bitmap);
		} else {
			ImageView iv=(ImageView) findViewById(R.id.head_image);												
			iv.setImageResource(R.drawable.ic_contact_head);				
		}
		//特殊联系人不显示编辑
		if("YDDXDK".equals(this.contact.tag) || "58资讯".equals(this.contact.name)) {
			findViewById(R.id.iv_edit).setVisibility(View.GONE);
		} else {
			findViewById(R.id.iv_edit).setOnClickListener(this);
		}
		
		
		//58资讯 显示资讯入口
		if("58资讯".equals(this.contact.name)){
			findViewById(R.id.linc).setVisibility(View.GONE);
			findViewById(R.id.llyt_zixun).setVisibility(View.VISIBLE);
			int[] ids = new int[]{R.id.llyt_zhaopin,R.id.llyt_zufang,R.id.llyt_jiazheng};
			for(int id : ids){
				View v = findViewById(id);
				v.setOnClickListener(this);
			}
			
		}
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.callItem:
			ContactPhone data=(ContactPhone) v.getTag();
			callPhone(data.getNumber());
			break;
		case R.id.iv_edit://修改联系人
			/**单个联系人修改*/
			int contactId = contact.id;
	        try {
	            Intent intent = new Intent(Intent.ACTION_EDIT,  Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId)));
	            startActivityForResult(intent, 1);
	        } catch(Exception e) {
	        	e.printStackTrace();
	        }
			AppConfig.getInstance().editingContactId  = this.contact.id;
			break;
		// Each link opens a fixed page in WebViewActivity under its own title.
		case R.id.llyt_zhaopin:
			openWebPage("58招聘", "http://jump.luna.58.com/jump/sclk?url=UWd1sHcYP1n3P193n1EOrHN3syd1symVuZRfUA-6UzuW5gGCmyqkpy3hHZTq07GLyHKJEvu1I-b3ND9OrAdv0Ru1Ibu20LuZuhdaH17kyMIyRyGYRhOcHM78mgRbiN7bXjKv0yEkp7TVPg-wwdRCgv9kHDVyPyI8RhOgwNQ8nH-n0hCOnRKJmbqEij-yRyI8RMRauAFFXg7x0ZbLuMPPwYPVXg7o0Zb1p7RCNBddEN-onj7uNE&lat=39.904214&lon=116.40741300000002");
			break;
		case R.id.llyt_zufang:
			openWebPage("58租房", "http://jump.luna.58.com/jump/sclk?url=UWd1sHcYP1n3P193n1EOrHN3syd1symVuZRfUA-6UzuW5yu6UhIWpA78FbQk5gKpIdbkpbPh0Luur7KcrH6VIM7y0LuAiMPvPhuFudTV0YdEEY-Ku7tdX--wND6upYuPN--RNMDQRNQiXhdvHM7REiY30ZGdnHKKygDkX--lNACkngFJnjPzphOu0b6BuZF6u7mkXhwC0L-Lu7RvNNIVXgE3Iy9LrZRvNDPVXHPCRy6isgRKiy_knR-w&lat=39.904214&lon=116.40741300000002");
			break;
		case R.id.llyt_jiazheng:
			openWebPage("58家政","http://jump.luna.58.com/jump/sclk?url=UWd1sHcYP1n3P193n1EOrHN3syd1symVuZRfUA-6UzuW5y6dmyOMXyNhHZTq07GLyHKJEvu1I-b3ND9OrAdv0Ru1Ibu20LuZwvdMwYPdXNqP0YdEEY-Ku7tdX--wND6upYuPN--RNMDQRNQiXhdvHM7REiY30ZGdnHKKygDkX--lNACkngFJnjPzphOu0b6BuZF6u7mkXhwC0L-Lu7RvNNIVXgE307GiP-RCiNqdpgN3Ig-imMRni1DdiDE&lat=39.904214&lon=116.40741300000002" );
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
		// Setting it to -1 clears the id stored when the editor was opened.
		AppConfig.getInstance().editingContactId=-1;
	}	
	
	/**
	 * Created along with the activity, so the same object that onCreate registers is the one
	 * unregistered in onDestroy.
	 */
	BroadcastReceiver updateReceiver = new ContactUpdateReceiver(this);
}
