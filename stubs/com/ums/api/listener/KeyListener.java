package com.ums.api.listener;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the device service's listener of the terminal's keys. */
public abstract class KeyListener extends ServiceListener {

    public static final int KEY_CANCEL = 27;

    public KeyListener(Context context) {
        super(context, "key");
    }

    @Override
    void onEvent(String event, Intent data) {
        onKeyPressed(data.getIntExtra("keyCode", 0));
    }

    public abstract void onKeyPressed(int keyCode);
}
