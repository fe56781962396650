/*
 * Opens a search result in an external viewer. Pictures are skipped; video and music first reuse a
 * cached copy whose length matches the record's size field. Otherwise OpenFileTask asks the file
 * system service for a direct URL to stream, and if none comes back, GetFileToPlayTask downloads
 * the content into the cache path under a progress dialog and then opens the local file. The outer
 * fields are set in fetch and read by both inner tasks, so fetch must run before either task
 * starts.
 */
package com.skt.prod.vallemex.mobile.actor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.util.DialogDismisser;
import com.skt.prod.vallemex.mobile.util.FileTypeUtil;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.skt.prod.vallemex.mobile.wz.ProgressDialogFactory;
import com.vallemex.android.lib.ZLog;
import com.vallemex.android.lib.ZStackTracer;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class OpenSearchRecordActor extends AbstractActor {

	private Context ctx;

	private WebSession session;

	private SearchResult.SearchRecord record;

	private String fileId;

	private String fileName;

	private String mimeType;

	/**
	 * Parsed from the record's "SIZE" field. It stays 0 when that field is missing or unparsable,
	 * which blocks cache reuse in fetch and makes the download dialog indeterminate.
	 */
	private long fileSize;

	private String runFilePath;

	/**
	 * Fills only the context, session and record; fileId, fileName, mimeType, fileSize and
	 * runFilePath are derived later in fetch.
	 */
	public static OpenSearchRecordActor newInstance(Context ctx,
			WebSession session, SearchResult.SearchRecord record) {

		OpenSearchRecordActor instance = new OpenSearchRecordActor();
		instance.ctx = ctx;
		instance.session = session;
		instance.record = record;
		return instance;
	}

	@Override
	protected void fetch() {

		this.fileId = record.getNativeId();
		this.fileName = record.getName();

		// Pictures return with only the id and name set, so no task or viewer is started for them.
		if (FileTypeUtil.isPictureFile(record)) {
			return;

		}

		try {
			// A missing field or a non-numeric value is logged here and leaves fileSize at 0.
			this.fileSize = Long.parseLong(record.getOptionalFiledValue("SIZE")
					.toString());
			Logger.t(1).i("FILE SIZE : " + this.fileSize);

		} catch (Exception e) {
			Logger.e(e, "error");
		}

		if (FileTypeUtil.isVideoFile(record)) {
			this.mimeType = "video/*";
			try {
				this.runFilePath = FileUtil.newInstance(ctx, session)
						.cacheOriginalFullPath(this.fileId);

				File cfile = new File(runFilePath);
				if (cfile.exists()) {
					// The cache is reused only for an exact, known length: with SIZE 5000000, a
					// 5000000-byte cached file opens at once, while a 3000000-byte one is deleted
					// as partial and the streaming path follows.
					if (cfile.length() == fileSize && fileSize > 0) {
						Intent intent = new Intent(
								android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(cfile), mimeType);

						ctx.startActivity(intent);
						return;

					} else {
						cfile.delete();
					}
				}

				// Reached both when no cached file exists and after a mismatched one was deleted.
				new OpenFileTask(Category.VIDEO).execute("");

			} catch (Exception e) {
				Logger.e(e, "error");
			}
			return;

		}

		if (FileTypeUtil.isMusicFile(record)) {

			this.mimeType = "audio/*";

			try {

				// Unplayable music stops here with a toast, before any cache lookup or network
				// call.
				if (!FileTypeUtil.isMusicCanPlay(fileName)) {
					ToastFactory
							.show(ctx, "재생할 수 없는 음악파일 입니다");
					return;
				}

				this.runFilePath = FileUtil.newInstance(ctx, session)
						.cacheOriginalFullPath(this.fileId);

				File cfile = new File(runFilePath);
				if (cfile.exists()) {
					if (cfile.length() == this.fileSize && fileSize > 0) {
						Intent intent = new Intent(
								android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(cfile), this.mimeType);
						ctx.startActivity(intent);
						return;

					} else {
						cfile.delete();
					}
				}

				new OpenFileTask(Category.MUSIC).execute("");

			} catch (Exception e) {
				Logger.e(e, "error");
			}
			return;

		}
	}

	/**
	 * Resolves a direct URL off the UI thread and opens it for streaming; a null or empty result
	 * falls back to a full download.
	 */
	public class OpenFileTask extends HAsyncTask<String, Integer, String> {

		private Category category;

		public OpenFileTask(Category category) {
			this.category = category;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {

				// "k" 로 시작하는 음악 파일은 스트리밍하지 않음
				if (fileId.startsWith("k") && category == Category.MUSIC) {
					return null;
				}
				FileSystemService zfs = new FileSystemService(session);
				// A null URL leaves result null, which sends onPostExecute down the download path.
				URL url = zfs.getFileDirectUrl(zfs.getFileById(fileId));
				if (url != null) {
					result = url.toString();
				}
			} catch (Exception e) {
				Logger.e(e, "error");
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Logger.t(1).d("RESULT : " + result);

			try {

				if (!TextUtils.isEmpty(result)) {

					Intent intent = new Intent("android.intent.action.VIEW");
					// The remote URL itself becomes the intent data, with the mimeType chosen in
					// fetch, so the viewer streams without a local copy.
					intent.setDataAndType(Uri.parse(result), mimeType);

					if (Category.MUSIC == category) {
						intent.putExtra("http_title", FileUtil.simpleFileName(fileName));
					}

					ctx.startActivity(intent);
					return;

				}

				// When the inherited check fails, the user gets a disk-full toast and no download
				// starts.
				if (!isDownloadPlayEnable()) {
					ToastFactory.show(ctx, R.string.m_disk_full);
					return;
				}

				new GetFileToPlayTask(category).execute("");

			} catch (Exception e) {
				Logger.e(e, "error");
			}
		}

	}

	/**
	 * Downloads the whole file into the cache path, shows byte progress, and opens the local copy
	 * once the download completes.
	 */
	class GetFileToPlayTask extends HAsyncTask<String, Integer, Boolean> {

		private Category category;

		private ProgressDialog pd = null;

		private File file;

		private InputStream is = null;

		private OutputStream os = null;

		private int max;

		public GetFileToPlayTask(Category category) {
			this.category = category;
		}

		@Override
		protected void onPreExecute() {

			// ProgressDialog takes an int maximum, so larger sizes are clamped; a size of 0 gives
			// an indeterminate "loading..." dialog instead.
			if (fileSize > Integer.MAX_VALUE) {
				max = Integer.MAX_VALUE;
			} else {
				max = (int) fileSize;
			}

			try {
				if (max > 0) {
					pd = ProgressDialogFactory
							.create(ctx, "", fileName, 0, max,true, true);
				} else {
					pd = ProgressDialogFactory.create(ctx, "", fileName + " loading...",
							true);
				}

				pd.show();

			} catch (Exception e) {
				Logger.e(e, "error");
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean result = Boolean.FALSE;

			try {

				String absoluteFilePath = FileUtil.newInstance(ctx, session)
						.cacheOriginalFullPath(fileId);
				Logger.t(1).d("FULL FILE PATH : " + absoluteFilePath);

				file = new File(absoluteFilePath);
				if (file.exists()) {

					long cFileSize = file.length();

					// An existing file of exactly the expected length counts as done; unlike
					// fetch, there is no fileSize > 0 condition here.
					if (cFileSize == fileSize) {
						return Boolean.TRUE;
					}

					Logger.t(1).i(
							"FULL FILE PATH : " + absoluteFilePath + ", " + cFileSize
									+ ", " + fileSize);
					file.delete();

				}

				FileSystemService zfs = new FileSystemService(session);
				is = zfs.getFileContent(zfs.getFileById(record.getNativeId()));
				os = new BufferedOutputStream(new FileOutputStream(file));
				long totalSize = 0;

				// 32 KB buffer; each pass reads, checks for cancellation, then writes.
				byte[] bytes = new byte[1024 * 32];
				int read = -1;
				while (true) {

					read = is.read(bytes);

					if (read == -1) {
						// End of stream is the only path that returns TRUE from the loop; the
						// finally block still closes both streams.
						return Boolean.TRUE;
					}

					// A dismissed or missing dialog requests cancellation, and the isCancelled
					// check below then leaves the loop with FALSE.
					if (pd == null || !pd.isShowing()) {
						cancel(false);

					}

					if (isCancelled()) {

						result = Boolean.FALSE;
						break;
					}

					totalSize += read;
					// Progress is published only while the running total fits in an int, so past
					// that point the bar stops advancing.
					if (totalSize < Integer.MAX_VALUE) {
						this.publishProgress((int) totalSize);
					}

					os.write(bytes, 0, read);

				}

			} catch (Exception e) {
				// Any failure leaves result FALSE, so onPostExecute opens nothing.
				ZLog.e(ZStackTracer.toString(e));
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						Logger.e(e, "error");
					}
				}

				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						Logger.e(e, "error");
					}
				}

			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (pd != null) {
				pd.setProgress(progress[0]);
			}
		}

		@Override
		protected void onCancelled(Boolean result) {
			Logger.t(1).d("onCancelled RESULT : " + result);

			// Deletes the partly written cache file so that no truncated copy remains.
			if (file != null) {
				file.delete();
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Logger.e(e, "error");
				}
			}

			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					Logger.e(e, "error");
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Logger.t(1).d("onPostExecute RESULT : " + result);

			// The dialog is dismissed before any result check, so it closes on failure as well.
			DialogDismisser.dismiss(pd);

			if (category == null) {
				return;
			}
			if (!result) {
				return;
			}

			try {
				if (Category.VIDEO == category) {

					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setDataAndType(Uri.fromFile(file), "video/*");
					ctx.startActivity(intent);

				} else if (Category.MUSIC == category) {
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setDataAndType(Uri.fromFile(file), "audio/*");
					intent.putExtra("http_title",
							FileUtil.simpleFileName(fileName));
					ctx.startActivity(intent);

				}
			} catch (Exception e) {
				Logger.e(e, "error");
			}
		}
	}
}
