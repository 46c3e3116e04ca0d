package com.ixrozo.lib.model;

import com.ixrozo.lib.core.PhoneUtils;

import java.io.Serializable;

/**
 * One number of a contact: its label index into LABELS and its kind, 1 for a mobile number that
 * can be invited.
 */
public class ContactPhone implements Serializable {
	public static final String[] LABELS = { "电话", "住宅", "手机", "单位", "单位传真", "住宅传真", "寻呼机", "其他" };

	public String number;
	public int type;
	public int kind;
	public boolean isMember;
	public boolean invited;
	public boolean excluded;

	public ContactPhone() {
	}

	public ContactPhone(String number, int type, int kind) {
		this.number = number;
		this.type = type;
		this.kind = kind;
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

	public int getType() {
		return kind;
	}

	/** The matched range {start, end} of the number in the display number, or null. */
	public int[] getHighlight(int[] numberHighlight) {
		return numberHighlight;
	}
}
