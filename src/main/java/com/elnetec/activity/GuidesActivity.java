/*
 * Shows a paged intro in a ScrollLayout with a row of dot indicators, then leaves it for
 * registration or the main tabs. onCreate wires the layout listener and tags each dot with its
 * index. onPageChanged lights the current dot and records whether the last page is showing.
 * dispatchTouchEvent reads that flag and turns a leftward swipe on the last page into enterApp.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnetec.social.R;
import com.elnetec.view.ScrollLayout;
import com.elnetec.view.ScrollLayoutListener;
import com.ixrozo.extralib.config.AppConfig;

public class GuidesActivity extends BaseActivity implements View.OnClickListener,
		ScrollLayoutListener {

	private ScrollLayout scrollLayout;

	private ImageView[] points;

	// 是否在最后一屏标识
	private boolean isLastPage;

	/**
	 * X position of the last ACTION_DOWN while the last page is showing; the matching ACTION_UP is
	 * compared against it.
	 */
	private float downX;

	@Override
	public final int getTitleRes() {
		return R.string.title_guides;
	}

	/**
	 * 当滚动时候的回调方法
	 */
	@Override
	public final void onPageChanged(int page) {

		// The last page is the ScrollLayout's final child, e.g. with 4 children only page 3 sets
		// the flag.
		isLastPage = (page == scrollLayout.getChildCount() - 1);

		for (int i = 0, length = points.length; i < length; i++) {
			ImageView point = points[i];
			if (page == i) {
				point.setImageResource(R.drawable.bg_dialback_pointlinght);
			} else {
				point.setImageResource(R.drawable.bg_dialback_point);
			}
		}
	}

	/**
	 * 分发事件，实现在最后一页向左滑动，才离开引导页
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!isLastPage) {
			return super.dispatchTouchEvent(ev);
		}

		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;

		case MotionEvent.ACTION_UP:
			if (ev.getX() > downX) {
				return super.dispatchTouchEvent(ev);
			}

			// Leftward travel of more than 10 px enters the app, e.g. down at 300 and up at 280
			// gives -20, while up at 295 gives -5 and the event is handled normally; after
			// enterApp the event still reaches super through the break.
			if (ev.getX() - downX < -10) {
				enterApp();
			} else {
				return super.dispatchTouchEvent(ev);
			}
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 如果没有注册，则进入用户注册界面，如果注册过，则进入主界面
	 * 
	 */
	final void enterApp() {

		finishActivitiesExcept();
		if (!AppConfig.getInstance().registered) {
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("canLogin", true);
			startActivityWithAnim(intent);
		} else {
			Intent intent = new Intent(this, MainTabActivity.class);
			// The "first" extra this activity received is passed on unchanged to the main tabs.
			intent.putExtra("first", getIntent().getStringExtra("first"));
			startActivity(intent);

			overridePendingTransition(R.anim.fling_in_right2left,
					R.anim.fling_out_right2left);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer index set in onCreate, so the clicked dot scrolls to its own
		// page.
		int pos = Integer.parseInt(v.getTag().toString());
		scrollLayout.scrollToScreen(pos);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_guides);

		scrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);
		scrollLayout.setScrollLayoutListener(this);

		LinearLayout pointLin = (LinearLayout) findViewById(R.id.layPoint);
		points = new ImageView[pointLin.getChildCount()];
		for (int i = 0, length = pointLin.getChildCount(); i < length; i++) {
			points[i] = (ImageView) pointLin.getChildAt(i);
			points[i].setOnClickListener(this);
			points[i].setTag(i);
		}
		findViewById(R.id.btn_user_guides_end).setOnClickListener(
				new GuideEndClickListener(this));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			// Returning false without calling super means these three keys get no default key-up
			// handling on this screen.
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

}
