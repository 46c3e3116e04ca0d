/*
 * Handles clicks on the help screen. The four free-question headers act as an accordion over the
 * parallel arrays contentViews, iconViews and titleViews. Any other clicked view opens
 * HelpChildActivity.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.view.View;

import com.elnetec.social.R;

final class HelpClickListener implements View.OnClickListener {
	private final HelpActivity activity;
	HelpClickListener(HelpActivity activity){
		this.activity = activity;
	}
	/**
	 * Toggles entry itemIndex and collapses every other entry, so at most one is open. For
	 * example, with entry 1 open, clicking it closes it, and clicking entry 2 closes 1 and opens
	 * 2. The icon and selected state follow the visibility just set.
	 */
	private void toggleItem(int itemIndex) {
		int count = activity.contentViews.length;
		for (int i = 0; i < count; i++) {
			if (i == itemIndex) {
				activity.contentViews[i].setVisibility(activity.contentViews[i].getVisibility() == View.VISIBLE ? View.GONE
						: View.VISIBLE);
				activity.iconViews[i].setImageResource(activity.contentViews[i].getVisibility() == View.VISIBLE ? R.drawable.bt_arrow_down
						: R.drawable.bt_arrow_right);
				activity.titleViews[i]
						.setSelected(activity.contentViews[i].getVisibility() == View.VISIBLE);
			} else {
				activity.contentViews[i].setVisibility(View.GONE);
				activity.iconViews[i].setImageResource(R.drawable.bt_arrow_right);
				activity.titleViews[i].setSelected(false);
			}
		}
	}

	@Override
	public final void onClick(View clickedView) {
		// free1 to free4 map to indexes 0 to 3; the topic rows open their page.
		switch (clickedView.getId()) {
		case R.id.free1:
			toggleItem(0);
			break;
		case R.id.free2:
			toggleItem(1);
			break;
		case R.id.free3:
			toggleItem(2);
			break;
		case R.id.free4:
			toggleItem(3);
			break;
		default:
			// A topic row: its page, by the string id in the row's tag.
			Intent intent = new Intent(activity, HelpChildActivity.class);
			// Every view id other than the four headers reaches here, so such a view's tag must be
			// an Integer or this cast throws.
			intent.putExtra("resid", (Integer) clickedView.getTag());
			activity.startActivity(intent);
		}
	}
}
