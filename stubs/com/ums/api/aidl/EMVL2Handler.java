package com.ums.api.aidl;

import android.content.Intent;
import android.os.RemoteException;

import java.util.Map;

/** Stand-in for the device service's EMV kernel of one slot (AIDL, not served by any registry). */
public interface EMVL2Handler {

    /** A refused start may write hasPendingTransaction, result and its data into the intent. */
    boolean startProcess(Intent transaction);

    void abortProcess();

    void sendOnlineResult(Map result);

    void confirmTransaction() throws RemoteException;

    boolean isAIDRIDExist() throws RemoteException;

    boolean updateAID(String operation, String data);

    boolean updateRID(String operation, String data);
}
