/*
 * Lists only the files of one remote folder for a category, ordered by modification time, in one
 * page starting at 0 and sized by Constants.max(), with caching turned off. The listing goes to
 * the caller's result callback on the UI thread. A failure at any step is logged and passes null
 * to that callback.
 */
package com.skt.prod.vallemex.mobile.task;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.callback.CallBack;
import com.vallemex.sdk.core.Paging;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.FolderListing;
import com.vallemex.sdk.services.filesystem.FolderListingParams;

import java.util.ArrayList;

/**
 * <pre>
 * 폴더안의 리스트를 가져 오는 Task
 * </pre>
 */

public class GetFolderContentTask extends HAsyncTask<String, Integer, FolderListing> {

    private String fileId;
    private Category category;
    /**
     * Callbacks are addressed by index; index 2 receives the listing.
     */
    private ArrayList<CallBack> callbacks;
    private WebSession session;

    public GetFolderContentTask(String fileId, Category category, ArrayList<CallBack> callbacks, WebSession session) {
        this.fileId = fileId;
        this.category = category;
        this.callbacks = callbacks;
        this.session = session;
    }

    @Override
    protected FolderListing doInBackground(String... params) {
        FolderListing result = null;
        try {

            FileSystemService fs = new FileSystemService(session);
            // The folder is first resolved by id because the listing parameters are built from a
            // RemoteFile.
            RemoteFile remoteFile = fs.getFileById(fileId);
            FolderListingParams param = new FolderListingParams(remoteFile);
            param.setCategory(category);
            param.setFilesOnly(true);
            param.setNoCache(true);
            param.setPaging(new Paging(0, Constants.max()));
            param.setOrderBy(FolderListingParams.SortField.GMTMODIFIED);
            result = fs.listFolder(param);

        } catch (Exception e) {
            Logger.e(e, "error");
        }
        return result;
    }

    @Override
    protected void onPostExecute(FolderListing result) {

        // The list is null-checked and so is the element at index 2; a null callback there is
        // skipped.
        if (callbacks != null && callbacks.get(2) != null) {
            callbacks.get(2).callback(result);
        }
    }

}
