package com.ums.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Stand-in for the device service's listener base (not served by any registry). The service
 * broadcasts each event of one kind for one login; a listener receives them from onLogin until
 * onLogout.
 */
public abstract class ServiceListener {

    private final Context context;
    private final String kind;
    private BroadcastReceiver receiver;

    ServiceListener(Context context, String kind) {
        this.context = context;
        this.kind = kind;
    }

    /** The action of the broadcasts of one kind of event for one login. */
    public static String action(String kind, String loginId) {
        return "com.ums.api." + kind + "." + loginId;
    }

    public void onLogin(String loginId) {
        onLogout();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onEvent(intent.getStringExtra("event"), intent);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(action(kind, loginId)), Context.RECEIVER_EXPORTED);
    }

    public void onLogout() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    abstract void onEvent(String event, Intent data);
}
