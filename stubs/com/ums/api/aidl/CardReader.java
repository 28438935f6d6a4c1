package com.ums.api.aidl;

import android.content.Intent;

/** Stand-in for the device service's card reader (AIDL, not served by any registry). */
public interface CardReader {

    /** Starts searching for a card; the card listener hears the card. */
    void searchCard(Intent params);

    void abort();
}
