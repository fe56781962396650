/*
 * Keeps bitmap drawables in memory by string key, weighed in bytes through sizeOf against a budget
 * of a quarter of the VM's maximum heap. A static instance made at class load is handed out by
 * getInstance. Entries go in through putBitmapDrawable and come back through getBitmap. A nested
 * thread recycles the bitmap an ImageView shows and clears its drawable.
 */
package com.skt.prod.vallemex.mobile.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;

/**
 * 램 캐시
 */
public class BitmapDrawableLruCache extends LruCache<String, BitmapDrawable> {

	/**
	 * Created when the class loads, so getInstance normally returns this one object.
	 */
	private static BitmapDrawableLruCache cache = new BitmapDrawableLruCache(
			getDynamicCacheSize());

	public static BitmapDrawableLruCache getInstance() {
		return cache == null ? new BitmapDrawableLruCache(
				getDynamicCacheSize()) : cache;
	}

	private BitmapDrawableLruCache(int maxSizeBytes) {
		super(maxSizeBytes);
	}

	@SuppressLint("NewApi")
	@Override
	protected int sizeOf(String key, BitmapDrawable value) {
		// Returns bytes to match the budget's unit; a null drawable or bitmap counts as 0. Older
		// releases use row bytes times height, e.g. 400 × 100 = 40000 for a 100 by 100 ARGB_8888
		// bitmap.
		int size = 0;
		if (value != null) {
			Bitmap bitmap = value.getBitmap();
			if (bitmap != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
					size = bitmap.getByteCount();
				} else {
					size = bitmap.getRowBytes() * bitmap.getHeight();
				}
			}
		}
		return size;
	}

	public BitmapDrawable putBitmapDrawable(String key, BitmapDrawable value) {
		// An existing entry is never replaced: with no entry the value is stored and put's
		// previous-value result returned, otherwise the given value comes back.
		return (get(key) == null) ? super.put(key, value) : value;
	}

	@Override
	protected void entryRemoved(boolean evicted, String key,
			BitmapDrawable oldValue, BitmapDrawable newValue) {
		Log.w("TAG", evicted + ", key : " + key + " : ");
	}

	public Bitmap getBitmap(String key) {
		BitmapDrawable drawable = get(key);
		if (drawable == null || drawable.getBitmap() == null) {
			return null;
		} else {
			return drawable.getBitmap();
		}
	}

	private static int getDynamicCacheSize() {
		// 8 MB fallback if reading maxMemory throws; a 256 MB heap limit gives 64 MB.
		int cacheSize = 8 * 1024 * 1024;
		try {
			cacheSize = (int) (Runtime.getRuntime().maxMemory() / 4);
		} catch (Exception e) {
			Logger.e(e, "error");
		}
		return cacheSize;
	}

	/**
	 * 비트 맵 회수 스레드
	 */
	static class BitmapRecycleThread extends Thread {
		private ImageView iv;

		public BitmapRecycleThread(ImageView iv) {
			this.iv = iv;
		}

		@Override
		public void run() {
			// Lowest priority; a null view or non-bitmap drawable raises an exception that is only
			// logged.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
			try {
				Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				iv.setImageDrawable(null);
				iv = null;
			} catch (Exception e) {
				Logger.e(e, "error");
			}
		}
	}
}
