/*
 * Deletes a list of remote files in one FileSystemService call on a background task. A progress
 * dialog is shown by default. Afterwards the dialog is dismissed, the caller reloads on success,
 * and a toast reports the result.
 */
package com.skt.prod.vallemex.mobile.actor;

import android.app.ProgressDialog;
import android.content.Context;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.fr.Reloadable;
import com.skt.prod.vallemex.mobile.util.DialogDismisser;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;

import java.util.HashSet;
import java.util.List;

public class DeleteRemoteFilesActor extends AbstractActor {
	
	private List<RemoteFile> rfiles;
	private ProgressDialog pd;
	private WebSession session;
	private Context ctx;
	private Reloadable refresher;
	/**
	 * The short newInstance passes true, so the dialog appears unless false is passed explicitly.
	 */
	private boolean isPd = true;
	
	public static DeleteRemoteFilesActor newInstance(Context ctx, WebSession session, List<RemoteFile> rfiles, Reloadable refresher) {
		return newInstance(ctx, session, rfiles, refresher, true);
	}
	
	public static DeleteRemoteFilesActor newInstance(Context ctx, WebSession session, List<RemoteFile> rfiles, Reloadable refresher, boolean isPd ) {
		DeleteRemoteFilesActor instance = new DeleteRemoteFilesActor();
		instance.ctx = ctx;
		instance.session = session;
		instance.rfiles = rfiles;
		instance.refresher = refresher;
		instance.isPd = isPd;
		return instance;
	}
	
	@Override
	protected void fetch() {
		
		// Showing the dialog happens before the task starts; a failure here is logged and the
		// delete goes ahead.
		if(isPd){
			try{
				pd = ProgressDialog.show(ctx, "", ctx.getString(R.string.load_deleting));
				pd.show();
			}catch (Exception e) {
				Logger.e(e, "error");
			}
		}
		new DeleteFilesTask().execute("");
	}	

	class DeleteFilesTask extends HAsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			try {
				// A null list or null session returns false with no service call. The list is
				// copied into a HashSet, so equal entries are sent only once.
				result = ( ( rfiles == null ) ? false : ( (session==null) ? false :  new FileSystemService(session).deleteFiles(new HashSet<RemoteFile>(rfiles), false)));
			} catch (Exception e) {
				Logger.e(e, "error");
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Closes the dialog first, before the toast and any reload.
			DialogDismisser.dismiss(pd);
			try {
                Logger.t(1).d("result -- >" +  result);
				if (result){
					if (refresher != null) {
						refresher.reload();
					}
					ToastFactory.show(ctx,ctx.getString(R.string.m_file_delete_ok));
				}else{
					ToastFactory.show(ctx,ctx.getString(R.string.m_file_delete_fail));
				}
			} catch (Exception e) {
				Logger.e(e, "error");
			}
		}

	}
}
