package com.vallemex.android.lib.asynctask;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The AsyncTask model shared by HAsyncTask, DAsyncTask and LAsyncTask: onPreExecute runs on the
 * caller's thread, doInBackground on the subclass's executor, and onProgressUpdate, onPostExecute
 * or onCancelled on the main thread. The three differ only in the executor they hand in.
 */
abstract class BaseAsyncTask<Params, Progress, Result> {

    private final Executor executor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private Params[] params;
    private final FutureTask<Result> future;

    BaseAsyncTask(Executor executor) {
        this.executor = executor;
        this.future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    result = get();
                } catch (CancellationException | InterruptedException e) {
                    // Cancelled: onCancelled gets null, as the work handed on no result.
                } catch (ExecutionException e) {
                    throw new RuntimeException("doInBackground failed", e.getCause());
                }
                final Result r = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCancelled()) {
                            onCancelled(r);
                        } else {
                            onPostExecute(r);
                        }
                    }
                });
            }
        };
    }

    /** A pool of daemon threads at the given android.os.Process priority. */
    static Executor pool(final String name, int threads, final int priority) {
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(final Runnable r) {
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Process.setThreadPriority(priority);
                                r.run();
                            }
                        }, name + " #" + count.incrementAndGet());
                        t.setDaemon(true);
                        return t;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    /** Runs on the main thread instead of onPostExecute once cancel was called. */
    protected void onCancelled(Result result) {
    }

    @SafeVarargs
    public final void execute(Params... params) {
        onPreExecute();
        this.params = params;
        executor.execute(future);
    }

    /** Posts values to onProgressUpdate on the main thread, unless the task was cancelled. */
    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (!isCancelled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
