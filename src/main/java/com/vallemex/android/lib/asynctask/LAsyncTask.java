package com.vallemex.android.lib.asynctask;

import android.os.Process;

import java.util.concurrent.Executor;

/**
 * Low priority: work nobody waits for (the local box table, counts, clearing the cache). One
 * thread at the lowest priority runs them one after another, in the order they were started, so
 * a task reads what an earlier one wrote.
 */
public abstract class LAsyncTask<Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result> {

    private static final Executor EXECUTOR = pool("LAsyncTask", 1, Process.THREAD_PRIORITY_LOWEST);

    public LAsyncTask() {
        super(EXECUTOR);
    }
}
