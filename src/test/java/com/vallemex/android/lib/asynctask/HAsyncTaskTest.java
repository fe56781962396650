/*
 * Checks that HAsyncTask work delivers its result on the main thread. A LoginMobileTask with an
 * empty account number feeds a list of three callbacks, and a bare HAsyncTask returns the thread
 * that ran its background step. The test pumps the main looper until both results arrive, then
 * checks the call order, the looper that delivered the result, and that the background work ran
 * off the main thread.
 */
package com.vallemex.android.lib.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.skt.prod.vallemex.mobile.task.LoginMobileTask;
import com.vallemex.android.lib.callback.CallBack;
import com.vallemex.android.lib.callback.CallBackImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HAsyncTaskTest {

    @Test
    public void resultReachesTheCallbackListOnTheMainThreadThroughItsLooper() throws Exception {
        final ArrayList<String> calls = new ArrayList<String>();
        // One-element arrays let the anonymous callbacks write back, since they can only capture
        // effectively final locals.
        final Looper[] postLooper = new Looper[1];
        final Thread[] worker = new Thread[1];
        ArrayList<CallBack> callbacks = new ArrayList<CallBack>();
        callbacks.add(new CallBack() {
            @Override
            public void callback(Object obj) {
                calls.add("start");
            }
        });
        callbacks.add(CallBackImpl.newInstance());
        callbacks.add(new CallBack() {
            @Override
            public void callback(Object obj) {
                calls.add("result " + obj);
                postLooper[0] = Looper.myLooper();
            }
        });

        // No account number: the task makes no request and hands on null.
        new LoginMobileTask(RuntimeEnvironment.getApplication(), callbacks, "").execute("");
        new HAsyncTask<String, Integer, Thread>() {
            @Override
            protected Thread doInBackground(String... params) {
                return Thread.currentThread();
            }

            @Override
            protected void onPostExecute(Thread result) {
                worker[0] = result;
            }
        }.execute("");
        // Right after execute only the start callback has run; the result is still undelivered, so
        // postLooper stays null.
        assertEquals("[start]", calls.toString());
        assertNull(postLooper[0]);

        // Sleeps 10 ms and idles the main looper up to 500 times, about 5 seconds in all, and
        // stops early once both results are in; on a timeout the assertions below fail.
        for (int i = 0; i < 500 && (postLooper[0] == null || worker[0] == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[start, result null]", calls.toString());
        assertSame(Looper.getMainLooper(), postLooper[0]);
        assertNotSame(Looper.getMainLooper().getThread(), worker[0]);
    }
}
