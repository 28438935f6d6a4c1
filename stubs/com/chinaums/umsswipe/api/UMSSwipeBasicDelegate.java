package com.chinaums.umsswipe.api;

import java.util.Hashtable;

/**
 * Stand-in for the payment app's callback interface of the basic calls (not served by any registry).
 */
public interface UMSSwipeBasicDelegate {

    void onError(UMSSwipeBasic.ErrorCode errorCode, String message);
    void onDeviceConnected();
    void onDeviceDisconnected();
    void onReturnCheckDeviceResult(boolean present);
    void onReturnDeviceInfo(Hashtable info);
    void onReturnKsn(Hashtable ksn);
    void onReturnAuthenticateDeviceResult(String authData);
    void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable data);
    void onReturnPinResult(Hashtable data);
}
