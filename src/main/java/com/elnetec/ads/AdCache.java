/*
 * Keeps one page's ads on the device: each image goes into an app-private file named
 * "<page>_ad<i>", and the count, titles, actions and pages go into a SharedPreferences store named
 * after the page. The read methods only touch this local storage. startUpdate is the one way to
 * refresh it. It runs an AdUpdateTask, which downloads the images and writes the prefs. The
 * loading flag is shared between the two and stops updates from overlapping.
 */
package com.elnetec.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.ixrozo.lib.ApiClient;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 广告缓存类
 */
public final class AdCache {
	
	/**
	 * Names the prefs store and the image file prefix that getImage reads, and is sent as the
	 * "page" request parameter.
	 */
	String pageName;
	/** The API method that lists the ads, "getAds" or "QueryNewsImg". */
	String method;
	/**
	 * Set by startUpdate and cleared only in AdUpdateTask.onPostExecute. While it is true, further
	 * startUpdate calls return at once.
	 */
	boolean loading;
	/**
	 * Holds the "yyyyMMdd" day of the last fetch that got result 0. The initial "0" never equals a
	 * formatted date, so the first task on each new AdCache always sends a request.
	 */
	String lastUpdateDate = "0";
	
	/**
	 * Receives empty message 3 whenever ads are ready to show. If it is null, nothing is notified.
	 */
	Handler handler;
	private boolean notified; // 是否已通知过缓存中的广告, 只通知一次
	private Context context;

	public AdCache(Context context, Handler handler, String pageName) {
		this(context, "getAds", handler, pageName);
	}
	
	public AdCache(Context context, String method, Handler handler, String pageName) {
		this.context = context;
		this.handler = handler;
		this.pageName = pageName;
		this.method = method;
	}
	
	/***
	 * 下载文件,并写到本地
	 */
	final boolean downloadImage(String url, String fileName) {
		// The file is written only when the bytes decode as a bitmap, so a non-image body is never
		// stored. The raw bytes are saved rather than the bitmap. MODE_PRIVATE replaces any
		// existing file of that name. Returns false for a null body, an undecodable body or any
		// exception.
		try {
			byte[] pic = ApiClient.httpGet(url);
			if (pic != null) {
				Bitmap bitmap  = BitmapFactory.decodeByteArray(pic, 0, pic.length);
				if(bitmap!=null){
					//写到本地保存
					OutputStream localFos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
					localFos.write(pic);
					localFos.close();	
					return true;
				}else{
					Log.w("UpdateADS", "can't downPic:"+url);
				}
			}
		} catch (Exception e) {
			Log.e("UpdateADS", "downPic exception:"+e.getMessage());
		}
		return false;
	}
	
	private Bitmap loadLocalBitmap(String imagePath) {
		try {
			File cacheLocalImage = context.getFileStreamPath(imagePath);
			if (cacheLocalImage.exists()) {
				InputStream in = context.openFileInput(imagePath);	
				if(in != null){
					// The buffer is sized from available() and filled by a single read before
					// decoding. The result is null if the file is missing or does not decode.
					byte[] buff = new byte[in.available()];
					in.read(buff);
					in.close();
					return BitmapFactory.decodeByteArray(buff, 0, buff.length);
				}	
				
			}
		} catch (Exception e) {
			Log.e("UpdateADS","getLocalBitmap ("+imagePath+") Exception:"+e.getMessage());
		}
		return null;
	}
	
	final SharedPreferences getPrefs() {
		// One store per page, holding adCount, showSeq and the indexed keys title<i>, action<i>
		// and page<i>.
		return context.getSharedPreferences("cn.tallk.ads." + pageName, 
				Context.MODE_PRIVATE);
	}

	public final Bitmap getImage(int index) {
		// Valid indexes run from 0 to getAdCount()-1. Returns null when that file is absent.
		return loadLocalBitmap(pageName + "_ad" + index);
	}
	
	public final Bitmap findImage(String page) {
		// The count comes from this cache's store, but the file names use the given page. Returns
		// the first image that decodes, or null when the count is 0 or none decode.
		int count = getAdCount();
		Bitmap bmp = null;
		for (int i = 0; i < count; i++) {
			bmp = loadLocalBitmap(page + "_ad" + i);
			if (bmp != null) {
				return bmp;
			}
		}
		return bmp;
	}
	
	public final String getAction(Object index){
		// index is concatenated into the key, so getAction(2) and getAction("2") both read
		// "action2". Returns null if that key was never stored.
		return getPrefs().getString("action"+index,null);
	}
	
	public final int getAdCount() {
		// Stays 0 until an update has stored at least one ad.
		return getPrefs().getInt("adCount", 0);
	}
	
	public final String getTitle(Object index){
		return getPrefs().getString("title"+index,null);
	}
	
	public final void startUpdate() {
		if (loading) {
			return;
		}
		loading = true;
		
		// notified makes the cached ads get announced at most once per AdCache, and only when some
		// are stored, before the network result arrives.
		if (!notified && getAdCount() > 0 && handler != null) {
			// 有缓存时先通知一次, 以便显示缓存中的广告
		    notified = true;
			handler.sendEmptyMessage(3);
		}
		// The fetch runs off the main thread. Loading is reset only when the task finishes.
		new AdUpdateTask(this).execute();
	}
}
