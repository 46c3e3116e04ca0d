/*
 * Filters contacts by the dialed number and switches the keypad between a matched-contact list and
 * the call log. run turns each dialed key into a regex fragment from KeypadActivity.letterNumbers
 * and tests every contact with an unanchored and a start-anchored pattern. Matches are sorted with
 * ContactMatchComparator. In every case it then refreshes the views and broadcasts the number.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.view.View;

import com.elnetec.social.R;
import com.ixrozo.lib.model.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

final class NumberFilterTask implements Runnable 
{
	final KeypadActivity activity;
	
	private final String number;
	
	private final List<Contact> contacts;
	
	NumberFilterTask(KeypadActivity activity, String number, List<Contact> contacts){
		this.activity = activity;
		this.number = number;
		this.contacts = contacts;
	}
	@Override
	public final void run() {
		StringBuilder regexBuilder = new StringBuilder();
		
		try {
			// map each dialed key to its letter group
			for (int i = 0; i < number.length(); i++) {
				char c = number.charAt(i);
				// '+' maps to letterNumbers[10]; digits map by their position in "1234567890", so '1'
				// gives 0 and '0' gives 9.
				if(c=='+'){
					regexBuilder.append(KeypadActivity.letterNumbers[10]);
				}else{
					// A character outside the table, such as '*', gives index -1. That throws,
					// jumps to the catch and skips all view changes below.
					int index = "1234567890".indexOf(c);
					regexBuilder.append(KeypadActivity.letterNumbers[index]);
				}
			}
			String regex = regexBuilder.toString();
		
			// The add-contact button is hidden first and shown again only when a non-empty number
			// matches nobody.
			activity.addContactButton.setVisibility(View.GONE);
			if (regex.length() > 0){
				final List<Contact> matchedContacts = new ArrayList<Contact>();
				final Pattern phonePattern = Pattern.compile(regex);			
				// Only the second pattern is anchored. For "23", both patterns use
				// letterNumbers[1] followed by letterNumbers[2], but only the pinyin pattern must
				// match from the start.
				final Pattern pyPattern = Pattern.compile("^" + regex);
				for(Contact contact : contacts){
					if (contact.matches(phonePattern, pyPattern)){
						matchedContacts.add(contact);
					}
				}
				// Both lists are hidden before the match count decides which view to show.
				activity.contactList.setVisibility(View.GONE);
				activity.callList.setVisibility(View.GONE);				
				Collections.sort(matchedContacts, new ContactMatchComparator(activity));				
				if (matchedContacts.size() > 0){
					activity.contactList.setVisibility(View.VISIBLE);
					activity.contactAdapter.setItems(matchedContacts);										
					activity.filterLabel.setText(R.string.contacttl);
					// While matched contacts are shown, the filter title is disabled and its icon
					// hidden.
					activity.filterTitle.setEnabled(false);
					activity.filterIcon.setVisibility(View.GONE);
				}
				else{
					activity.addContactButton.setVisibility(View.VISIBLE);
				}
			}
			else{
				// An empty number restores the unfiltered call log, resets the filter to 0 and
				// re-enables the filter title.
				activity.contactList.setVisibility(View.GONE);
				activity.callList.setVisibility(View.VISIBLE);
				activity.filterLabel.setText(R.string.callogall);
				activity.resetCallFilter();
				activity.filterCallLogs(0);
				activity.filterTitle.setEnabled(true);
				activity.filterIcon.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These run even after an exception, so the number is always broadcast.
		activity.refreshViews();		
		Intent intent = new Intent("com.tallk.keypad.number");
		intent.putExtra("number", number);
		activity.sendBroadcast(intent);
	}
}
