package com.ixrozo.lib.model;

import com.ixrozo.lib.core.PhoneUtils;

/**
 * One number of a contact, with its phone type and its row id.
 */
public class ContactPhone {
	public String number;
	public int type;
	public int id;

	public ContactPhone() {
	}

	public ContactPhone(String number, int type, int id) {
		this.number = number;
		this.type = type;
		this.id = id;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public String getDisplayNumber() {
		return number;
	}

	public String getLocation() {
		return PhoneUtils.getLocation(number);
	}
}
