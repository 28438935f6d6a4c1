/*
 * One Handler on the main looper runs every posted task in post order. current is only a marker:
 * DeviceTask.run sets it, and reset or PinListenerImpl clears it, never a task's end.
 */
package com.landicorp.android.umsapi.service;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the device tasks in order on the main looper, and keeps the task that ran last as the
 * current one, whose card or PIN may still be awaited.
 */
public class TaskQueue {

    private Handler handler;
    private Runnable current;

    /**
     * Must be called before post, postDelayed, remove or reset, which all use the handler.
     */
    public void init() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /** Drops every queued task and the current one. */
    public void reset() {
        // A null token removes every pending callback and message of this handler.
        this.handler.removeCallbacksAndMessages(null);
        this.current = null;
    }

    public void post(Runnable task) {
        this.handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        this.handler.postDelayed(task, delayMillis);
    }

    public void remove(Runnable task) {
        this.handler.removeCallbacks(task);
    }

    public Runnable getCurrent() {
        return this.current;
    }

    public void setCurrent(Runnable task) {
        this.current = task;
    }
}
