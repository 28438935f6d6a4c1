package com.ums.api.aidl;

/** Stand-in for the device service's PIN pad (AIDL, not served by any registry). */
public interface PinPad {

    void startPinEntry();

    void cancelPinEntry();
}
