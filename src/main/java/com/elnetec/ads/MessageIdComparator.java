package com.elnetec.ads;

import com.elnetec.message.MessageItem;

import java.util.Comparator;

/**
 * Orders by priority ascending, so showNext takes the smallest value first. The byte constructor
 * only delegates.
 */
final class MessageIdComparator implements Comparator {
	final MessageStore messageDb;

	private MessageIdComparator(MessageStore messageDb) {
		this.messageDb = messageDb;
	}

	MessageIdComparator(MessageStore messageDb2, byte byte0) {
		this(messageDb2);
	}

	public final int compare(Object obj, Object obj1) {
		MessageItem messageItem = (MessageItem) obj;
		MessageItem messageItem1 = (MessageItem) obj1;
		return Integer.valueOf(messageItem.priority).compareTo(
				Integer.valueOf(messageItem1.priority));
	}
}
