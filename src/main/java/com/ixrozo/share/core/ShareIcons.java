package com.ixrozo.share.core;

public final class ShareIcons {
    // drawable resource id
    public static final int iconResId;

    static {
        iconResId = 2130837820;
    }
}
