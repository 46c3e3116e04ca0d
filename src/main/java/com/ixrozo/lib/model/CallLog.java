package com.ixrozo.lib.model;

import com.ixrozo.lib.core.PhoneUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The calls with one number, newest first.
 */
public class CallLog implements Serializable {
	public String number;
	public String name;
	/** Position in the whole call log, set by the keypad's filter. */
	public int index;
	public List<CallRecord> records = new ArrayList<CallRecord>();

	public String getNumber() {
		return number;
	}

	public String getDisplayNumber() {
		return number;
	}

	public String getLocation() {
		return PhoneUtils.getLocation(number);
	}

	public int getCallCount() {
		return records.size();
	}

	public CallRecord getLastCall() {
		return records.get(0);
	}
}
