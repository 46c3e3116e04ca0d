/*
 * Runs the earn tab: a two-page ScrollLayout whose pages stay in step with two radio buttons
 * through onPageChanged and the check listener, a set of entry views that open other screens, and
 * a list of message summaries grouped by category. refreshNews rebuilds that list from
 * MessageStore for the current uid and then calls loadNewsIcons. loadNewsIcons fills each icon
 * from the AdCache, using the category stored in the icon's tag as the key. The broadcast receiver
 * registered in onCreate is removed in onDestroy, and the status callback is handed to
 * CallbackRegistry again on every onResume.
 */
package com.elnetec.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnetec.message.MessageItem;
import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.ScrollLayout;
import com.elnetec.view.ScrollLayoutListener;
import com.ixrozo.extralib.callback.CallbackRegistry;
import com.ixrozo.extralib.callback.StatusCallback;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.ServerConnector;

import java.util.List;

public class EarnActivity extends AdsActivity implements View.OnClickListener, ScrollLayoutListener {

	// 转到市场
	static boolean awaitingMarketReturn;
	ScrollLayout scrollLayout;

	// RadioButton
	private RadioButton earnRadio;
	private RadioButton msgRadio;

	private final int requestCodeFirst = 1001;
	private final int requestCodeSecond = 1002;

	/**
	 * Rebuilt by each refreshNews with one entry per item of messageList, in the same order;
	 * loadNewsIcons walks it.
	 */
	private ImageView[] iconViews; // 活动图标
	private List messageList; // 消息列表
	private LinearLayout messageLayout; // 活动容器
	private View noneTips; // 无消息时的提示
	/**
	 * Event time of the last back press that showed the exit toast; it starts at 0.
	 */
	private long lastBackTime;

	/**
	 * Kept as a field so that onResume hands the same object to CallbackRegistry each time.
	 */
	private StatusCallback statusCallback = new EarnStatusCallback(this);

	CompoundButton.OnCheckedChangeListener checkListener = new EarnTabCheckListener(this);

	/**
	 * Each call creates a new callback and connector and keeps neither, so the result reaches the
	 * activity only through GoodCommentCallback.
	 */
	static void connectServer(EarnActivity activity) {
		GoodCommentCallback callback = new GoodCommentCallback(activity);
		new ServerConnector(activity, callback).connect();
	}

	/**
	 * 刷新消息列表
	 */
	final void refreshNews() {
		// Replaces the summary list for the current uid; the item views below are rebuilt from
		// scratch, so old item views and icons are dropped.
		messageList = com.elnetec.ads.MessageStore.getInstance().queryGroupSummaries(AppConfig.getInstance().uid);
		messageLayout.removeAllViews();
		iconViews = new ImageView[messageList.size()];

		for (int i = 0; i < messageList.size(); i++) {
			MessageItem item = (MessageItem) messageList.get(i);
			View itemView = LinearLayout.inflate(this, R.layout.include_news_item, null);
			ImageView icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			TextView type = (TextView) itemView.findViewById(R.id.tv_type);
			TextView content = (TextView) itemView.findViewById(R.id.tv_content);
			TextView time = (TextView) itemView.findViewById(R.id.tv_time);
			View msgCount = itemView.findViewById(R.id.tv_message_count);

			// The unread count is requested per category under the "center" key; zero hides the
			// badge, and any other count shows it without a number.
			int count = com.elnetec.ads.MessageStore.getInstance().countUnreadInCategory(AppConfig.getInstance().uid,
					item.getCategory(), "center");
			msgCount.setVisibility(count == 0 ? View.GONE : View.VISIBLE);

			type.setText(item.getCategory());
			content.setText(item.getPayload());
			time.setText(item.getTimeText());
			// The category doubles as the image key: loadNewsIcons reads this tag and passes it to
			// imageLoader.findImage.
			icon.setTag(item.getCategory());
			iconViews[i] = icon;
			messageLayout.addView(itemView);
			// The tag is the item's position in messageList; onClick casts it back to an Integer
			// to find the clicked item, so it must follow the order used here.
			itemView.setTag(i);
			itemView.setOnClickListener(this);
		}

		// An empty list shows the none-tips view in place of the list, and a non-empty list does
		// the reverse.
		noneTips.setVisibility(messageList.size() == 0 ? View.VISIBLE : View.GONE);
		messageLayout.setVisibility(messageList.size() == 0 ? View.GONE : View.VISIBLE);
		loadNewsIcons();
	}

	int pageIndex;

	private com.elnetec.ads.AdCache imageLoader; // 图片读取

	private Handler imageHandler = new NewsImageHandler(this);

	public Handler mainHandler = new EarnHandler(this);

	/**
	 * 读取图片
	 */
	final void loadNewsIcons() {
		// Returns at once before the first refresh or when there are no items.
		if (iconViews == null || iconViews.length <= 0) {
			return;
		}

		for (ImageView view : iconViews) {
			String id = (String) view.getTag();
			// Icons whose image is not yet cached are skipped and keep whatever drawable they had.
			Bitmap bitmap = imageLoader.findImage(id);
			if (bitmap != null) {
				StateListDrawable out = new StateListDrawable();
				Bitmap selectBitmap = null;
				if (bitmap != null) {
					int bh = bitmap.getHeight();
					// Draws a same-size ARGB_8888 copy of the icon through a color-matrix filter;
					// this copy is used for the pressed, focused and selected states.
					selectBitmap = Bitmap.createBitmap(bitmap.getWidth(), bh, Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(selectBitmap);
					Paint paint = new Paint();
					ColorMatrix cm = new ColorMatrix();
					cm.setSaturation(0);
					float[] gray = { 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f,
							1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f };
					cm.set(gray);
					paint.setColorFilter(new ColorMatrixColorFilter(cm));
					c.drawBitmap(bitmap, 0, 0, paint);
				}
				if (selectBitmap != null) {
					Drawable second = new BitmapDrawable(selectBitmap);
					out.addState(new int[] { android.R.attr.state_pressed }, second);
					out.addState(new int[] { android.R.attr.state_focused }, second);
					out.addState(new int[] { android.R.attr.state_selected }, second);
				}
				Drawable first = new BitmapDrawable(bitmap);
				// The empty state set matches every state, and StateListDrawable uses the first
				// set that matches, so this default must be added after the three specific states
				// or they would never show.
				out.addState(new int[] {}, first);
				view.setImageDrawable(out);
			}
		}
	}

	/**
	 * Waits one second on the calling thread, then returns the package of the top activity in the
	 * most recent task. It returns an empty string when the task list is empty or any exception is
	 * thrown.
	 */
	final String getForegroundPackage() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		try {
			Thread.sleep(1000L);
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			if (!taskInfo.isEmpty()) {
				ComponentName componentInfo = taskInfo.get(0).topActivity;
				return componentInfo.getPackageName();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";

	}

	// 评好评设置
	Runnable ratingTask = new RatingRunnable(this);
	View haoPingView;

	BroadcastReceiver awardReceiver = new EarnReceiver(this);

	@Override
	public final int getTitleRes() {
		return R.string.tab_find;
	}

	@Override
	public final void onPageChanged(int tabIndex) {
		// Page 0 checks the earn button; any other index checks the message button.
		RadioButton view = tabIndex == 0 ? earnRadio : msgRadio;
		view.setChecked(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the app-store request started from the rating entry, code 11111, is handled here;
		// other results go to the base class only.
		if (requestCode != 11111) {
			return;
		}

		awaitingMarketReturn = false;

	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
		case R.id.llyt_news:
			// The index stored by refreshNews; messageList and the tags are rebuilt together, so
			// the index stays valid after a later refresh.
			int tag = (Integer) v.getTag();
			MessageItem messageItem = (MessageItem) messageList.get(tag);

			intent = new Intent(this, MessageActivity.class);
			intent.putExtra("category", messageItem.getCategory());
			startActivityWithAnim(intent);

			break;
		case R.id.v_shop:
			startActivityByClass(ShopActivity.class);
			break;
		case R.id.tv_lotteryt:
			startActivityByClass(LotteryActivity.class);
			break;
		case R.id.tv_checkin:
			startActivityByClass(SigninActivity.class);
			break;
		case R.id.tv_recommend:
			startActivityByClass(InviteActivity.class);
			break;
		case R.id.tv_share:
				intent = new Intent(this, ShareActivity.class);
				intent.putExtra("ShareType", 1);
				startActivityWithAnim(intent);
			break;
		case R.id.tv_luckbet:
			startActivityByClass(LuckbetActivity.class);
			break;
		case R.id.tv_super:
			startActivityByClass(WallActivity.class);
			break;

		case R.id.v_good_apps:
			com.qihoo.gamead.a_2.a(this);
			break;
		case R.id.tv_haoping:
			try {
				// If no app can open the market URI, startActivityForResult throws, the toast
				// below is shown, and the lines after it are skipped, so the rating task is not
				// started.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), 11111);
				String type = AppUtils.getDefaultPrefs(this).getString("EARN_HAOPING_FIRST", "");
				// The rating task runs on a new thread unless the EARN_HAOPING_FIRST preference
				// already equals the current uid.
				if (!AppConfig.getInstance().uid.equals(type)) {
					new Thread(ratingTask).start();
				}
			} catch (Exception ex) {
				showToast("您还没有安装应用市场");
			}
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_find);
		setTitleBar(R.string.tab_find, false);

		earnRadio = (RadioButton) findViewById(R.id.rb_earn);
		earnRadio.setOnCheckedChangeListener(checkListener);
		msgRadio = (RadioButton) findViewById(R.id.rb_msg);
		msgRadio.setOnCheckedChangeListener(checkListener);

		scrollLayout = (ScrollLayout) findViewById(R.id.sl_find);
		scrollLayout.setScrollLayoutListener(this);
		// The listener is set before initPages, and the current page is dispatched only at the end
		// of onCreate, after the news list and ads are in place.
		scrollLayout.initPages();
		int[] ids = { R.id.tv_lotteryt, R.id.tv_recommend, R.id.tv_checkin, R.id.tv_share, R.id.tv_luckbet,
				R.id.tv_super, R.id.tv_haoping, R.id.v_good_apps, R.id.v_shop };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}

		messageLayout = (LinearLayout) findViewById(R.id.llyt_news);
		noneTips = findViewById(R.id.none_tips);

		// The image cache must exist before refreshNews, because loadNewsIcons calls
		// imageLoader.findImage for every icon.
		imageLoader = new com.elnetec.ads.AdCache(this, "QueryNewsImg", imageHandler, "News");
		imageLoader.startUpdate();

		// 隐藏好评入口
		haoPingView = findViewById(R.id.tv_haoping);
		// The rating entry still gets the click listener set above but is hidden here.
		haoPingView.setVisibility(View.GONE);
		refreshNews();

		loadDefaultAds();

		scrollLayout.dispatchCurrentPage();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixrozo.adskd.award");
		filter.addAction("cn.tallk.notice.center");
		// Paired with unregisterReceiver in onDestroy, so the receiver lives only as long as this
		// instance.
		registerReceiver(awardReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(awardReceiver);
		awaitingMarketReturn = false;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		// Back is handled here only when supportsActionBarTabs returns false; every other key, and
		// back in the other case, goes to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !supportsActionBarTabs()) {
			long now = event.getEventTime();
			// Two back presses less than 2300 ms apart close all activities: a press at 10000 ms
			// followed by one at 11500 ms gives 1500, which exits. A slower press only shows the
			// toast and stores its time.
			if ((now - lastBackTime) < 2300) {
				finishAllActivities();
			} else {
				showToast("再按一次退出");
				lastBackTime = event.getEventTime();
			}
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshAds();
		CallbackRegistry.setStatusCallback(statusCallback);
	}
}
