/*
 * Deletes a local directory off the main thread and reports the outcome with a toast. newInstance
 * stores the context, path and optional updater, and act then starts ClearFolderTask through
 * fetch. On success the updater, if present, is told to refresh.
 */
package com.skt.prod.vallemex.mobile.actor;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.fr.setting.SettingUpdatable;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.vallemex.android.lib.asynctask.LAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;

import java.io.File;

public class ClearFolderActor extends AbstractActor {

	private String filePath;
	private SettingUpdatable updater;
	private Context ctx;
	
	public static ClearFolderActor newInstance(Context ctx, String filePath,SettingUpdatable updater) {
		ClearFolderActor instance = new ClearFolderActor();
		instance.ctx = ctx;
		instance.filePath = filePath;
		instance.updater = updater;
		return instance;
	}
	
	@Override
	protected void fetch() {
		// The "" argument is ignored by doInBackground, which reads filePath from the outer
		// instance.
		new ClearFolderTask().execute("");
	}
	
	class ClearFolderTask extends LAsyncTask<String, Integer, Boolean> {
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean isDeleted = false;
			
			// A null or empty path reports failure without touching the file system.
			if( TextUtils.isEmpty( filePath ) ){
				isDeleted = false;
			}else{
				try{
					// Any exception from the recursive delete is logged and reported as failure.
					FileUtil.removeDirectory(new File( filePath ));
					isDeleted = true;
				}catch ( Exception e ) {
					Logger.e(e, "error");
					isDeleted = false;
				}
			}
			
			return isDeleted;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// The fail or OK toast follows the Boolean; updater.update runs only after a
				// successful delete.
				if (!result) {
					ToastFactory.show(ctx, ctx.getString(R.string.msg_cache_clear_fail));
				} else {
					ToastFactory.show(ctx, ctx.getString(R.string.msg_cache_clear_ok));
					if (updater != null) { 
						updater.update();
					}
				}
			}catch (Exception e) {
				Logger.e(e, "error");
			}
		}		
	}
}
