/*
 * Removes a contact button and re-flows the remaining ones. The button's text and tag are removed
 * from the name and number lists, the view is dropped from the container and the total is updated.
 * Each remaining child is then placed left to right in rows of fixed height with 5 px gaps,
 * wrapping when it would pass the container width.
 */
package com.elnetec.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.elnetec.social.R;

final class RemoveRecommendContactRunnable implements Runnable {
	private final Button button;
	final RecommendDeleteClickListener listener;
	
	RemoveRecommendContactRunnable(RecommendDeleteClickListener listener, Button button) {
		this.listener = listener;
		this.button = button;
	}

	@Override
	public void run() {
		// The name is removed by the button's text and the number by its tag.
		listener.activity.contactNames.remove(this.button.getText());
		listener.activity.contactNums.remove(this.button.getTag());
		listener.activity.container.removeView(button);
		
		listener.activity.updateTotal();

		int x = 3;
		int y = 2;
		int height = (int) listener.activity.getResources().getDimension(R.dimen.recomContactBtnpw);

		// re-position the remaining buttons, wrapping to a new row when the width is exceeded
		int childCount = listener.activity.container.getChildCount();
		for (int k = 0; k < childCount; k++) {
			View v = listener.activity.container.getChildAt(k);
			// The first child keeps the starting position x 3, y 2.
			if (k == 0) {
			} else {
				View preView = listener.activity.container.getChildAt(k - 1);
				// For example, a previous button at x 3 with width 100 puts the next one at 108.
				// If 108 plus its width exceeds containerWidth, it moves to x 3 on a new row at y
				// plus height plus 5.
				x = ((AbsoluteLayout.LayoutParams) preView.getLayoutParams()).x
						+ preView.getMeasuredWidth() + 5;
				if (x + v.getMeasuredWidth() > listener.activity.containerWidth) {
					x = 3;
					y += height + 5;
				}
			}
			// itemLayoutParams is replaced for each child, so it ends up holding the last button's
			// position.
			listener.activity.itemLayoutParams = new AbsoluteLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, height, x, y);
			v.setLayoutParams(listener.activity.itemLayoutParams);
		}
	}
}
