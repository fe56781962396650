/*
 * Fills one child slot of an expandable model with the files of the group at a given position. The
 * background step reads a cached JSON listing keyed by session, folder id and category and returns
 * it, or an empty list, so the slot is filled at once. onPostExecute places that list in the model
 * and, when no cache row exists or the data source reports it needs refreshing, starts an inner
 * task that lists the folder from the server, replaces the slot and inserts or updates the cached
 * JSON. fileId and dbKey are written by the outer background step and read by all later steps, so
 * that step must run first.
 */
package com.skt.prod.vallemex.mobile.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.fr.ExpandableModel;
import com.skt.prod.vallemex.mobile.fr.db.MetaDataSource;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.vallemex.android.lib.asynctask.DAsyncTask;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.sdk.core.Paging;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.FolderListing;
import com.vallemex.sdk.services.filesystem.FolderListingParams;
import com.vallemex.sdk.services.filesystem.RemoteFileImpl;
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.util.ArrayList;

/**
 * <pre>
 * 그룹의 하위 파일 리스트를 가져와 DB에 저장하고 갱신하는 역할을 담당함
 * </pre>
 */
public class GetFolderListTask extends HAsyncTask<String, Integer, ArrayList<RemoteFile>> {

    /**
     * Tells the inner task whether to insert a new cache row or update the existing one.
     */
    enum OpType {INSERT, UPDATE}

    private WebSession session;
    private Context ctx;
    /**
     * Built as session id, folder id, category and "_files" joined by underscores, e.g. session S,
     * folder F, category C give "S_F_C_files".
     */
    private String dbKey;
    private Category category;
    private String fileId;

    private ExpandableModel model;
    /**
     * One index used for both the model's groups and its child lists.
     */
    private int position = 0;

    public GetFolderListTask(Context ctx, Category category, WebSession session, ExpandableModel model, int position) {
        this.ctx = ctx;
        this.category = category;
        this.session = session;
        this.model = model;
        this.position = position;
    }

    @Override
    protected ArrayList<RemoteFile> doInBackground(String... params) {

        try {

            // A missing model, group list or group returns null, and onPostExecute then does
            // nothing. An index out of range throws, is caught below and yields an empty list.
            if (model != null && model.getGroups() != null && model.getGroups().get(position) != null) {

                // The group is cast to a search record; its native id names the folder whose files
                // are listed.
                fileId = ((SearchResult.SearchRecord) model.getGroups().get(position)).getNativeId();

                dbKey = session.getSessionId() + "_" + fileId + "_" + category + "_files";

                String json = MetaDataSource.select(ctx, dbKey);
                // The cached listing, or an empty list when none is cached, fills the child slot
                // first. A fetched listing replaces it once the inner task finishes.
                if (!TextUtils.isEmpty(json)) {
                    // The TypeToken carries the generic list type Gson needs; elements are built
                    // as the concrete RemoteFileImpl.
                    return new Gson().fromJson(json, new TypeToken<ArrayList<RemoteFileImpl>>() {
                    }.getType());
                }
                return new ArrayList<RemoteFile>();

            } else {
                return null;
            }

        } catch (Exception e) {
            Logger.e(e, "error");
        }

        // Reached only after an exception; the empty list still clears the slot in onPostExecute.
        return new ArrayList<RemoteFile>();
    }

    @Override
    protected void onPostExecute(ArrayList<RemoteFile> result) {

        if (result != null) {

            try {

                // set replaces an existing entry, so the child list must already hold an element
                // at position.
                model.getChilds().set(position, result);

                // At most one inner task starts. When neither condition holds, no fetch runs and
                // the cached listing stays in place.
                if (!MetaDataSource.exist(ctx, dbKey)) {//DB에 없다면 무조건 추가
                    new GetFolderContentTask(OpType.INSERT).execute("");
                } else if (MetaDataSource.isNeedUpdate(ctx, dbKey)) {//업데이트 필요한 경우 갱신한다.
                    new GetFolderContentTask(OpType.UPDATE).execute("");
                }

            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }
    }

    /**
     * Reads session, fileId, category, ctx, dbKey, model and position from the enclosing task
     * instance.
     */
    class GetFolderContentTask extends DAsyncTask<String, Integer, ArrayList<RemoteFile>> {

        private OpType opType;

        public GetFolderContentTask(OpType opType) {
            this.opType = opType;
        }

        @Override
        protected ArrayList<RemoteFile> doInBackground(String... params) {
            ArrayList<RemoteFile> result = new ArrayList<RemoteFile>();
            try {
                FileSystemService fs = new FileSystemService(session);
                RemoteFile remoteFile = fs.getFileById(fileId);
                FolderListingParams param = new FolderListingParams(remoteFile);
                param.setCategory(category);
                param.setFilesOnly(true);
                param.setNoCache(true);
                param.setPaging(new Paging(0, Constants.max()));

                FolderListing folderListing = fs.listFolder(param);
                // A listing that is not an ArrayList throws ClassCastException, which the catch
                // below turns into an empty list.
                result = (ArrayList<RemoteFile>) folderListing.getListing();
            } catch (Exception e) {
                Logger.e(e, "error");
                // This empty list still replaces the child slot and is written to the cache by
                // onPostExecute.
                return new ArrayList<RemoteFile>();
            }
            return result;
        }


        @Override
        protected void onPostExecute(ArrayList<RemoteFile> result) {
            try {
                //갱신된 리스트를 넣어준다.
                model.getChilds().set(position, result);
                Gson gson = new Gson();
                String json = gson.toJson(result);
                // Gson writes an empty list as "[]", which is not empty, so the cache row is
                // written even then.
                if (!TextUtils.isEmpty(json)) {
                    if (opType == OpType.INSERT) {
                        MetaDataSource.insert(ctx, dbKey, json);
                    }
                    // opType holds exactly one value, so exactly one of the two writes runs.
                    if (opType == OpType.UPDATE) {
                        MetaDataSource.update(ctx, dbKey, json);
                    }
                }
            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }
    }

}
