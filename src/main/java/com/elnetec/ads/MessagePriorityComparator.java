package com.elnetec.ads;

import com.elnetec.message.MessageItem;

import java.util.Comparator;

/**
 * Orders by priority ascending, so showNext takes the smallest value first.
 */
final class MessagePriorityComparator implements Comparator {
	public final int compare(Object first, Object second) {
		MessageItem firstItem = (MessageItem) first;
		MessageItem secondItem = (MessageItem) second;
		return Integer.valueOf(firstItem.priority).compareTo(
				Integer.valueOf(secondItem.priority));
	}
}
