/*
 * Wraps a Runnable with a flag that records whether run has been called.
 */
package com.ebay.app.common.cache;

public class QueuedTask {
    protected Runnable mRunnable;
    private volatile boolean mRun = false;

    public QueuedTask(Runnable runnable) {
        this.mRunnable = runnable;
    }

    public void run() {
        // Set first, so it stays true even if the runnable throws.
        mRun = true;

        if (mRunnable != null) {
            mRunnable.run();
        }
    }

    public boolean isRun() {
        return mRun;
    }
}
