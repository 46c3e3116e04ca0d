/*
 * Stateless static helpers used across the app. They cover screen-width scaling, cropping a bitmap
 * to a circle, text spans and underlines, date formatting and parsing, phone-number checks,
 * full-width to half-width text, server error messages, version comparison with the upgrade
 * dialog, keyboard and network access, intents for contacts, URLs, the home screen and the service
 * call, and the default and per-user prefs. Several helpers catch failures and return a default,
 * null or a toast instead of throwing. Helpers that take no Context use
 * ElnetecApplication.instance for resources and system services.
 */
package com.elnetec.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetec.activity.CallingActivity;
import com.elnetec.social.R;
import com.elnetec.view.MessageDialog;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {
	/**
	 * v is a fraction of the screen width, and the cast truncates. For example, 0.5 on a
	 * 1080-px-wide screen gives 540.
	 */
	public static int scaleWidth(double v) {
		DisplayMetrics dm = com.elnetec.activity.ElnetecApplication.instance
				.getResources().getDisplayMetrics();

		return (int) (dm.widthPixels * v);
	}

	/**
	 * Crops the centered square whose side is the shorter edge and returns it as a circle. For a
	 * 100x160 bitmap, roundPx is 50 and clip is 30, so source rows 30 to 130 go into a 100x100
	 * output. Both halves use integer division before conversion to float.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			roundPx = width / 2;
			float clip = (height - width) / 2;
			top = clip;
			bottom = clip + width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// The canvas starts transparent and a filled circle is drawn. SRC_IN then keeps the
		// bitmap's pixels only where the circle is, leaving the corners transparent. Only the
		// paint color's alpha affects the result.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * Enlarges the characters from index 2 up to lengthNormal (exclusive) by 1.1x. lengthNormal
	 * must lie between 2 and text.length(), or setSpan throws.
	 */
	public static SpannableStringBuilder makeEmphasis(String text,
			int lengthNormal) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		final RelativeSizeSpan rss = new RelativeSizeSpan(1.1f);
		ssb.setSpan(rss, 2, lengthNormal,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ssb;
	}

	public static String getUpdateTimeText() {
		// Gives a fixed Chinese label followed by the current month-day and 24-hour time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return "更新于" + dateFormat.format(new Date());
	}

	public static String formatTime(long millis, boolean today) {
		Date date = new Date(millis);
		// Month/day, two spaces, then 24-hour time, in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("MM/dd  HH:mm");
		return format.format(date);
	}
	
	public static String getPhoneNumber(Context c) { 
		TelephonyManager tm = (TelephonyManager) c.getSystemService (Context.TELEPHONY_SERVICE);
		String phoneNumber = tm.getLine1Number();
		// getLine1Number may return null. Anything shorter than 11 characters is treated as
		// unknown, and a "+86" prefix is removed from longer values.
		if (phoneNumber == null ||  phoneNumber.length() < 11) {
			phoneNumber = null;
		} else {
			phoneNumber = phoneNumber.replace("+86", "");
		}
		return phoneNumber;
	}
	
	/**
	 * U+3000 becomes an ASCII space. Characters strictly between U+FF00 and U+FF5F are shifted
	 * down by 65248 (0xFEE0), so U+FF21 maps to U+0041 'A'. Everything else is kept.
	 */
	public static String toHalfWidth(final String fullWidthText) {
		char[] c = fullWidthText.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
	
	public static String formatDate(Date date, String format) {
		// A new formatter is built on every call, because SimpleDateFormat is not thread-safe and
		// AdUpdateTask calls this from a worker thread.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}
	
	/**
	 * A null object gives the connection-failure text. If "result" is missing, the outer catch
	 * keeps the parse-failure default and "reason" is never read. If "reason" is missing, the text
	 * says busy and includes the result code.
	 */
	public static String getErrorMessage(JSONObject jobj) {
		String err = "解析失败";
		try {
			if (jobj != null) {
				int code = jobj.getInt("result");
				try {
					err = jobj.getString("reason");
				} catch (JSONException e) {
					err = "系统繁忙(" + code + "), 请稍后再试!";
				}
			} else {
				err = "与服务器连接失败, 请检查网络!";
			}
		} catch (Exception e) {
		}
		return err;
	}
	
	/**
	 * Returns null for unparsable input instead of throwing.
	 */
	public static Date parseDate(String day, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format); 
		Date date = null;
		try {
			date = dateFormat.parse(day);
		} catch (Exception e) {
		}
		return date;
	}
	public static void addContact(Activity context, String phone, String name) {
		try {
			Intent intent = new Intent(Intent.ACTION_INSERT);
			intent.setType("vnd.android.cursor.dir/person");
			intent.setType("vnd.android.cursor.dir/contact");
			// Each setType replaces the one before, so the intent carries only the last type.
			intent.setType("vnd.android.cursor.dir/raw_contact");
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.NAME, name);
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, phone);
			// Request code 0. Failures such as no matching activity are printed and ignored.
			context.startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void openUrl(Context context, String uri) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			context.startActivity(intent);
			// overridePendingTransition exists only on Activity, so other contexts open the URL
			// without the slide animation. A failure to start shows the toast below.
			if (context instanceof Activity) {
				((Activity)context).overridePendingTransition(R.anim.fling_in_right2left,R.anim.fling_out_right2left);
			}
		} catch (Exception e) {
			Toast.makeText(context, "未安装任何浏览器工具", Toast.LENGTH_LONG).show();
		}
	}
	public static void hideKeyboard(View v) {
		if (v != null) {
			// Uses the application context, so any attached view works. A null view is ignored.
			InputMethodManager imm = (InputMethodManager)com.elnetec.activity.ElnetecApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	public static void showKeyboard(View v) {
		if (v != null) {
			InputMethodManager imm = (InputMethodManager)com.elnetec.activity.ElnetecApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.showSoftInput(v, InputMethodManager.SHOW_FORCED); 
		}
	}
	
	public static void underline(TextView tv) {
		String text = tv.getText().toString();
		SpannableString ss = new SpannableString(text);
		// Replaces the text with a copy underlined end to end. Going through toString drops any
		// spans it had before.
		ss.setSpan(new UnderlineSpan(), 0, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
	}
	
	public static void showUpgradeDialog(String version, int versionCode,String downUrl,
			String info, Context context, boolean alwaysShow) {
		String curVersion = getAppVersion(context);
		// The installed versionName is compared with the offered version, and only a newer one
		// gets the upgrade dialog.
		boolean needUpdate = isVersionNewer(version, curVersion);
		if (!needUpdate) {
			MessageDialog dialog = new MessageDialog(context);

			dialog.setTitle(R.string.about_btnUprage);
			dialog.setMessage(context.getResources()
					.getString(R.string.noUprage));

			dialog.setConfirmButton(R.string.comm_ok);
			
			dialog.show();
		} else {
			//show upgrage dialog
			MessageDialog d = new MessageDialog(context);
			// With alwaysShow, the dialog cannot be cancelled and gets no confirm button, so only
			// the upgrade button is added. Its clicks go to UpgradeDialogListener with downUrl and
			// versionCode.
			d.setCancelable(!alwaysShow);
					
			d.setTitle(R.string.about_btnUprage);
			if (info == null || info.length() == 0) {
				info = context.getResources().getString(R.string.default_uprageinfo);
			}
			d.setMessage(info);
			if (!alwaysShow) {
					d.setConfirmButton(R.string.comm_know);
			}
			d.setButtons(new int[] {R.string.about_upreging});
			d.setOnButtonClickListener(new UpgradeDialogListener(context, downUrl, versionCode));
			d.show();
		}
	}
	
	public static byte[] resourceToPng(Context context, int imgId) {
		byte[] data = null;
		try {
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), imgId);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 80 is ignored. If decoding fails, the null
			// bitmap throws here and null is returned.
			bmp.compress(Bitmap.CompressFormat.PNG, 80, baos);
			data =  baos.toByteArray();
		} catch (Exception e) {
		}
		
		return data;
	}
	public static String getAppVersion(Context context) {
		// This default is returned when the package lookup fails.
		String version = "1.0.0";
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName; 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	
	public static boolean isNetworkConnected() {
		ConnectivityManager connectivity = (ConnectivityManager)com.elnetec.activity.ElnetecApplication.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// True only when there is an active network and it reports connected.
		if (info != null && info.isConnected()) {
			return true;
		}

		return false;
	}
	
	public static boolean isPhoneNumber(String number) {
		boolean success = false;
		if (null != number && number.length() >= 11) {
			int len = number.length();
			// Longer input is cut to its last 11 characters, so a "+86"-prefixed number is checked
			// on its national part: a 1, then a digit from 3 to 8, then nine digits.
			if (len > 11) {
				number = number.substring(len - 11);
			}
			success = number.matches("^1[3-8]\\d{9}$");
		} 
		return success;
	}
	
	/**
	 * Compares dot-separated integer parts over the shorter length, and the first differing part
	 * decides. For example, "1.10" vs "1.9" gives true. A part that is not a number throws
	 * NumberFormatException.
	 */
	public static boolean isVersionNewer(String newOne, String old) {
		if (newOne == null || newOne.length() == 0) {
			return false;
		}
		String[] oldArr = old.split("\\.");
		String[] newArr = newOne.split("\\.");
		
		int len = 0;
		if (oldArr.length > newArr.length) {
			len = newArr.length; 
		} else {
			len = oldArr.length;
		}
		
		for (int i = 0; i < len; i++) {
			int oldItem = Integer.parseInt(oldArr[i]);
			int newItem = Integer.parseInt(newArr[i]);
			if (newItem != oldItem) {
				return newItem > oldItem;
			} else if (i == len - 1) { 
				if (newArr.length > oldArr.length) {
					return true;
				} else {
					return false;
				}	
			}
			
		}
		return false;
	}
	public static void callService(Context context) {
		// CallingActivity gets the service phone, name and area from string resources.
		Intent i= new Intent(context, CallingActivity.class);
		i.putExtra("phone", context.getResources().getString(R.string.service_phone));
		i.putExtra("name", context.getResources().getString(R.string.service_name));
		i.putExtra("area", context.getResources().getString(R.string.service_area));
		context.startActivity(i);
	}
	
	public static void goHome(Context context) {
		Intent home = new Intent(Intent.ACTION_MAIN);   
		// NEW_TASK lets a non-Activity context start the launcher. The app stays in the
		// background.
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		home.addCategory(Intent.CATEGORY_HOME);   
		context.startActivity(home);   
	}
	
	@SuppressLint("InlinedApi") 
	public static SharedPreferences getDefaultPrefs(Context c) {
		// The shared store, which also holds the current "username".
		return c.getSharedPreferences("cn.tallk.preferences.default", Context.MODE_MULTI_PROCESS);
	}
	
	@SuppressLint("InlinedApi") 
	public static SharedPreferences getUserPrefs(Context c) {
		String user = getDefaultPrefs(c).getString("username", null);
		// Each user gets a store named after the username. A null or empty username falls back to
		// the default store.
		return TextUtils.isEmpty(user) ? getDefaultPrefs(c) : c.getSharedPreferences("cn.tallk.preferences." + user, Context.MODE_MULTI_PROCESS);
	}	
}
