/*
 * Lets viewer fragments add a search hit or a remote file to a smart box. A background task reads
 * the current user's smart boxes for the session captured when the task is built. On the main
 * thread it then hands the item and that list to FavoriteToSmartBoxActor, picking the overload by
 * the item's runtime type. A null or empty list ends in a toast instead.
 */
package com.skt.prod.vallemex.mobile.fr.viewer;

import android.content.Context;
import android.widget.ProgressBar;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.actor.FavoriteToSmartBoxActor;
import com.skt.prod.vallemex.mobile.fr.AbstractFragment;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxDataSource;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxRecord;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.util.ArrayList;

public class AbstractViewerFm extends AbstractFragment{

	/**
	 * Same as the three-argument form, with no progress bar passed to the actor.
	 */
	protected void favorite(Context ctx, Object object){
		favorite(ctx, object, null);
	}

	protected void favorite(Context ctx, Object object, ProgressBar loadingBar){
		// The "" parameter is not read by doInBackground.
		new GetFavoriteSmartBoxTask(ctx, object, loadingBar).execute("");
	}

	// TASK
	class GetFavoriteSmartBoxTask extends HAsyncTask<String, Integer, ArrayList<SmartBoxRecord>>{

		private Context ctx;
		private WebSession userSession;
		private Object object;
		private ProgressBar loadingBar;

		public GetFavoriteSmartBoxTask(Context ctx, Object object, ProgressBar loadingBar) {
			super();
			this.ctx = ctx;
			// The session is read once here, on the calling thread, and that same session is used
			// in the background query and in the actor.
			this.userSession = curUserSession();
			this.object = object;
			this.loadingBar = loadingBar;
		}

		@Override
		protected ArrayList<SmartBoxRecord> doInBackground(String... params) {
			ArrayList<SmartBoxRecord> list = null;
        	// Returning null here leads onPostExecute to the same toast as an empty list.
        	if(userSession == null
        			|| object == null){
        		return list;
        	}

        	try{
        		SmartBoxDataSource dataSource = SmartBoxDataSource.newInstance(ctx);

        		// Any exception is logged and leaves list null, which also ends in the toast.
        		list = dataSource.getSmartBoxes(userSession.getSessionId(), "1");
        	}catch(Exception e){
        		Logger.e(e, "error");
        	}

        	return list;
		}

		@Override
		protected void onPostExecute(ArrayList<SmartBoxRecord> result) {
			try{
				if(result != null && !result.isEmpty()){

					// With a non-empty list, an object of any other type does nothing and shows no
					// toast.
					if(object instanceof SearchResult.SearchRecord){
						SearchResult.SearchRecord record = (SearchResult.SearchRecord) object;
						FavoriteToSmartBoxActor.newInstance(activity(), userSession, record, result, loadingBar).act();
					}else if(object instanceof RemoteFile){
						RemoteFile rfile = (RemoteFile) object;
						FavoriteToSmartBoxActor.newInstance(activity(), userSession, rfile, result, loadingBar).act();
					}

		    	}else{
		    		// Shown whenever the result is null or empty, whatever the cause.
		    		ToastFactory.show(ctx, getString(R.string.msg_smartbox_not_favorite_targert));
		    	}
			}catch(Exception e){
				Logger.e(e, "error");
			}
		}
	}
}
