package com.chinaums.umsswipe.api;

import java.util.Hashtable;

/**
 * Stand-in for the payment app's callback interface of the IC-card calls (not served by any registry).
 */
public interface UMSSwipeICCDelegate extends UMSSwipeBasicDelegate {

    void onStartPboc();
    void onRequestOnlineProcess(Hashtable data);
    void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result, Hashtable data);
    void onReturnUpdateAIDResult(boolean success);
    void onReturnUpdateRIDResult(boolean success);
    void onReturnPowerOnIccResult(boolean success, String atr);
    void onReturnApduResult(String response);
    void onReturnPowerOffIccResult(boolean success);
    void onReturnPrintResult(boolean success);
}
