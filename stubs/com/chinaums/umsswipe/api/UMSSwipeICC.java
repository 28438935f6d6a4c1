package com.chinaums.umsswipe.api;

import java.util.Hashtable;

/**
 * Stand-in for the payment app's IC-card API (not served by any registry): EMV, AID/RID, ICC,
 * offline transactions, firmware and printing.
 */
public interface UMSSwipeICC extends UMSSwipeBasic {

    boolean isAIDRIDExist();
    void updateAID(Operation operation, String data);
    void updateRID(Operation operation, String data);
    void sendOnlineProcessResult(Hashtable data);
    void powerOnIcc();
    void powerOffIcc();
    void sendApdu(String apdu, int length);
    void getOfflineTransactions(boolean all);
    void confirmAllOfflineTransactions();
    void getOfflineTransactionInfo(String id);
    void confirmOfflineTransaction(String id);
    void upgradeFirmware(byte[] firmware);
    void selectApplication(int index);
    void cancelSelectApplication();
    void confirmTransaction();
    void printInfo(int mode, String text);
}
