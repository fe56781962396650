/*
 * Lets the user rename one search-result file from a dialog and runs the rename on the server in
 * the background. showDialog inflates the rename layout, pre-fills the current name and filters
 * each edit through renameFilter. The OK button checks the trimmed name and then starts
 * RenameFileTask. That task looks up the remote file by its native id and renames it through
 * FileSystemService. On success it waits three seconds, then shows a toast, calls the optional
 * refresher and closes the progress dialog.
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
import com.skt.prod.vallemex.mobile.util.DialogDismisser;
import com.skt.prod.vallemex.mobile.util.ProgressDialogFactory;
import com.skt.prod.vallemex.mobile.util.ValidateUtil;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.SearchResult;

/**
 * Rename File Dialog Actor
 */
public class RenameSearchRecordActor extends AbstractActor {

    /**
     * Must be an Activity, because showDialog casts it to get a layout inflater; any other Context
     * throws ClassCastException there.
     */
    private Context ctx;
    private WebSession session;
    private String fileId;
    private String fileName;
    private Refreshadable refresher;
    private SearchResult.SearchRecord record;

    /**
     * The constructor is private, so this factory is the only way to build the actor. It copies
     * the native id and name out of the record once, so later changes to the record are not seen.
     */
    public static RenameSearchRecordActor newInstance(Context ctx, WebSession session, SearchResult.SearchRecord record, Refreshadable refresher) {
        RenameSearchRecordActor actor = new RenameSearchRecordActor();
        actor.ctx = ctx;
        actor.session = session;
        actor.record = record;
        actor.fileId = record.getNativeId();
        actor.fileName = record.getName();
        actor.refresher = refresher;
        return actor;
    }

    private RenameSearchRecordActor() {
    }

    /**
     * Base-class hook; all it does is open the rename dialog.
     */
    @Override
    protected void fetch() {
        showDialog();
    }

    /**
     * 파일명 입력을 받는다.
     */
    void showDialog() {
        View cView = ((Activity) ctx).getLayoutInflater().inflate(R.layout.dl_item_rename_folder, null);

        TextView fileNameExtView = (TextView) cView.findViewById(R.id.dl_item_rename_extension);
        // ext stays null here, so the OK handler appends no extension and the extension view is
        // hidden.
        String ext = null;
        fileNameExtView.setText("");
        fileNameExtView.setVisibility(View.GONE);
        fileNameExtView.setText("." + ext);

        final EditText editView = (EditText) cView.findViewById(R.id.dl_item_rename_newName);
        editView.setText(fileName);
        // Puts the cursor after the last character of the pre-filled name so typing continues at
        // the end.
        editView.setSelection(editView.getText().length(), editView.getText().length());
        // Every edit to the field, including the pre-filled text above, goes through renameFilter
        // from now on.
        editView.setFilters(new InputFilter[]{renameFilter});

        final Dialog mDialog = new Dialog(ctx);

        Button cancelBtn = (Button) cView.findViewById(R.id.dl_item_rename_cancel_btn);
        Button okBtn = (Button) cView.findViewById(R.id.dl_item_rename_ok_btn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        final InputMethodManager ipm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed first, so "  a " counts as one character and is rejected,
                // while "ab" passes.
                String value = editView.getText().toString().trim();
                if (TextUtils.isEmpty(value) || value.length() < 2) {
                    ToastFactory.show(ctx, "두 글자 이상 입력해 주세요!");
                } else {
                    if (!TextUtils.isEmpty(ext)) value += "." + ext;
                    if (!ValidateUtil.isValidFileName(value)) {
                        ToastFactory.show(ctx, "사용할 수 없는 파일이름입니다!");
                    } else {
                        // Hides the keyboard while the view's window token is still valid, before
                        // the dialog is dismissed.
                        ipm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // The string argument is ignored; doInBackground reads only newFileName.
                        new RenameFileTask(value).execute("");
                        mDialog.dismiss();
                    }
                }
            }
        });

        mDialog.setTitle("이름변경");
        mDialog.setContentView(cView);
        mDialog.setCancelable(true);
        mDialog.show();
    }


    /**
     * Runs the lookup and rename off the UI thread and reports a null result as failure.
     */
    class RenameFileTask extends HAsyncTask<String, Integer, RemoteFile> {

        /**
         * Built when the task is constructed, so the progress dialog belongs to the thread that
         * creates the task, here the OK click handler.
         */
        private ProgressDialog pd = ProgressDialogFactory.create(ctx, "",
                ctx.getString(R.string.load_rename), false);
        private String newFileName;

        public RenameFileTask(String newFileName) {
            this.newFileName = newFileName;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A failure to show the dialog is only logged, so the rename still runs.
            try {
                pd.show();
            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }

        @Override
        protected RemoteFile doInBackground(String... params) {
            RemoteFile file = null;
            try {
                // The rename needs the server's own RemoteFile, so the file is fetched by id
                // before renameFile is called.
                FileSystemService zfs = new FileSystemService(session);
                RemoteFile orgFile = zfs.getFileById(fileId);
                file = zfs.renameFile(orgFile, newFileName);
            } catch (Exception e) {
                Logger.e(e, "error");
            }
            return file;
        }

        @Override
        protected void onPostExecute(final RemoteFile result) {
            try {
                if (result != null) Logger.t(1).i("RESULT : " + result.toString());
                if (result == null) {
                    DialogDismisser.dismiss(pd);
                    ToastFactory.show(ctx, ctx.getString(R.string.m_rename_fail));
                } else {
                    final Refreshadable finalRefresher = RenameSearchRecordActor.this.refresher;
                    // The Handler is created on the thread running onPostExecute and uses that
                    // thread's looper. Toast, refresh and dismissal run 3000 ms later, while the
                    // progress dialog stays up.
                    new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            try {
                                ToastFactory.show(ctx, ctx.getString(R.string.m_rename_ok));
                                // The refresher is optional, and null simply skips the list
                                // refresh.
                                if (finalRefresher != null) finalRefresher.refresh();
                                DialogDismisser.dismiss(pd);
                            } catch (Exception e) {
                                Logger.e(e, "error");
                            }
                            return true;
                        }
                    }).sendMessageDelayed(new Message(), 3000);
                }
            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }

    }

    /**
     * Rename Filter
     */
    InputFilter renameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" drops the whole inserted chunk if any one character is neither a space
            // nor a letter or digit; returning null keeps the input as typed. For example, pasting
            // "a_b" inserts nothing, and a dot can never be typed.
            for (int i = start; i < end; i++) {
                if (!Character.isSpaceChar(source.charAt(i))
                        && !Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }

    };

}
