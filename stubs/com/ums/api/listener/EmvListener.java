package com.ums.api.listener;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the device service's listener of the EMV process. */
public abstract class EmvListener extends ServiceListener {

    public EmvListener(Context context) {
        super(context, "emv");
    }

    @Override
    void onEvent(String event, Intent data) {
        if ("online".equals(event)) {
            onRequestOnline(data);
        } else if ("approved".equals(event)) {
            onApproved(data);
        } else {
            onDeclined(data);
        }
    }

    public abstract void onRequestOnline(Intent data);

    public abstract void onApproved(Intent data);

    /** The card ended the process with an AAC. */
    public abstract void onDeclined(Intent data);
}
