/*
 * Opens a remote video or music file for playback by passing a URI to an ACTION_VIEW intent. fetch
 * first checks the cache path from FileUtil: a cached file whose length matches the remote size is
 * opened directly, and a mismatched one is deleted. Otherwise OpenFileTask asks FileSystemService
 * for a direct URL. When no URL comes back, GetFileToPlayTask downloads the content into the cache
 * path behind a progress dialog and then opens that file. The tasks share the pd dialog field and
 * the cancel flag, which cancel() or cancelling the dialog sets.
 */
package com.skt.prod.vallemex.mobile.actor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.util.DialogDismisser;
import com.skt.prod.vallemex.mobile.util.FileTypeUtil;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.skt.prod.vallemex.mobile.wz.ProgressDialogFactory;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class OpenRemoteFileActor extends AbstractActor {
	
	private WebSession session;
	
	private Context ctx;
	
	private RemoteFile rfile;

	private ProgressDialog pd;
	
	private String mimeType;
	
	private String fileId;
	
	private String fileName;
	
	private String sessionId;

	private long fileSize;

	private int position;
	
	private boolean isUserLevel;
	
	private String absoluteFilePath;
	
	private GetFileToPlayTask playTask;
	private OpenFileTask openTask;
	/**
	 * Set by cancel() and DialogCancelListener. OpenFileTask.onPostExecute then opens nothing, and
	 * GetFileToPlayTask.doInBackground returns false before downloading.
	 */
	private boolean cancel = false;
	
	/**
	 * rfile must be non-null, because fetch reads its id, name and size without a check. The other
	 * overloads also set position and isUserLevel.
	 */
	public static OpenRemoteFileActor newInstance(Context ctx, WebSession session, RemoteFile rfile) {
		OpenRemoteFileActor instance = new OpenRemoteFileActor();
		instance.ctx = ctx;
		instance.session = session;
		instance.rfile = rfile;
		return instance;
	}

	public static OpenRemoteFileActor newInstance(Context ctx, WebSession session, RemoteFile rfile, int position) {
		OpenRemoteFileActor instance = new OpenRemoteFileActor();
		instance.ctx = ctx;
		instance.session = session;
		instance.rfile = rfile;
		instance.position = position;
		return instance;
	}
	public static OpenRemoteFileActor newInstance(Context ctx, WebSession session, RemoteFile rfile, int position, boolean isUserLevel) {
		OpenRemoteFileActor instance = new OpenRemoteFileActor();
		instance.ctx = ctx;
		instance.session = session;
		instance.rfile = rfile;
		instance.position = position;
		instance.isUserLevel = isUserLevel;
		return instance;
	}
	
	/**
	 * Sets the flag before cancelling the tasks that have been started, so a task that finishes
	 * anyway still sees the flag and opens nothing.
	 */
	public void cancel() {
		this.cancel=true;
		if(openTask != null) openTask.cancel(true);
		if(playTask != null) playTask.cancel(true);
	}

	/**
	 * Needs session and rfile from newInstance, and reads the session id and file details up
	 * front.
	 */
	@Override protected void fetch() {
		sessionId = this.session.getSessionId();
		fileId = rfile.getId();
		fileName = rfile.getName();
		fileSize = rfile.getSize();
		
		Logger.t(1).d("FILE_ID : "+fileId+", FILE_NAME : "+fileName+", FILE_SIZE : "+fileSize);

		if (FileTypeUtil.isVideoFile(fileName)) {
			mimeType = "video/*";
			try {
				absoluteFilePath = FileUtil.newInstance(ctx, session).cacheOriginalFullPath(fileId);
				File cfile = new File(absoluteFilePath);
				
				if(cfile.exists()) {
					// Counts as a cache hit only when the lengths match and the size is positive.
					// A 5,000,000-byte remote file with a 5,000,000-byte cached copy plays at
					// once. A 3,000,000-byte partial copy is deleted and fetched again. A
					// zero-size remote file never counts as a hit.
					if((cfile.length() == fileSize) && fileSize > 0) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(cfile), mimeType);
						ctx.startActivity(intent);
						return;
					} else {
						cfile.delete();
					}
				}
				openTask = new OpenFileTask(Category.VIDEO);
				openTask.execute("");
			} catch (Exception e) {
				Logger.e(e, "Open Video File Error");
			}
		} else if (FileTypeUtil.isMusicFile(fileName)) {
			mimeType = "audio/*";
			try {
				// Music that FileTypeUtil reports as not playable only shows a toast, and no task
				// starts.
				if (!FileTypeUtil.isMusicCanPlay(fileName)) {
					ToastFactory.show(ctx, ctx.getString(R.string.msg_can_not_play_music));
				} else {					
					absoluteFilePath = FileUtil.newInstance(ctx, session).cacheOriginalFullPath(fileId);
					File cfile = new File(absoluteFilePath);
					
					if(cfile.exists()) {
						if((cfile.length() == fileSize) && fileSize > 0) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(cfile), mimeType);
							ctx.startActivity(intent);
							return;
						} else {
							cfile.delete();
						}
					}

					openTask = new OpenFileTask(Category.MUSIC);
					openTask.execute("");
				}
			} catch (Exception e) {
				Logger.e(e, "Open Music File Error");
			}
		} else {
			// Files that are neither video nor music only show a toast.
			ToastFactory.show(ctx, "파일을 오픈할 수 없습니다!");
		}
	}
	
	public class OpenFileTask extends HAsyncTask<String, Integer, String> {
		private Category category;

		public OpenFileTask(Category category) {
			this.category = category;
		}

		@Override 
		protected void onPreExecute() {
			try {
				// The dialog goes into the shared pd field, and its cancel listener sets the
				// cancel flag rather than cancelling this task.
				pd = ProgressDialogFactory.create(ctx,"", fileName+" 로딩..." , true);
				pd.setOnCancelListener(new DialogCancelListener());
				pd.show();
			} catch (Exception e) {
				Logger.e(e, "Show Progress Dialog Error");
			}
		}
		@Override protected String doInBackground(String... params) {
			URL url = null;
			try {
				// A direct URL is requested unless the id starts with "k" and the category is
				// MUSIC. In that case null is returned, and onPostExecute falls back to
				// downloading.
				if (!rfile.getId().startsWith("k") || category!=Category.MUSIC ) {
					url = new FileSystemService(session).getFileDirectUrl(rfile);
					// A cancelled task returns an empty string. A null URL falls through to return
					// null.
					if (isCancelled()) {
						return "";
					} else if(url!=null) {
						return url.toString();
					}
				}
			} catch (Exception e) {
				Logger.e(e, "OpenFileTask doInBackground Error");
			}
			// Exceptions also end here with null, which leads to the download fallback.
			return null;
		}

		@Override
		protected void onCancelled(String result) {
			Logger.t(1).d("onCancelled RESULT : " + result);
			DialogDismisser.dismiss(pd);
		}

		@Override 
		protected void onPostExecute(String result) {
			Logger.t(1).d("RESULT : " + result);
			DialogDismisser.dismiss(pd);
			try {
				// Checked after the dialog is dismissed, so a cancelled dialog closes and nothing
				// opens.
				if (cancel) return;
				if(!TextUtils.isEmpty(result)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(result), mimeType);
					if (Category.MUSIC == category) {
						// Music intents also carry the simple file name as the "http_title" extra.
						intent.putExtra("http_title", FileUtil.simpleFileName(fileName));
					}
					ctx.startActivity(intent);
				} else {
					// When isDownloadPlayEnable returns false, it shows the disk-full toast and
					// skips the download.
					if (!isDownloadPlayEnable()) {
						ToastFactory.show(ctx,R.string.m_disk_full);
						return;
					}
					new GetFileToPlayTask(category).execute("");
				}
			} catch(Exception e) {
				Logger.e(e, "error");
			}
		}
	}
	
	class DialogCancelListener implements DialogInterface.OnCancelListener {
		@Override public void onCancel(DialogInterface dialog) {
			cancel = true;
		}
	}
	
	class GetFileToPlayTask extends HAsyncTask<String, Integer, Boolean> {
		private int max;
		private InputStream is = null;
		private OutputStream os = null;
		private File file;
		private Category category;
		
		public GetFileToPlayTask(Category category) {
			this.category = category;
		}

		@Override protected void onPreExecute() {
			// The progress maximum is the file size clamped to the int range: 3,000,000,000 bytes
			// gives 2147483647. A size of zero or less uses the plain loading dialog without a
			// 0..max range.
			if(fileSize > Integer.MAX_VALUE) max = Integer.MAX_VALUE;
			else max = (int)fileSize;
			
			try {
				if(max > 0) {
					pd = ProgressDialogFactory.create(ctx,"", fileName, 0, max, true, true);
				} else {
					pd = ProgressDialogFactory.create(ctx,"", fileName + " loading...", true);
				}
				pd.show();
			} catch (Exception e) {
				Logger.e(e, "Show Progress Dialog Error");
			}
			}
		@Override protected Boolean doInBackground(String... params) {
			// A cancel flag set before the download starts means nothing is fetched.
			if(cancel) return false;
			boolean result = false;
			try {
				String absoluteFilePath = FileUtil.newInstance(ctx, session).cacheOriginalFullPath(fileId);
				Logger.t(1).d("FULL FILE PATH : "+absoluteFilePath);
				
				file = new File(absoluteFilePath);
				if(file.exists()) {
					long cFileSize = file.length();
					
					// A matching length is enough here even when both are zero, unlike fetch,
					// which also requires a positive size.
					if(cFileSize == fileSize) {
						return true;						
					} else {
						Logger.t(1).i("FULL FILE PATH : "+absoluteFilePath+", "+cFileSize+", "+fileSize);
						file.delete();
					}
				}
				
				is = new FileSystemService(session).getFileContent(rfile);
				// Creates or overwrites the cache file at that path.
				os = new BufferedOutputStream(new FileOutputStream(file));
				
				long totalSize = 0;
				int len = 0;
				byte[] buf = new byte[32768];
				// Copies in 32 KiB chunks until read returns -1.
				while((len = is.read(buf)) != -1) {
					// Stop the download once the progress dialog has been closed
					if(pd == null || !pd.isShowing()) {
						cancel(false);
					}
					// Returning false after cancellation leaves the partial file for onCancelled
					// to delete.
					if (isCancelled()) return false;
					
					totalSize += len;
					// Progress is published only while the running total fits in an int. Beyond
					// that, the dialog keeps its last value.
					if(totalSize < Integer.MAX_VALUE) {
						publishProgress((int)totalSize);
					}
					os.write(buf, 0, len);
				}
				
				// True only after the whole stream has been copied without an exception.
				result = true;
			} catch(Exception e) {
				Logger.e(e, "error");
			} finally {
				// Runs on every path, including the early cancelled return, so both streams are
				// closed.
				if(is != null) try { is.close(); } catch (IOException e) {
					Logger.e(e, "error");
				}
				if(os != null) try { os.close(); } catch (IOException e) {
					Logger.e(e, "error");
				}
			}
			return result;
		}
		@Override protected void onProgressUpdate(Integer... progress) {
			if(pd != null) pd.setProgress(progress[0]);
		}
		
		@Override protected void onCancelled(Boolean result) {
			Logger.t(1).d("onCancelled RESULT : "+result);
			// Removes the partly written cache file.
			if(file != null) file.delete();
			if(is != null) try { is.close(); } catch (IOException e) {
				Logger.e(e, "error");
			}
			if(os != null) try { os.close(); } catch (IOException e) {
				Logger.e(e, "error");
			}
		}

		@Override protected void onPostExecute(Boolean result) {
			Logger.t(1).d("onPostExecute RESULT : "+result);
			// The dialog is dismissed whatever the result. Only a true result with a known
			// category opens the cached file with the matching MIME type.
			DialogDismisser.dismiss(pd);
			try {
				if(category != null && result) {
					if(Category.VIDEO == category) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "video/*");
						ctx.startActivity(intent);
					} else if(Category.MUSIC == category) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "audio/*");
						ctx.startActivity(intent);
					}
				}
			} catch(Exception e) {
				Logger.e(e, "File Open Error");
			}
			return;
		}
	}
}
