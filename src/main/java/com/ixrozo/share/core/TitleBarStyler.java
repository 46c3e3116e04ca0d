/*
 * Applies the app's fixed look to a ShareSDK TitleLayout: background, back icon, purple title
 * color and the qzone title text. Each setter changes the wrapped layout and returns this, so
 * calls chain in any order, e.g. new TitleBarStyler(layout).setBackground().setTitleText().
 */
package com.ixrozo.share.core;

import cn.sharesdk.framework.TitleLayout;

import com.elnetec.social.R;

public final class TitleBarStyler {
    private TitleLayout titleLayout;

    public TitleBarStyler(TitleLayout titleLayout) {
        this.titleLayout = titleLayout;
    }

    public final TitleBarStyler setBackground() {
        titleLayout.setBackgroundResource(R.drawable.bg_topbar);
        return this;
    }

    public final TitleBarStyler setBackIcon() {
        titleLayout.getBtnBack().setImageResource(R.drawable.sl_title_back);
        return this;
    }

    public final TitleBarStyler setTitleColor() {
        titleLayout.getTvTitle().setTextColor(titleLayout.getResources().getColor(R.color.purple));
        return this;
    }

    public final TitleBarStyler setTitleText() {
        titleLayout.getTvTitle().setText(R.string.qzone);
        return this;
    }

}
