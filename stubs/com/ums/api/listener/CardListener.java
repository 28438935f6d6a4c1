package com.ums.api.listener;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the device service's listener of the magnetic and IC readers. */
public abstract class CardListener extends ServiceListener {

    public CardListener(Context context) {
        super(context, "card");
    }

    @Override
    void onEvent(String event, Intent data) {
        if ("swiped".equals(event)) {
            onCardSwiped(data);
        } else {
            onCardInserted();
        }
    }

    /** data holds maskedPAN, encTrack2Ex and trackKsn. */
    public abstract void onCardSwiped(Intent data);

    public abstract void onCardInserted();
}
