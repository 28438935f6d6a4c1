package com.ums.api.aidl;

/** Stand-in for the device service's IC card slot (AIDL, not served by any registry). */
public interface InsertCardReader extends CardReader {

    /** The card's ATR, or null without a card. */
    String powerUp();

    /** The card's response, or null when no card is powered. */
    String exchangeApdu(String apdu);

    void powerDown();
}
