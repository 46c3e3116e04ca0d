package com.ixrozo.lib.model;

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
}
