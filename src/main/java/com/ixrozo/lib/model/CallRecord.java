package com.ixrozo.lib.model;

import java.io.Serializable;

/**
 * One call of the phone's call log: its row id, its type (1 incoming, 2 outgoing, 3 and above
 * missed) and its time in milliseconds.
 */
public class CallRecord implements Serializable {
	public long id;
	public int type;
	public long time;
}
