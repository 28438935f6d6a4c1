/*
 * Declares, without any implementation, the reader's basic calls and the nested enums that those
 * calls and the delegate's callbacks take as arguments.
 */
package com.chinaums.umsswipe.api;

/**
 * Stand-in for the payment app's card-reader API (not served by any registry): the basic calls
 * and the enums that the driver and its delegate use.
 */
public interface UMSSwipeBasic {

    enum ErrorCode { COMM_ERROR, UNKNOWN, DEVICE_BUSY, CANCEL }

    enum CheckCardResult { MCR, PENDING_PROCESS }

    enum TransactionResult { APPROVED, DECLINED, TERMINATED }

    enum PbocOption {
        ONLINE_PAY, ONLINE_INQUIRY, ONLINE_CREDIT_FOR_LOAD, OFFLINE_INQUIRY_BALANCE,
        OFFLINE_INQUIRY_TRANSACTIONS, ONLINE_CANCEL, GET_TRACK2, AUTHORIZATION,
        AUTHORIZATION_COMPLETE, AUTHORIZATION_CANCEL, AUTHORIZATION_SETTLEMENT,
        AUTHORIZATION_COMPLETE_VOID, OFFLINE_PAY, ONLINE_OFFLINE_PAY
    }

    enum TransactionType {}

    enum Operation { ADD, REMOVE }

    void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate);
    void resetUMSSwipe();
    boolean isDevicePresent();
    String getApiVersion();
    void startAudio();
    void stopAudio();
    void startBluetooth(String bluetoothName, String bluetoothAddress);
    void stopBluetooth();
    void checkDevice();
    void getDeviceInfo();
    void getKsn();
    void authenticateDevice(String data);
    void checkCard(String orderId, String trackRandom, String readerOptions, PbocOption pbocOption,
            TransactionType transactionType, int amount, String terminalTime, String identifier);
    void requestPIN();
}
