package com.ixrozo.lib.model;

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
}
