package com.vallemex.android.lib.asynctask;

import android.os.Process;

import java.util.concurrent.Executor;

/**
 * High priority: the requests a user waits for (login, lists, rename, delete, open). They run
 * side by side on their own pool at the default thread priority, so a page of thumbnails or a
 * slow database job never holds them up.
 */
public abstract class HAsyncTask<Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result> {

    private static final Executor EXECUTOR = pool("HAsyncTask", 4, Process.THREAD_PRIORITY_DEFAULT);

    public HAsyncTask() {
        super(EXECUTOR);
    }
}
