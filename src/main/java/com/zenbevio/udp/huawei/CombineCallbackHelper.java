/*
 * Waits for a fixed number of asynchronous answers and then reports them together. Each register
 * call adds its items, if any, and counts once; the call that brings the count to count hands the
 * gathered list to onCombineSuccess. The first onError reports failure instead. Whichever report
 * comes first sets finished, and every later register or onError is ignored.
 */
package com.zenbevio.udp.huawei;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins several asynchronous calls: after count registrations it reports all their items once, and a
 * failure reports once and ends it.
 */
public class CombineCallbackHelper<T> {
    public interface CombineCallback<T> {
        void onCombineSuccess(List<T> combineResult);

        void onCombineFailure(Exception e, String message);
    }

    private final int count;
    private final CombineCallback<T> callback;
    /**
     * Items in registration order. This same list object is passed to onCombineSuccess.
     */
    private final List<T> combineResult = new ArrayList<>();
    /**
     * Counts every register call, including those with null items.
     */
    private int registered;
    private boolean finished;

    public CombineCallbackHelper(int count, CombineCallback<T> callback) {
        this.count = count;
        this.callback = callback;
    }

    public void register() {
        register(null);
    }

    /**
     * Synchronized, so two answers arriving together cannot both reach count or both report.
     * registered starts at 0 and is raised before the test, so a count of 0 or less never reports
     * success.
     */
    public synchronized void register(List<T> items) {
        if (finished) {
            return;
        }
        if (items != null) {
            combineResult.addAll(items);
        }
        if (++registered == count) {
            finished = true;
            // The callback runs while this object's lock is held.
            callback.onCombineSuccess(combineResult);
        }
    }

    public synchronized void onError(Exception e, String message) {
        if (finished) {
            return;
        }
        finished = true;
        callback.onCombineFailure(e, message);
    }
}
