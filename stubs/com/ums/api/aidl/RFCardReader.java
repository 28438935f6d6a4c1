package com.ums.api.aidl;

import android.content.Intent;

/** Stand-in for the device service's contactless reader (AIDL, not served by any registry). */
public interface RFCardReader extends CardReader {

    boolean activate(String cardType, Intent result);
}
