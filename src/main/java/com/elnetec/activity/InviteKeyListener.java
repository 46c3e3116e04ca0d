/*
 * Jumps the invite contact list to the row phoneIndexMap gives for a typed letter. Nothing happens
 * before the adapter exists or when the letter has no entry. Show and hide changes are ignored.
 */
package com.elnetec.activity;

import com.elnetec.view.AlphaListener;

/**
 * 字母表监听器
 * */
final class InviteKeyListener implements AlphaListener {
	final InviteActivity activity;
	InviteKeyListener(InviteActivity activity){
		this.activity = activity;
	}
	@Override
	public void onStateChanged(boolean isShowing) {}
	
	@Override
	public final void onCharTyped(char typedChar) {
		if (this.activity.contactAdapter != null) {
			String key = String.valueOf(typedChar);
			int index = this.activity.contactAdapter.indexOfKey(key);
			if (index != -1){
				this.activity.contactList.setSelection(index);
			}
		}
	}
}
