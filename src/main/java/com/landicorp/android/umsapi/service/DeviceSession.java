/*
 * Owns the bind to the device service and the proxy the tasks use. connect resolves the intent to
 * a concrete service and binds once; onServiceConnected stores the proxy that getService hands to
 * each DeviceTask, and a disconnect drops it and reports through the subclass's onRemoteException.
 */
package com.landicorp.android.umsapi.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.ums.api.aidl.DeviceService;
import com.ums.api.aidl.EMVL2Handler;

/**
 * The binding to the device service. Android binds no implicit intent, so connect binds the
 * service that answers the intent's action; without one, the next task reports it.
 */
public abstract class DeviceSession implements ServiceConnection {

    private final Context context;
    private final Intent intent;
    private boolean bound;
    private DeviceService service;

    protected DeviceSession(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void connect() {
        // bound guards against binding twice; it stays false when nothing resolves or bindService
        // fails, so a later connect tries again.
        if (this.bound) {
            return;
        }
        ResolveInfo info = this.context.getPackageManager().resolveService(this.intent, 0);
        // The copy keeps the action and extras but names the resolved package and class, which
        // makes the intent explicit.
        this.bound = info != null && this.context.bindService(new Intent(this.intent)
                .setClassName(info.serviceInfo.packageName, info.serviceInfo.name), this, Context.BIND_AUTO_CREATE);
    }

    public DeviceService getService() {
        // Null until Android delivers onServiceConnected, which comes after connect returns;
        // DeviceTask.run checks for that.
        return this.service;
    }

    public EMVL2Handler getHandler(CardSlot slot, String name) {
        // Needs a connected service, so it is only called from inside a task's execute.
        return this.service.getEMVL2Handler(slot.name(), name);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.service = DeviceService.asInterface(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared before onRemoteException so any task that runs afterwards finds no service.
        this.service = null;
        onRemoteException();
    }

    public abstract TaskQueue getQueue();

    /** A service call failed or the service is not there. */
    public abstract void onRemoteException();
}
