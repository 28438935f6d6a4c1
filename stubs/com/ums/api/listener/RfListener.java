package com.ums.api.listener;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the device service's listener of the contactless reader. */
public abstract class RfListener extends ServiceListener {

    public RfListener(Context context) {
        super(context, "rf");
    }

    @Override
    void onEvent(String event, Intent data) {
        onCardDetected(data.getIntExtra("cardMode", 0));
    }

    /** cardMode: 1 TYPEB, 2 PRO, other values a card that is no bank card. */
    public abstract void onCardDetected(int cardMode);
}
