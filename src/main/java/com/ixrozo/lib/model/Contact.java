package com.ixrozo.lib.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrozo.lib.core.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact of the phone book with its numbers.
 */
public class Contact {
	public int id;
	public String name;
	public List<ContactPhone> phones = new ArrayList<ContactPhone>();
	public byte[] photo;
	public String pinyin;
	public String pinyinInitials;
	public String sortKey;
	public boolean editable = true;

	public Bitmap getPhoto() {
		return photo == null ? null : BitmapFactory.decodeByteArray(photo, 0, photo.length);
	}

	public String getLocation(String number) {
		return PhoneUtils.getLocation(number);
	}
}
