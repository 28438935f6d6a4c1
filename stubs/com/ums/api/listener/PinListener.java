package com.ums.api.listener;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the device service's listener of the PIN pad. */
public abstract class PinListener extends ServiceListener {

    public PinListener(Context context) {
        super(context, "pin");
    }

    @Override
    void onEvent(String event, Intent data) {
        onPinEntered(data);
    }

    /** data holds encPIN and pinKsn. */
    public abstract void onPinEntered(Intent data);
}
