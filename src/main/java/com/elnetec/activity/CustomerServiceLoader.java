/*
 * Adds two fixed entries to the ContactManager in one addContacts call, on its own thread: a
 * customer-service contact and a "58资讯" news contact. Each gets a bundled photo, hand-set pinyin
 * and initials, and the "★" sort letter.
 */
package com.elnetec.activity;

import android.content.Context;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.ixrozo.lib.manager.ContactManager;
import com.ixrozo.lib.model.Contact;
import com.ixrozo.lib.model.ContactPhone;

import java.util.ArrayList;
import java.util.List;

/**
 * 增加客服到Contact
 * */
final class CustomerServiceLoader extends Thread{
	private ElnetecApplication app;
	CustomerServiceLoader(ElnetecApplication app){
		this.app = app;
	}
	@Override
	public final void run(){
		ContactManager contactManager = ContactManager.getInstance();
		Context context = this.app;
		// Photos are built from ElnetecApplication.instance, which must be set before this thread
		// runs.
		ElnetecApplication application = ElnetecApplication.instance;
		List<Contact> contacts = new ArrayList<Contact>();
		// Only this service contact is marked not editable; the news contact keeps the default
		// editable value.
		Contact contact = new Contact();
		contact.name = "多聊客服";
		contact.phones.add(new ContactPhone("075500000000", 0, 0));
		contact.photo = AppUtils.resourceToPng(application, R.drawable.ic_kefu_head);
		contact.pinyin = "DuoLiaoKeFu";
		contact.initials = "DLKF";
		contact.sortLetter = "★";
		contact.editable = false;
		Contact newsContact = new Contact();
		newsContact.name = "58资讯";
		newsContact.phones.add(new ContactPhone("58", 0, 0));
		newsContact.photo = AppUtils.resourceToPng(application, R.drawable.logo_58_icon);
		newsContact.pinyin = "58ZiXun";
		newsContact.initials = "58ZX";
		newsContact.sortLetter = "★";
		// The list order handed to addContacts is the news entry first, then the service entry.
		contacts.add(newsContact);
		contacts.add(contact);
		contactManager.addContacts(context, contacts);
	}
}
