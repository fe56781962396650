package com.vallemex.android.lib.asynctask;

import android.os.Process;

import java.util.concurrent.Executor;

/**
 * Default priority: the many loads started while views show (thumbnails, pictures) and short
 * waits. They run one at a time, in the order they were started, on their own thread at
 * background priority, as Android's AsyncTask.execute() runs them: the thumbnail tasks of one
 * file share a cache file, so overlapping tasks would read it half written.
 */
public abstract class DAsyncTask<Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result> {

    private static final Executor EXECUTOR = pool("DAsyncTask", 1, Process.THREAD_PRIORITY_BACKGROUND);

    public DAsyncTask() {
        super(EXECUTOR);
    }
}
