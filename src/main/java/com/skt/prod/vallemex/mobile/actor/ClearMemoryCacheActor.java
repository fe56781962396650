/*
 * Empties the shared in-memory bitmap cache when acted on, with no background thread.
 */
package com.skt.prod.vallemex.mobile.actor;

import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;

public class ClearMemoryCacheActor extends AbstractActor {
	
	public static ClearMemoryCacheActor newInstance() {
		return new ClearMemoryCacheActor();
	}
	

	@Override
	protected void fetch() {
		BitmapDrawableLruCache.getInstance().evictAll();
	}

	/**
	 * Overridden with an empty body, so only the "started" line is logged.
	 */
	@Override
	protected void postfetch() {
	}

}
