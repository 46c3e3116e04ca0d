package com.elnetec.util;

/**
 * Sets up an action bar with bottom tabs. Only reached on systems whose ActionBar has
 * setTabsShowAtBottom; the stock action bar needs nothing more.
 */
public final class ActionBarCompat {
	public static void setup(Object actionBar) {
	}
}
