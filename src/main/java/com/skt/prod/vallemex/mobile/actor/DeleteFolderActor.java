/*
 * Deletes one remote file or folder by id through FileSystemService on a background task. It can
 * show a progress dialog while it runs. When the task ends it dismisses the dialog, reloads the
 * caller's view on success and shows a success or failure toast.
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
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;

public class DeleteFolderActor extends AbstractActor {
	
	private Category category;
	private ProgressDialog pd;
	private String fileId;
	private WebSession session;
	private Context ctx;
	private Reloadable refresher;
	/**
	 * The short newInstance passes false, so no progress dialog is shown unless asked for.
	 */
	private boolean isPd = false;
	
	public static DeleteFolderActor newInstance(Context ctx, WebSession session, String fileId, Category category, Reloadable refresher) {
		return newInstance(ctx, session, fileId, category, refresher, false);
	}
	
	public static DeleteFolderActor newInstance(Context ctx, WebSession session, String fileId, Category category, Reloadable refresher, boolean isPd ) {
		DeleteFolderActor instance = new DeleteFolderActor();
		instance.ctx = ctx;
		instance.session = session;
		instance.fileId = fileId;
		instance.category = category;
		instance.refresher = refresher;
		instance.isPd = isPd;
		return instance;
	}
	
	@Override
	protected void fetch() {
		// The dialog is shown on the thread that calls act, before the task starts. If showing it
		// fails, the error is logged and the delete still runs.
		if(isPd){
			try{ 
				pd = ProgressDialog.show(ctx, "", ctx.getString(R.string.load_deleting));
				pd.show();
			}catch (Exception e) {
				Logger.e(e, "error");
			}
		}
		new DeleteFolderTask().execute("");
	}	

	class DeleteFolderTask extends HAsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isDeleted = false;
			try {
				FileSystemService zfs = new FileSystemService(session);
				// The file is fetched by id first so that deleteFile receives a RemoteFile. An
				// exception from the lookup or the delete gives false.
				RemoteFile file = zfs.getFileById(fileId);
				isDeleted = zfs.deleteFile(file, false);
			} catch (Exception e) {
				Logger.e(e, "error");
				isDeleted = false;
			}
			return isDeleted;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Dismissed before the result is checked, so the dialog closes on success and on
			// failure alike. pd stays null when isPd is false.
			DialogDismisser.dismiss(pd);
			try {
                Logger.t(1).d("result -- >" +  result);
				if (result){
					// On success the reload is requested before the success toast appears.
					if (refresher != null) {
						refresher.reload();
					}
					
					ToastFactory.show(ctx,ctx.getString(R.string.m_folder_delete_ok));
					
				}else{
					ToastFactory.show(ctx,ctx.getString(R.string.m_folder_delete_fail));
				}
				
			} catch (Exception e) {
				Logger.e(e, "error");
			}
		}
	}
}
