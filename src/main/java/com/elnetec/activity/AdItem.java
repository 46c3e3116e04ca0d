package com.elnetec.activity;

import android.graphics.Bitmap;

/**
 * One ad of the banner or the text strip: its image or title, and the link a tap opens.
 */
final class AdItem {
	Bitmap bitmap;
	String link;
	String title;
}
