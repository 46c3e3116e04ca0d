/*
 * Holds the drawable resource id of the share icon, set once when the class loads.
 */
package com.ixrozo.share.core;

import com.elnetec.social.R;

public final class ShareIcons {
    // drawable resource id
    public static final int iconResId;

    static {
        iconResId = R.drawable.share_icon;
    }
}
