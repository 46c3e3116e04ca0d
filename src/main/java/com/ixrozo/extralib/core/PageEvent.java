/*
 * Holds one analytics event's fields. getAttributes flattens label, result, duration and extras
 * into a fresh string map.
 */
package com.ixrozo.extralib.core;

import java.util.HashMap;
import java.util.Map;

/**
 * One timed page event for the analytics service.
 */
public class PageEvent {
	public String eventId;
	public String label;
	public String result;
	public String duration;
	public long startTime;
	public long endTime;
	public Map<String, String> extras;

	public Map<String, String> getAttributes() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("label", label);
		map.put("result", result);
		map.put("duration", duration);
		if (extras != null) {
			// Extras are added last, so an extra keyed "label", "result" or "duration" replaces
			// that field.
			map.putAll(extras);
		}
		return map;
	}
}
