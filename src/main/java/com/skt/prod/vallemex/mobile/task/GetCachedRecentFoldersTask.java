/*
 * Loads the cached recent-folder list stored as JSON under dbKey in MetaDataSource, parses it with
 * Gson into search records off the UI thread, and hands the list to the third callback.
 */
package com.skt.prod.vallemex.mobile.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.fr.db.MetaDataSource;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.callback.CallBack;
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetCachedRecentFoldersTask extends HAsyncTask<String, Integer, ArrayList<SearchResult.SearchRecord>> {
    private String dbKey;

    private Context ctx;
    private ArrayList<CallBack> callbacks;

    public GetCachedRecentFoldersTask(Context ctx, ArrayList<CallBack> callbacks,
            final String dbKey) {
        this.ctx = ctx;
        this.callbacks = callbacks;
        this.dbKey = dbKey;
    }

    @Override
    protected ArrayList<SearchResult.SearchRecord> doInBackground(final String... params) {
        ArrayList<SearchResult.SearchRecord> items = null;
        try {
            String jsonString = MetaDataSource.select(ctx, dbKey);
            // No cached entry gives null, while a read or parse failure gives an empty list, so
            // the callback can tell these apart.
            if (TextUtils.isEmpty(jsonString)) {
                items = null;
            } else {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // SearchRecord objects rather than untyped maps.
                Type listType = new TypeToken<ArrayList<SearchResult.SearchRecord>>() {
                }.getType();
                items = new Gson().fromJson(jsonString, listType);
            }
        } catch (Exception e) {
            Logger.e(e, "error");
            items = new ArrayList<SearchResult.SearchRecord>();
        }

        return items;
    }

    @Override
    protected void onPostExecute(final ArrayList<SearchResult.SearchRecord> result) {
        // Index 2 is the callback used here; the list needs at least three entries, or get(2)
        // throws IndexOutOfBoundsException.
        if (callbacks != null && callbacks.get(2) != null) {
            callbacks.get(2).callback(result);
        }
    }
}
