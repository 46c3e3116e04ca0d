package com.ixrozo.extralib.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that asks its OnRefreshListener for a refresh when it is dragged down 60dp from its top;
 * onRefreshComplete() ends the refresh, and until then further pulls are ignored.
 */
public class PullToRefreshListView extends ListView {
	private OnRefreshListener refreshListener;
	private boolean refreshing;
	private float downY;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing && refreshListener != null
				&& getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0)
				&& ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
			refreshing = true;
			refreshListener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}
}
