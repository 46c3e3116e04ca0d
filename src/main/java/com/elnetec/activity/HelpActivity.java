/*
 * Wires four "free" rows and six topic rows on the help screen to one shared HelpClickListener.
 * The title, content and icon views of the four rows are kept in arrays at the same index as their
 * row. Each topic row carries the string resource it stands for as its tag.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetec.social.R;

public class HelpActivity extends BaseActivity {

	ImageView[] iconViews;
	TextView[] contentViews;

	View[] titleViews;

	@Override
	public final int getTitleRes() {
		return R.string.sethelp;
	}

	/**
	 * Created when the field is initialized, before onCreate runs, and shared by every clickable
	 * row.
	 */
	View.OnClickListener itemClickListener = new HelpClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help);
		setTitleBar(R.string.sethelp, true);

		// The four id arrays are parallel: index i of each names a part of the same row, and all
		// hold four entries, so the loop over freeIds fills every slot of the three view arrays.
		int[] freeIds = new int[] { R.id.free1, R.id.free2, R.id.free3,
				R.id.free4 };
		int[] titleIds = new int[] { R.id.tvfree1_title,
				R.id.tvfree2_title, R.id.tvfree3_title, R.id.tvfree4_title };
		int[] contentIds = new int[] { R.id.tvfree1, R.id.tvfree2,
				R.id.tvfree3, R.id.tvfree4 };
		int[] iconIds = new int[] { R.id.ivfree1, R.id.ivfree2,
				R.id.ivfree3, R.id.ivfree4 };
		titleViews = new View[titleIds.length];
		contentViews = new TextView[contentIds.length];
		iconViews = new ImageView[contentIds.length];
		for (int i = 0, len = freeIds.length; i < len; i++) {
			findViewById(freeIds[i]).setOnClickListener(itemClickListener);
			contentViews[i] = (TextView) findViewById(contentIds[i]);
			iconViews[i] = (ImageView) findViewById(iconIds[i]);
			titleViews[i] = findViewById(titleIds[i]);
		}
		// Each topic row opens its page: HelpChildActivity shows the string whose id is in "resid".
		int[] topicIds = new int[] { R.id.help_expenses, R.id.help_meal, R.id.help_recharge,
				R.id.help_vipexplain, R.id.help_signrule, R.id.help_problems };
		int[] topicResIds = new int[] { R.string.expenses, R.string.meal, R.string.recharge,
				R.string.vipexplain, R.string.signrule, R.string.problems };
		for (int i = 0; i < topicIds.length; i++) {
			View topic = findViewById(topicIds[i]);
			topic.setTag(topicResIds[i]);
			topic.setOnClickListener(itemClickListener);
		}

	}

}
