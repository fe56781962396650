/*
 * Keeps a bounded first-in-first-out registry of activities so they can be finished together or
 * trimmed by age. Both methods are synchronized on the class, so additions and clearing never
 * interleave.
 */
package com.skt.prod.vallemex.mobile;

import android.app.Activity;

import com.orhanobut.logger.Logger;

import java.util.concurrent.LinkedBlockingQueue;

public class SktActivityManager {
    static final int size = 20;
    /**
     * Capacity is one above size, so add can take the extra activity before the oldest is removed
     * and finished. For example, the 21st add raises the count to 21, which is over 20, so the
     * oldest is finished and 20 remain.
     */
    static final int max = size + 1;

    static LinkedBlockingQueue<Activity> queue = new LinkedBlockingQueue<Activity>(max);

    public static synchronized void add(Activity activity) {
        // Null is ignored. Adding the same activity twice stores it twice.
        if (activity != null) {
            queue.add(activity);
            if (queue.size() > size) {
                try {
                    queue.take().finish();
                } catch (Exception e) {
                    Logger.e(e, "error");
                }
            }
        }
    }

    public static synchronized void clear() {
        try {
            // take does not block here, because it is only called while the queue is non-empty. An
            // exception from finish stops the loop and leaves the remaining activities queued.
            while (queue.size() > 0) {
                queue.take().finish();
            }
        } catch (Exception e) {
            Logger.e(e, "error");
        }
    }

}
