package com.vallemex.android.lib.asynctask;

import android.os.Process;

import java.util.concurrent.Executor;

/**
 * Default priority: the many loads started while views show (thumbnails, pictures) and short
 * waits. They run side by side on their own pool at background priority.
 */
public abstract class DAsyncTask<Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result> {

    private static final Executor EXECUTOR = pool("DAsyncTask", 3, Process.THREAD_PRIORITY_BACKGROUND);

    public DAsyncTask() {
        super(EXECUTOR);
    }
}
