/*
 * Ensures the original content of one remote file is present in the per-session local cache and
 * reports whether it is. A file already at the computed cache path short-circuits with true;
 * otherwise the file is looked up by id and its content streamed into that path. Any exception,
 * including one from computing the path, yields false.
 */
package com.skt.prod.vallemex.mobile.task;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class GetFileContentHighTask extends HAsyncTask<String, Integer, Boolean> {

    private Context ctx;
    private WebSession session;
    private String fileId;
    private String fullFilePath;

    public GetFileContentHighTask(Context ctx, WebSession session, String fileId) {
        this.ctx = ctx;
        this.session = session;
        this.fileId = fileId;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // False unless the file already exists or the download finishes.
        boolean result = false;

        try {
            fullFilePath = FileUtil.newInstance(ctx, session.getSessionId()).cacheOriginalFullPath(fileId);
            Logger.t(1).d("FULL FILE PATH : " + fullFilePath);
            File full = new File(fullFilePath);
            // An existing file at the path counts as cached without any further check of its
            // contents.
            if (full.exists()) {
                result = true;
            } else {

                FileSystemService fs = new FileSystemService(session);
                RemoteFile remoteFile = fs.getFileById(fileId);
                // FileOutputStream creates or truncates the target file before the download
                // starts. A download that throws partway leaves no truncated copy at the path.
                OutputStream output = new FileOutputStream(full);
                try {
                    fs.getFileContent(remoteFile, output);
                    // Set only after getFileContent returns normally, so the finally block below
                    // keeps the file.
                    result = true;
                } finally {
                    output.close();
                    // The stream is closed before the delete, releasing the handle first; the
                    // exception from getFileContent then reaches the outer catch and is logged.
                    if (!result) full.delete();
                }
            }

        } catch (Exception e) {
            Logger.e(e, "error");
        }

        return result;
    }


}
