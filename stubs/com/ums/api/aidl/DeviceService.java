package com.ums.api.aidl;

import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

/**
 * Stand-in for the terminal device service's client interface (its AIDL, not served by any
 * registry). Only a service in this process is reached: asInterface casts the local binder.
 */
public interface DeviceService {

    static DeviceService asInterface(IBinder binder) {
        return (DeviceService) binder;
    }

    /** On success the service writes "loginId" into the intent. */
    boolean login(Intent intent, IBinder token);

    void logout();

    Map getDeviceInfo();

    /** The key serial numbers under pinKsn, trackKsn and pbocKsn. */
    Map getKsn();

    String authenticate(String data);

    CardReader getMagCardReader();

    InsertCardReader getInsertCardReader(String name);

    RFCardReader getRFCardReader(String name);

    EMVL2Handler getEMVL2Handler(String slot, String name);

    PinPad getPinPad();

    boolean print(String text, int mode);
}
