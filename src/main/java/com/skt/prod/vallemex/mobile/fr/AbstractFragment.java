/*
 * Gives each fragment page shared access to the application singleton's user and box sessions and
 * to its host activity. When resumed without a user session, it finishes the host activity and
 * those below it with the same affinity. It finds a recreated page's file by the id in its
 * arguments, and builds search parameters for one category under one root.
 */
package com.skt.prod.vallemex.mobile.fr;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.SearchParams;

/**
 * Abstract Fragment
 * 
 * Login 해지 처리 ,
 * current Activity , session 관리
 * search param : create
 *
 */
public abstract class AbstractFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a page that returns after the user session is gone ends its
        // activities instead of showing data.
        if (curUserSession() == null) {
            ActivityCompat.finishAffinity(getActivity());
        }
    }

    protected WebSession curBoxSession() {
        return application().getCurrentBoxSession();
    }

    protected WebSession curUserSession() {
        return application().getCurrentUserSession();
    }

    protected SktMobileApplication application() {
        return SktMobileApplication.getInstance();
    }

    protected Activity activity() {
        return getActivity();
    }

    protected Context ctx() {
        return activity();
    }

    /**
     * The file of SktMobileApplication.lastFiles whose id the arguments hold under "fileId", or
     * null. A viewer page the system recreates has only its arguments and finds its file here.
     */
    protected RemoteFile fileFromArguments() {
        if (getArguments() != null) {
            for (RemoteFile f : SktMobileApplication.lastFiles) {
                // A missing "fileId" makes getString return null, which no id equals, so the loop
                // falls through to null.
                if (f.getId().equals(getArguments().getString("fileId"))) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Shorthand for the files-only search.
     */
    protected SearchParams searchParam(String root, Category category) {
        return searchParam(root, true, category);
    }

    /**
     * Both branches match every name, sort by last modified, cap results at Constants.max() and
     * skip the cache. onlyFile true returns files without folders; false returns folders without
     * files.
     */
    protected SearchParams searchParam(String root, boolean onlyFile, Category category) {

        SearchParams param = null;
        if (onlyFile) {
            param = new SearchParams("*", category) //
                    .searchRoot(root) //
                    .noFiles(false) //
                    .noFolders(true) //
                    .orderBy(SearchParams.OrderField.M_LAST_MODIFIED) //
                    .fileLimit(Constants.max()) //
                    .noCache(true);
        }else{
            param = new SearchParams("*", category) //
                    .searchRoot(root) //
                    .noFiles(true) //
                    .noFolders(false) //
                    .orderBy(SearchParams.OrderField.M_LAST_MODIFIED) //
                    .fileLimit(Constants.max()) //
                    .noCache(true);
        }

        return param;
    }   
}
