/*
 * Backs InviteActivity's contact list, reading contacts, phoneIndexMap and isInviteMode from the
 * activity on each call. In invite mode each row's box is a multi-select checkbox. Otherwise it is
 * a radio-style box that keeps one selectedItem. Selection lives in each Contact's selected flag,
 * and getView copies that flag onto the box.
 */
package com.elnetec.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnetec.social.R;
import com.ixrozo.lib.model.Contact;

import java.util.Iterator;

final class InviteContactAdapter extends BaseAdapter {
	
	final InviteActivity activity;

	public InviteContactAdapter(InviteActivity activity){
		this.activity = activity;
	}
	
	private Contact getContactAt(int position){
		return (Contact) this.activity.contacts.get(position);
	}
	/**
	 * Returns the index phoneIndexMap stores for an alphabet key, or -1 when the map is null or
	 * lacks the key.
	 */
	public final int indexOfKey(String key) {
		if (this.activity.phoneIndexMap == null || !this.activity.phoneIndexMap.containsKey(key)) {
			return -1;
		}
		return this.activity.phoneIndexMap.get(key);
	}
	
	/**
	 * 多选模式下, 勾选状态监听器
	 * */
	CompoundButton.OnCheckedChangeListener checkedListener = new ContactCheckListener(this);
	
	/**
	 * 单选模式下, 点击事件监听器
	 * */
	View.OnClickListener clickListener = new ContactBoxClickListener(this);
	
	/**
	 * 列表行的点击监听
	 * */
	View.OnClickListener rowClickListener = new ContactRowClickListener(this);
	/**
	 * 清空所有的选择
	 * */
	public final void clearSelection() {
		Iterator<Contact> iterator = this.activity.contacts.iterator();
		while (iterator.hasNext()) {
			Contact contact = iterator.next();
			contact.selected = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * 当前选中的联系人
	 * */
	Contact selectedItem;

	@Override
	public final int getCount() {
		return this.activity.contacts.size();
	}

	@Override
	public final Object getItem(int position) {
		return getContactAt(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		InviteContactHolder holder;
		// Listeners are attached only when a row is inflated, chosen by isInviteMode at that
		// moment; recycled rows keep them.
		if (view == null) {
			view = LayoutInflater.from(this.activity).inflate(R.layout.list_item_invite, null);
			holder = new InviteContactHolder(this);
			holder.nameView = (TextView) view.findViewById(R.id.tv_name);
			holder.phoneView = (TextView) view.findViewById(R.id.tv_phone);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb_contact);
			if (this.activity.isInviteMode) {
				holder.checkBox.setOnCheckedChangeListener(this.checkedListener);
			} else {
				holder.checkBox.setOnClickListener(this.clickListener);
			}
			view.setOnClickListener(this.rowClickListener);
			view.setTag(holder);
		} else {
			holder = (InviteContactHolder) view.getTag();
		}
		Contact contact = getContactAt(position);
		// The tag is set before setChecked. In invite mode, the change listener that setChecked
		// may fire then updates this position's Contact, not the row's previous one.
		holder.checkBox.setTag(contact);
		holder.nameView.setText(contact.name);
		holder.phoneView.setText(contact.phone);
		// The box is drawn as a checkbox in invite mode and as a radio button otherwise.
		holder.checkBox.setButtonDrawable(this.activity.isInviteMode ? R.drawable.checkbox_selector : R.drawable.sl_radiobutton);
		holder.checkBox.setChecked(contact.selected);
		return view;
	}
}
