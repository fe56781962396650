/*
 * Deletes remote files named by search records. Each record's native id is resolved to a
 * RemoteFile, and the set is deleted in one call on a background task. The task itself shows and
 * owns the progress dialog. On failure it closes the dialog and toasts at once; on success it
 * waits one second before toasting, reloading and closing the dialog.
 */
package com.skt.prod.vallemex.mobile.actor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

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
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeleteSearchRecordsActor extends AbstractActor {
	
	private Category category;
	private List<SearchResult.SearchRecord> records;
	private WebSession session;
	private Context ctx;
	private Reloadable reloader;
	private boolean isPd = true;
	
	public static DeleteSearchRecordsActor newInstance(Context ctx, WebSession session, List<SearchResult.SearchRecord> records, Reloadable reloader, Category category) {
		return newInstance(ctx, session, records, reloader, category, true);
	}
	
	public static DeleteSearchRecordsActor newInstance(Context ctx, WebSession session, List<SearchResult.SearchRecord> records, Reloadable reloader, Category category, boolean isPd ) {
		DeleteSearchRecordsActor instance = new DeleteSearchRecordsActor();
		instance.ctx = ctx;
		instance.session = session;
		instance.records = records;
		instance.reloader = reloader;
		instance.category = category;
		instance.isPd = isPd;
		return instance;
	}
	
	@Override
	protected void fetch() {
		// Unlike the other delete actors, the dialog is created inside the task's onPreExecute
		// rather than here.
		new DeleteFilesTask().execute("");
	}	

	class DeleteFilesTask extends HAsyncTask<String, Integer, Boolean> {
		
		/**
		 * Owned by the task, and null when isPd is false or showing the dialog failed.
		 */
		ProgressDialog pd;

		/**
		 * Shows the progress dialog when isPd is set, before the background work starts.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With isPd false the method returns early and no dialog is created.
			if(!isPd) return;
			try{
				pd = ProgressDialog.show(ctx, "", ctx.getString(R.string.load_deleting));
				pd.show();
			}catch ( Exception e) {
				Logger.e(e, "error");
			}
			
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			Boolean result = false;
			try {
				// A null session, or a null or empty list, returns false without contacting the
				// service.
				if (session == null || records == null || records.size() == 0) {
					result = false;
					return result;
				}
				
				FileSystemService zfs = new FileSystemService(session);
				
				ArrayList<RemoteFile> files = new ArrayList<RemoteFile>();
				// One getFileById call per record. If any lookup throws, the catch below abandons
				// the whole delete and nothing is removed.
				for (int i = 0; i < records.size() ; i++) {
					SearchResult.SearchRecord record = records.get(i);
					RemoteFile file = zfs.getFileById(record.getNativeId());
					files.add(file);
				}
				
				// The set drops files that compare equal, so two records for the same file give
				// one entry.
				Set<RemoteFile> fileSet = new HashSet<RemoteFile>();
				fileSet.addAll(files);
				
				result = zfs.deleteFiles(fileSet, false);
			} catch (Exception e) {
				Logger.e(e, "error");
				result = false;
				
			}
			return result;
		}
		

		@Override
		protected void onPostExecute(Boolean result) {
			try {
                // On failure the dialog is closed and the toast is shown at once.
                if (!result) {
                    DialogDismisser.dismiss(pd);
                    ToastFactory.show(ctx,ctx.getString(R.string.m_folder_delete_fail));
                } else {
                    // An empty Message serves only as the trigger for the delayed callback.
                    Message mMessage = new Message();
                    // The Handler binds to the Looper of the thread running onPostExecute, and the
                    // callback runs on that thread.
                    Handler mHandler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            ToastFactory.show(ctx, ctx.getString(R.string.m_folder_delete_ok));
                            if (reloader != null) {
                                reloader.reload();
                            }
                            DialogDismisser.dismiss(pd);
                            return true;
                        }
                    });
                    // After 1000 ms the callback shows the toast, calls reload and only then
                    // dismisses the dialog, so the dialog stays up for about a second after
                    // success.
                    mHandler.sendMessageDelayed(mMessage, 1000);
                }
			} catch (Exception e) {
				Logger.e(e, "error");
			}
		}

	}
}
