package com.ums.api.listener;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the device service's listener of its own device events. */
public abstract class DeviceListener extends ServiceListener {

    public DeviceListener(Context context) {
        super(context, "device");
    }

    @Override
    void onEvent(String event, Intent data) {
        onLoginEnded();
    }

    /** The service ended the login by itself. */
    public abstract void onLoginEnded();
}
