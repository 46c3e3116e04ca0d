/*
 * A dialog-styled activity whose content depends on the intent action: queued notices, a sign-in
 * prompt, an install prompt for a downloaded update, or a first-registration message. Notices go
 * into a static queue shared by every instance, and showNextNews takes them off one at a time and
 * finishes the activity once the queue is empty. dismissWithAnimation plays an exit animation on
 * dialogView and schedules DismissFinishTask 600 ms later.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.elnetec.message.MessageItem;
import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.ixrozo.lib.update.UpdateManager;

import java.util.Vector;

public class DialogAct extends BaseActivity {
	
	private TextView titleView;

	private TextView messageView;

	private Button okButton;

	private Button cancelButton;

	/**
	 * Per instance, so each new instance starts false and shows the head of the queue on its first
	 * notice intent.
	 */
	private boolean isShowing;

	/**
	 * Static, so queued notices outlive a single activity instance; Vector synchronises each call.
	 */
	private static Vector pendingNews = new Vector();

	@Override
	public final int getTitleRes() {
		return R.string.title_dialog_act;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_dialog);

		dialogView = findViewById(R.id.dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_msg);
		okButton = (Button) findViewById(R.id.btnOk);
		cancelButton = (Button) findViewById(R.id.btnCancel);

		Intent in = getIntent();
		// Comparing from the constant side avoids a NullPointerException when the intent has no
		// action.
		if ("cn.tallk.notice.pop".equals(in.getAction())) {
			MessageItem newsItem = (MessageItem) in.getSerializableExtra("news");
			if (newsItem != null) {
				// A missing item is not queued, but showing still proceeds, which finishes the
				// activity if the queue is empty.
				pendingNews.add(newsItem);
			}
			if (!isShowing) {
				isShowing = true;
				showNextNews();
			}
		} else if ("cn.tallk.signin".equals(in.getAction())) {
			String title = in.getStringExtra("title");
			String content = in.getStringExtra("content");
			titleView.setText(title);
			messageView.setText(content);

			okButton.setVisibility(View.VISIBLE);
			okButton.setText(R.string.comm_ok);
			okButton.setOnClickListener(new SignInOkClickListener(this));

			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(R.string.comm_cancel);
			cancelButton.setOnClickListener(new SignInCancelClickListener(this));
		} else if ("com.tallk.downloaded".equals(in.getAction())) {
			String updateFile = UpdateManager.getInstance().getDownloadedFile(this);
			// With no downloaded file, the dialog keeps its default text and no buttons are
			// configured.
			if (updateFile != null) {
				// The substring keeps the leading slash, which replaceAll then removes:
				// "/sdcard/a.apk" gives "/a.apk" and then "a.apk".
				String appName = updateFile.substring(updateFile.lastIndexOf('/'));
				appName = appName.replaceAll("/", "");
				StringBuilder builder = new StringBuilder("\n");
				builder.append(appName).append("已下载完成！\n");
				messageView.setText(builder.toString());
				okButton.setVisibility(View.VISIBLE);
				okButton.setText(R.string.about_instal);
				okButton.setOnClickListener(new InstallClickListener(this, updateFile));
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setText(R.string.later_say);
				cancelButton.setOnClickListener(new InstallLaterClickListener(this));
			}
		} else if("firstRegist".equals(in.getAction())){ //新用户登陆产生的用户名和密码
			TextView tv = (TextView) findViewById(R.id.dialog_msg);
			SharedPreferences pf = AppUtils.getDefaultPrefs(this);
			// Missing preferences come back as null, and StringBuilder.append writes them as the
			// text "null".
			String username =  pf.getString("username", null);
			String passwd =  pf.getString("password", null);
			StringBuilder builder = new StringBuilder("");
			builder.append(username);
			builder.append("");
			builder.append(passwd);
			builder.append("");
			tv.setText(builder.toString());
			okButton.setVisibility(View.VISIBLE);
			okButton.setText(R.string.comm_know);
			okButton.setOnClickListener(new RegisterInfoOkListener(this));
		}
	}

	

	//是否显示menu
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	//拦截菜单事件
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Menu key-ups return false without reaching the base class.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	View dialogView;

	public final void dismissWithAnimation() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.translucent_exit);
		// Keeps the animation's end state, so the view does not snap back during the delay before
		// the finish task.
		anim.setFillAfter(true);
		anim.setAnimationListener(new DismissAnimationListener(this));
		dialogView.startAnimation(anim);
		
		Handler h = new Handler();
		h.postDelayed(new DismissFinishTask(this), 600);
	}

	final void showNextNews() {
		try {
			if (pendingNews.size() == 0) {
				finish();
			} else {
				// remove(0) makes the queue first in, first out.
				MessageItem newsItem = (MessageItem) pendingNews.remove(0);
				
				// 标题
				String title = newsItem.getTitle();
				// 内容
				String msg = newsItem.getContent();
				// 点击跳转
				String redirect = newsItem.getAction();
				
				titleView.setText(title);
				
				// Highlights from the first '(' to the last ')' inclusive: in "Fee (12.5) due",
				// start is 4 and end is 10, so "(12.5)" is wrapped in the font tag; with no ')',
				// end is 0 and the plain branch runs.
				int start = msg.indexOf("("), end = msg.lastIndexOf(")") + 1;
				if(start != -1 && end > start){
					String num = msg.substring(start, end);
					StringBuilder builder = new StringBuilder(msg.substring(0, start));
					builder.append(String.format("<font color=\"#b32919\">%s</font>", num));
					builder.append(msg.substring(end));
					// Newlines are stripped before HTML parsing in both branches.
					messageView.setText(Html.fromHtml(builder.toString().replaceAll("\n", "")));
				}else{
					messageView.setText(Html.fromHtml(msg.replaceAll("\n", "")));
				}
				
				okButton.setVisibility(View.VISIBLE);
				okButton.setText(R.string.comm_know);
				okButton.setOnClickListener(new NewsKnowClickListener(this));

				if (redirect != null) {
					try {
						// The action names a class in this package; an unknown name is printed and
						// no redirect button is configured for this notice.
						Class cls = Class.forName("com.elnetec.activity." + redirect);
						cancelButton.setVisibility(View.VISIBLE);
						cancelButton.setText("");
						cancelButton.setOnClickListener(new NewsRedirectClickListener(this, cls));
					} catch (ClassNotFoundException e1) {
						e1.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
