/*
 * Renames a remote file through a dialog. fetch shows the base name for editing and the original
 * extension as a fixed label. The OK handler validates the input, re-appends the extension and
 * starts RenameFileTask, which calls the file system service in the background. On success the
 * returned RemoteFile goes to the replacer at once; a second later a toast appears, the refresher
 * runs and the progress dialog closes. ctx must be an Activity, because showDialog casts it to
 * inflate the layout.
 */
package com.skt.prod.vallemex.mobile.actor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.fr.Refreshadable;
import com.skt.prod.vallemex.mobile.fr.Replacable;
import com.skt.prod.vallemex.mobile.util.DialogDismisser;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.skt.prod.vallemex.mobile.util.ProgressDialogFactory;
import com.skt.prod.vallemex.mobile.util.ValidateUtil;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;

public class RenameRemoteFileActor extends AbstractActor {

	private Context ctx;

	private WebSession session;

	private RemoteFile rfile;

	private String fileId; // File id

	private String fileName; // File name

	private Refreshadable refresher;

	private Replacable replacer;


	/**
	 * Captures the id and name from rfile at creation time. refresher and replacer may be null;
	 * both are checked before use.
	 */
	public static RenameRemoteFileActor newInstance(Context ctx, WebSession session, RemoteFile rfile,
													Refreshadable refresher, Replacable replacer) {

		RenameRemoteFileActor instance = new RenameRemoteFileActor();
		instance.ctx = ctx;
		instance.session = session;
		instance.rfile = rfile;
		instance.fileId = rfile.getId();
		instance.fileName = rfile.getName();
		instance.refresher = refresher;
		instance.replacer = replacer;

		return instance;
	}

	/**
	 * Private, so instances come only from newInstance.
	 */
	private RenameRemoteFileActor() {
	}

	@Override
	protected void fetch() {
		this.showDialog();
	}

	@Override
	protected void postfetch() {
	}

	void showDialog() {

		View vg = ((Activity) ctx).getLayoutInflater().inflate(R.layout.dl_item_rename, null);
		// The extension is kept out of the edit field, so only the base name can change and the
		// old extension is re-added on OK.
		final String ext = FileUtil.fileExtension(fileName);

		TextView fileNameExtView = (TextView) vg.findViewById(R.id.dl_item_rename_extension);

		if (TextUtils.isEmpty(ext)) {
			fileNameExtView.setText("");
			fileNameExtView.setVisibility(View.GONE);
		}

		fileNameExtView.setText("." + ext); // 기존 확장자
		final EditText editView = (EditText) vg.findViewById(R.id.dl_item_rename_newName);
		String oldName = FileUtil.simpleFileName(fileName);
		editView.setText(oldName);
		editView.setSelection(editView.getText().length(), editView.getText().length()); // 커서를 마지막으로.
		// The filter defined at the end of the class blocks characters other than letters, digits
		// and spaces as they are typed or pasted.
		editView.setFilters(new InputFilter[]{renameFilter}); // 특수문자 불가


		final Dialog mDialog = new Dialog(ctx);

		Button cancelBtn = (Button) vg.findViewById(R.id.dl_item_rename_cancel_btn);
		Button okBtn = (Button) vg.findViewById(R.id.dl_item_rename_ok_btn);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		final InputMethodManager ipm = (InputMethodManager) ctx.getSystemService(
				Context.INPUT_METHOD_SERVICE);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String value = editView.getText().toString().trim();

				// The length is checked after trimming, so " a " is rejected just like an empty
				// entry.
				if (TextUtils.isEmpty(value) || value.length() < 2) {
					ToastFactory.show(ctx, "두 글자 이상 입력해 주세요!");
					return;
				}

				if (!TextUtils.isEmpty(ext)) {
					// With input "notes" and extension "txt", the name that is validated and sent
					// becomes "notes.txt".
					value = value + "." + ext;
				}

				if (!ValidateUtil.isValidFileName(value)) {
					ToastFactory.show(ctx, "사용할 수 없는 파일이름입니다!");
					return;
				}

				// The keyboard is hidden before the dialog is dismissed, while the clicked view
				// still has its window token.
				ipm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				new RenameFileTask(value).execute("");
				mDialog.dismiss();

			}
		});

		mDialog.setTitle("이름변경");
		mDialog.setContentView(vg);
		mDialog.setCancelable(true);
		mDialog.show();

	}


	class RenameFileTask extends HAsyncTask<String, Integer, RemoteFile> {

		private String newFileName;

		/**
		 * Built when the task is constructed, which happens in the OK click handler.
		 */
		private ProgressDialog pd = ProgressDialogFactory.create(ctx, "",
				ctx.getString(R.string.load_rename), false);

		public RenameFileTask(String newFileName) {
			this.newFileName = newFileName;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			try {
				pd.show();
			} catch (Exception e) {
				Logger.e(e, "error");
			}
		}

		@Override
		protected RemoteFile doInBackground(String... params) {
			RemoteFile remoteFile = null;
			try {
				FileSystemService zfs = new FileSystemService(session);
				// Any exception leaves remoteFile null, which onPostExecute reports as a rename
				// failure.
				remoteFile = zfs.renameFile(zfs.getFileById(fileId), newFileName);

			} catch (Exception e) {
				Logger.e(e, "error");
			}
			return remoteFile;
		}

		@Override
		protected void onPostExecute(RemoteFile result) {
			try {

				if (result!=null){
					Logger.t(1).i("RESULT : " + result.toString());
				}
				if (result == null) {
					DialogDismisser.dismiss(pd);
					ToastFactory.show(ctx, ctx.getString(R.string.m_rename_fail));
				} else {
					if (replacer != null) {
						// The list entry is replaced immediately, before the delayed toast and
						// refresh.
						replacer.replace(result);
					}

					final Refreshadable finalRefresher = refresher;
					Handler handler = new Handler(new Handler.Callback() {

						@Override
						public boolean handleMessage(Message msg) {

							try {
								ToastFactory.show(ctx, ctx.getString(R.string.m_rename_ok));
								if (finalRefresher != null) {
									finalRefresher.refresh();
								}
								DialogDismisser.dismiss(pd);
							} catch (Exception e) {
								Logger.e(e, "error");
							}
							return true;
						}
					});

					// handleMessage runs 1000 ms later on the looper of the thread that created
					// this Handler; the progress dialog stays up until then.
					handler.sendMessageDelayed(new Message(), 1000);

				}
			} catch (Exception e) {
				Logger.e(e, "error");
			}

		}
	}


	/**
	 * Returning "" drops the whole inserted chunk if any character in it is neither whitespace nor
	 * a letter or digit; returning null keeps the input unchanged. For example, pasting "a b" is
	 * accepted, while "a/b" inserts nothing.
	 */
	InputFilter renameFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isSpaceChar(source.charAt(i)) &&
						!Character.isLetterOrDigit(source.charAt(i)))  //문자,숫자,공백이 아니면
					return "";
			}
			return null;
		}
	};
}
