/*
 * Base for one-shot actions: act runs prefetch, fetch and postfetch in that order. Subclasses
 * supply fetch and may replace the logging hooks. It also reports free external storage and
 * whether that space exceeds two gigabytes.
 */
package com.skt.prod.vallemex.mobile.actor;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.orhanobut.logger.Logger;

public abstract class AbstractActor implements Actionable {

	/**
	 * 2^31 bytes, which is 2 GiB.
	 */
	static final long TWO_GB = 2147483648L;

	@Override
	public void act() {
		prefetch();
		fetch();
		postfetch();
	}

	protected abstract void fetch();

	protected void prefetch() {
		Logger.d(this.hashCode() + " started");
	}

	protected void postfetch() {
		Logger.d(this.hashCode() + " ended");
	}

	@SuppressLint("NewApi")
	public long getAvailableSpaceInBytes() {
		final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

		// API 18 and later read the byte count directly. Older versions multiply block count by
		// block size, with both cast to long so the product cannot overflow int.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			return stat.getAvailableBytes();
		else
			return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
	}

	public boolean isDownloadPlayEnable() {

		long availableSpace = getAvailableSpaceInBytes();

		// The comparison is strict, so exactly 2147483648 free bytes returns false.
		return availableSpace > TWO_GB ? true : false;
	}
}
