/*
 * start posts the task to the session's TaskQueue; run fetches the session's service, makes itself
 * the queue's current task and calls execute, and the reader helpers use the service that run
 * fetched.
 */
package com.landicorp.android.umsapi.service;

import com.ums.api.aidl.CardReader;
import com.ums.api.aidl.DeviceService;
import com.ums.api.aidl.InsertCardReader;
import com.ums.api.aidl.RFCardReader;

/**
 * One device operation, run on the session's queue once the service is bound. Without the service
 * the session reports a remote exception instead.
 */
public abstract class DeviceTask implements Runnable {

    protected final DeviceSession session;
    private DeviceService service;

    protected DeviceTask(DeviceSession session) {
        this.session = session;
    }

    public void start() {
        this.session.getQueue().post(this);
    }

    public void startDelayed(long delayMillis) {
        this.session.getQueue().postDelayed(this, delayMillis);
    }

    @Override
    public void run() {
        // Read at run time, not when posted, so a task queued before the bind completes still
        // works if the service is there by then.
        this.service = this.session.getService();
        if (this.service == null) {
            this.session.onRemoteException();
            return;
        }
        // Set before execute so KeyListenerImpl sees a task awaiting a card or PIN as current; a
        // task that finds no service never becomes current.
        this.session.getQueue().setCurrent(this);
        execute(this.service);
    }

    protected abstract void execute(DeviceService service);

    protected CardReader magReader() {
        // Valid only within execute, since service is set by run.
        return this.service.getMagCardReader();
    }

    protected InsertCardReader iccReader(String name) {
        return this.service.getInsertCardReader(name);
    }

    protected RFCardReader rfReader(String name) {
        return this.service.getRFCardReader(name);
    }
}
