/*
 * Asks the service to share one remote file with one or more B boxes described by SmartBoxRecord
 * targets. newInstance stores the context, session, file id and name (from either a RemoteFile or
 * a search record) and the targets. fetch turns each target into a Device and its location into
 * the message text, then starts IsContentIsFavoritedTask. That task loads the file and checks
 * whether it is already shared to all the devices; if not, it starts FavoriteContentTask, which
 * performs the share while the progress bar is visible. The fields body and postfix are filled
 * across these steps and joined into the toast texts.
 */
package com.skt.prod.vallemex.mobile.actor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxRecord;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.Device;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.SearchResult;
import com.vallemex.sdk.services.quickshare.QuickShareService;

import java.util.ArrayList;
import java.util.Collections;

public class FavoriteToSmartBoxActor extends AbstractActor {
	private ProgressBar mLoadingBar;
	private Context ctx;
	private WebSession session;
	private RemoteFile rfile;
	private ArrayList<Device> devices;
	private String fileId;
	private String fileName;
	private ArrayList<SmartBoxRecord> targets;
	
	private FavoriteContentTask favoriteTask;
	
	private String prefix = "";
	private String body = "";
	private String postfix = "";

	public FavoriteToSmartBoxActor() { }
	
	/**
	 * If fileObj is neither a RemoteFile nor a SearchRecord, fileId and fileName stay null.
	 */
	public static FavoriteToSmartBoxActor newInstance(Context ctx, WebSession session, Object fileObj, ArrayList<SmartBoxRecord> targets, ProgressBar progress) {
		FavoriteToSmartBoxActor favoriteTo = new FavoriteToSmartBoxActor();
		favoriteTo.ctx = ctx;
		favoriteTo.session = session;
		if(fileObj instanceof RemoteFile) {
			RemoteFile rfile = (RemoteFile)fileObj;
			favoriteTo.fileId = rfile.getId();
			favoriteTo.fileName = rfile.getName();
		} else if(fileObj instanceof SearchResult.SearchRecord) {
			SearchResult.SearchRecord record = (SearchResult.SearchRecord)fileObj;
			favoriteTo.fileId = record.getNativeId();
			favoriteTo.fileName = record.getName();
		}
		
		favoriteTo.targets = targets;
		favoriteTo.mLoadingBar = progress;
		return favoriteTo;
	}
	
	@Override
	protected void fetch() {
		// With no targets it shows a toast and starts no task, so devices stays null.
		if(targets == null || targets.size() == 0) {
			ToastFactory.show(ctx, ctx.getString(R.string.msg_get_stbs_fail));
		} else {
			devices = new ArrayList<Device>();
			// One target gives body equal to its location with no newline. With several targets,
			// each location is followed by a newline: targets at A and B give "A\nB\n".
			if(targets.size() == 1) {
				body = targets.get(0).location;
				devices.add(new Device(targets.get(0).boxId));
			} else {
				for(int i=0;i<targets.size();i++) {
					body += targets.get(i).location+"\n";
					devices.add(new Device(targets.get(i).boxId));
					Logger.t(1).d("SHARE DEVICE("+i+") : "+targets.get(i).boxId);
				}
			}
			postfix = "의 B box에 공유요청하였습니다.";
			// doInBackground never reads the string argument.
			new IsContentIsFavoritedTask().execute("");
		}
	}
	
	class IsContentIsFavoritedTask extends HAsyncTask<String, Integer, Boolean> {
		@Override protected Boolean doInBackground(String... params) {
			Boolean result = false;
			try {
				FileSystemService fs = new FileSystemService(session);
				rfile = fs.getFileById(fileId);
				
				// A null file or empty id skips the shared-to-all check and leaves result false,
				// so the share is still attempted.
				if(rfile != null && !TextUtils.isEmpty(rfile.getId())) {
					QuickShareService qs = new QuickShareService(session);
					result = qs.isSharedToAll(Collections.singletonList(rfile), devices);
				} else result = false;
			} catch(Exception e) {
				// An exception also yields false, which leads to the share step rather than the
				// already-shared notice.
				Logger.e(e, "error");
			}
			return result;
		}
		@Override protected void onPostExecute(Boolean result) {
			Logger.t(1).d("result -- >"+result);
			// True means the file is already shared to all the devices, so the user is only told
			// and no share task starts.
			if(result) {
				ToastFactory.show(ctx, "이미 가족공유된 콘텐츠입니다!");
			} else {
				ToastFactory.show(ctx, prefix + body + postfix);
				
				favoriteTask = new FavoriteContentTask();
				favoriteTask.execute("");
				
				// Large files (over 100 MB) keep sharing in the background; stop waiting after 3 seconds
				if(rfile != null && rfile.getSize() > 104857600L) {
					// The Handler is created without a Looper, so it uses the current thread's
					// looper. After 3000 ms it delivers the message to CancelTaskHandlerCallback.
					new Handler(new CancelTaskHandlerCallback(favoriteTask)).sendMessageDelayed(new Message(), 3000);
				}
			}
		}
	}
	
	/**
	 * Runs when the delayed message arrives. It shows a notice, cancels the share task it was
	 * given and returns true to mark the message handled.
	 */
	class CancelTaskHandlerCallback implements Handler.Callback {
		private FavoriteContentTask task;

		public CancelTaskHandlerCallback(FavoriteContentTask task){
			this.task = task;
		}

		@Override
		public boolean handleMessage(Message msg) {
			try {
				ToastFactory.show(ctx, "잠시후에 공유된 콘텐츠를 확인할 수 있습니다.");

				if(task != null){
					task.cancel(true);
				}
			}catch(Exception e) {
				Logger.e(e, "error");
			}
			return true;
		}
	}

	class FavoriteContentTask extends HAsyncTask<String, Integer, Boolean> {
		@Override protected void onPreExecute() {
			if(mLoadingBar != null) mLoadingBar.setVisibility(View.VISIBLE);
		}
		@Override protected Boolean doInBackground(String... params) {
			Boolean result = false;
			try {
				QuickShareService qs = new QuickShareService(session);
				// rfile is null when the earlier lookup failed or threw, so the file is looked up
				// again by id before sharing.
				if(rfile == null) {
					FileSystemService fs = new FileSystemService(session);
					RemoteFile file = fs.getFileById(fileId);
					result = qs.shareToFamily(file, devices);
				} else {
					result = qs.shareToFamily(rfile, devices);
				}
			} catch(Exception e) {
				Logger.e(e, "error");
			}
			return result;
		}
		/**
		 * Only hides the progress bar, so a share cancelled by the 3-second timer shows neither
		 * the success toast nor the failure toast.
		 */
		@Override protected void onCancelled(Boolean result) {
			try { Logger.t(1).d("result -- >"+result);
				if(mLoadingBar != null) mLoadingBar.setVisibility(View.GONE);
			} catch(Exception e) {
				Logger.e(e, "error");
			}
		}
		@Override protected void onPostExecute(Boolean result) {
			Logger.t(1).d("result -- >"+result);
			// False, including after an exception in doInBackground, shows the failure toast and
			// returns early. The finally block still hides the bar on both paths.
			try { if(!result) {
					ToastFactory.show(ctx, " B box 공유요청을 실패하였습니다. ");
					return;
				} 
				// Replaces the requested wording set in fetch with the completed wording before
				// showing the longer toast.
				postfix = "의 B box에 공유하였습니다.";
				ToastFactory.showLong(ctx, prefix + body + postfix);
			} catch(Exception e) {
				Logger.e(e, "error");
			} finally {
				if(mLoadingBar != null) mLoadingBar.setVisibility(View.GONE);
			}
		}
	}
}
