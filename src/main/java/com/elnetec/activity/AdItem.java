package com.elnetec.activity;

import android.graphics.Bitmap;

/**
 * One ad: its picture or its title, and the link a tap opens.
 */
final class AdItem {
	Bitmap bitmap;
	String link;
	String title;
}
