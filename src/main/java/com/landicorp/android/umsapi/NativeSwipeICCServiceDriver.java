/*
 * Implements the UMSSwipeICC card-reader API over a device service reached through a
 * DeviceSession, and reports results to a UMSSwipeICCDelegate that setUMSSwipeDelegate must
 * install before any callback. Most public calls just start a DeviceTask subclass on the shared
 * session, and those tasks read and write this driver's package-private fields. checkCard fills
 * transIntent and the reader flags. startPboc later merges transIntent into the EMV start request
 * for the slot where a card appeared. The notify methods turn the service's result intents into
 * Hashtables for the delegate. Login and logout fan out to the six listeners built in the
 * constructor.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.landicorp.android.umsapi.service.CardSlot;
import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.TaskQueue;
import com.ums.api.aidl.DeviceService;
import com.ums.api.aidl.EMVL2Handler;
import com.ums.api.listener.CardListener;
import com.ums.api.listener.DeviceListener;
import com.ums.api.listener.EmvListener;
import com.ums.api.listener.KeyListener;
import com.ums.api.listener.PinListener;
import com.ums.api.listener.RfListener;
import com.ums.api.listener.ServiceListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NativeSwipeICCServiceDriver implements UMSSwipeICC {

    private static final boolean debugEnabled = true;
    /**
     * Static, so one value is shared by every driver instance; when true, the next
     * notifyOnlineRequest confirms the transaction and sets it back to false.
     */
    static boolean confirmPending = false;
    static final String logTag = "[NativeSwipeICCServiceDriver]";
    UMSSwipeICCDelegate delegate;
    /**
     * Key passed with every contact and contactless reader lookup and every EMV handler lookup in
     * these files; the magnetic reader lookup takes none.
     */
    static final String userCardKey = "USERCARD";
    /**
     * Holds the six listeners built in the constructor; login and logout notify them in the order
     * they were added.
     */
    private List<ServiceListener> listeners = new ArrayList<>();
    DeviceSession session;
    /**
     * startPboc stores here the handler of the slot where the card was found; confirmTransaction
     * and resetUMSSwipe skip their call while it is null.
     */
    EMVL2Handler emvHandler;
    String authData;
    /**
     * Initialized in the constructor and reset by startBluetooth; checkCard and stopBluetooth
     * remove timeoutTask from it.
     */
    TaskQueue taskQueue = new TaskQueue();
    /**
     * The three allowed flags are cleared by the abort tasks for each reader they stop, and all
     * are set back to true when checkCard begins.
     */
    boolean iccAllowed = true;
    boolean rfAllowed = true;
    boolean magAllowed = true;
    CardSlot cardType;
    private DeviceListener deviceListener;
    private PinListener pinListener;
    private EmvListener emvListener;
    private CardListener cardListener;
    private KeyListener keyListener;
    private RfListener rfListener;
    /**
     * Copied from the last checkCard call, which also puts both into transIntent.
     */
    String orderId;
    String trackRandom;
    /**
     * Extras for the EMV start request: filled by checkCard, replaced with an empty intent by
     * startBluetooth, merged into the request by startPboc.
     */
    Intent transIntent;
    /**
     * Reader selection for the current checkCard; the abort tasks stop a reader only when its flag
     * is set.
     */
    boolean useMag;
    boolean useRf;
    boolean useIcc;
    Intent resultIntent;
    private Binder loginToken = new Binder();
    /**
     * Read by RfCardProcessTask: 1 activates the contactless card as TYPEB, 2 as PRO, and any
     * other value reports an unsupported card.
     */
    int cardMode;
    Context context;
    String pendingMessage = "";
    /**
     * Service transaction type chosen by checkCard, 0 when no option maps to one;
     * notifyOnlineRequest confirms automatically when it is 9.
     */
    int transType = 0;
    String transResultCode = "0";
    /**
     * A CardActivationTask for this driver; checkCard and stopBluetooth remove it from taskQueue,
     * so no earlier copy stays queued.
     */
    Runnable timeoutTask = new CardActivationTask(this);

    /**
     * Connects the session to the native device service before the listeners exist, then registers
     * them in the order pin, EMV, card, device, key, RF, which is the order onLogin and onLogout
     * reach them.
     */
    public NativeSwipeICCServiceDriver(Context paramContext) {
        this.taskQueue.init();
        this.context = paramContext;
        this.session = new DeviceSessionImpl(this, paramContext, new Intent("com.umsapi.native_device_service"));
        this.session.connect();
        this.deviceListener = new DeviceListenerImpl(this, paramContext);
        this.cardListener = new CardListenerImpl(this, paramContext);
        this.pinListener = new PinListenerImpl(this, paramContext);
        this.emvListener = new EmvListenerImpl(this, paramContext);
        this.keyListener = new KeyListenerImpl(this, paramContext);
        this.rfListener = new RfListenerImpl(this, paramContext);
        this.listeners.add(this.pinListener);
        this.listeners.add(this.emvListener);
        this.listeners.add(this.cardListener);
        this.listeners.add(this.deviceListener);
        this.listeners.add(this.keyListener);
        this.listeners.add(this.rfListener);
    }

    /**
     * Starts AbortMagRfReaderTask, which stops the contactless and magnetic readers and leaves the
     * contact chip reader running.
     */
    final void abortCardReaderisIC() {
        new AbortMagRfReaderTask(this, this.session).start();
    }

    /**
     * Starts AbortRfIccReaderTask, which stops the contactless and contact chip readers and leaves
     * the magnetic reader running.
     */
    final void abortCardReaderisMag() {
        new AbortRfIccReaderTask(this, this.session).start();
    }

    /**
     * Starts AbortMagIccReaderTask, which stops the magnetic and contact chip readers and leaves
     * the contactless reader running.
     */
    final void abortCardReaderisRF() {
        new AbortMagIccReaderTask(this, this.session).start();
    }

    /**
     * Every callback here goes through delegate, so this must run before any task reports; the
     * cast throws ClassCastException for a delegate that is not a UMSSwipeICCDelegate.
     */
    public void setUMSSwipeDelegate(UMSSwipeBasicDelegate paramDelegate) {
        this.delegate = (UMSSwipeICCDelegate) paramDelegate;
    }

    public void onRemoteException() {
        this.delegate.onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "设备服务异常，请稍后重试...");
    }

    /**
     * Confirms the pending EMV transaction if startPboc has set a handler; a RemoteException here
     * is only printed, whereas confirmTransaction also reports it to the delegate.
     */
    public void resetUMSSwipe() {
        if (this.emvHandler != null) {
            try {
                this.emvHandler.confirmTransaction();
            } catch (RemoteException localRemoteException) {
                localRemoteException.printStackTrace();
            }
        }
    }

    public boolean isDevicePresent() {
        return true;
    }

    public String getApiVersion() {
        return "LANDI_W280P_UMSSWIPE_LIB_V1.0.0_SERV";
    }

    public void stopAudio() {
    }

    public void startAudio() {
    }

    /**
     * Starts each connection with an empty transIntent and a reset queue, reconnects the session,
     * then queues StartBluetoothTask; the name and address arguments are not passed on.
     */
    public void startBluetooth(String bluetoothName, String bluetoothAddress) {
        this.transIntent = new Intent();
        this.taskQueue.reset();
        this.session.connect();
        new StartBluetoothTask(this, this.session).start();
    }

    /**
     * Drops the queued activation task and the queue's current task before scheduling
     * StopBluetoothTask through startDelayed(10).
     */
    public void stopBluetooth() {
        this.taskQueue.remove(this.timeoutTask);
        this.taskQueue.setCurrent(null);
        new StopBluetoothTask(this, this.session).startDelayed(10);
    }

    final void logoutService(DeviceService paramDeviceService) {
        for (ServiceListener listener : this.listeners) {
            listener.onLogout();
        }
        paramDeviceService.logout();
    }

    /**
     * Logs in with apiMode set to phone and loginToken; on success loginId is read back from the
     * same intent and passed to every listener, and only then is the delegate told the device is
     * connected. A failed login reports COMM_ERROR instead.
     */
    final void loginService(DeviceService paramDeviceService) {
        Intent localIntent = new Intent().putExtra("apiMode", "phone");
        if (paramDeviceService.login(localIntent, this.loginToken)) {
            String loginId = localIntent.getStringExtra("loginId");
            for (ServiceListener listener : this.listeners) {
                listener.onLogin(loginId);
            }
            this.delegate.onDeviceConnected();
            return;
        }
        this.delegate.onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "无法使用设备服务");
    }

    public void checkDevice() {
        this.delegate.onReturnCheckDeviceResult(true);
    }

    public void getDeviceInfo() {
        new GetDeviceInfoTask(this, this.session).start();
    }

    public void getKsn() {
        new GetKsnTask(this, this.session).start();
    }

    public void authenticateDevice(String paramString) {
        new AuthenticateDeviceTask(this, this.session, paramString).start();
    }

    /**
     * Resets per-transaction state, builds the intent the EMV process will use, and starts the
     * card check.
     */
    public void checkCard(String orderId, String trackRandom, String readerOptions, UMSSwipeBasic.PbocOption paramPbocOption, UMSSwipeBasic.TransactionType paramTransactionType, int amount, String terminalTime, String identifier) {
        // The previous transaction's abort tasks may have cleared these, so all three readers are
        // allowed again before the new check.
        this.magAllowed = true;
        this.rfAllowed = true;
        this.iccAllowed = true;
        this.transResultCode = "0";
        this.transType = 0;
        this.taskQueue.remove(this.timeoutTask);
        this.orderId = orderId;
        this.trackRandom = trackRandom;
        // A fresh intent, so no extra from the previous transaction reaches startPboc.
        this.transIntent = new Intent();
        this.transIntent.putExtra("orderId", orderId);
        this.transIntent.putExtra("trackRandom", trackRandom);
        this.transIntent.putExtra("terminalTime", terminalTime);
        this.transIntent.putExtra("amount", amount);
        this.transIntent.putExtra("identifier", identifier);
        this.transIntent.putExtra("useInnerActivity", true);
        // Service transaction type; stays 0 for OFFLINE_PAY, ONLINE_OFFLINE_PAY and any option
        // without a case.
        int i = 0;
        // Without an option only the magnetic reader is used, and transIntent gets no transType,
        // 9C or support extras because the else branch is skipped.
        if (paramPbocOption == null) {
            this.useMag = true;
            this.useRf = false;
            this.useIcc = false;
        } else {
            // Selects the enabled readers, the service transaction type and tag 9C for each option
            switch (paramPbocOption) {
                case ONLINE_PAY:
                    this.useMag = true;
                    this.useRf = true;
                    this.useIcc = true;
                    i = 7;
                    this.transIntent.putExtra("9C", "00");
                    break;
                // For example ONLINE_INQUIRY gives transType 9, which makes notifyOnlineRequest
                // confirm the transaction right after the delegate receives the online request.
                case ONLINE_INQUIRY:
                    this.useMag = true;
                    this.useRf = true;
                    this.useIcc = true;
                    i = 9;
                    this.transIntent.putExtra("9C", "31");
                    break;
                case ONLINE_CREDIT_FOR_LOAD:
                    this.useMag = false;
                    this.useRf = false;
                    this.useIcc = true;
                    i = 3;
                    this.transIntent.putExtra("9C", "60");
                    break;
                case OFFLINE_INQUIRY_BALANCE:
                    this.useMag = false;
                    this.useRf = true;
                    this.useIcc = true;
                    i = 1;
                    this.transIntent.putExtra("9C", "31");
                    this.transIntent.putExtra("isSupportQ", true);
                    break;
                case OFFLINE_INQUIRY_TRANSACTIONS:
                    this.useMag = false;
                    this.useRf = true;
                    this.useIcc = true;
                    i = 14;
                    this.transIntent.putExtra("9C", "31");
                    this.transIntent.putExtra("isSupportQ", true);
                    break;
                case ONLINE_CANCEL:
                    this.useMag = false;
                    this.useRf = true;
                    this.useIcc = true;
                    i = 11;
                    this.transIntent.putExtra("9C", "20");
                    break;
                // All readers except the contactless one, with the same type 12 and tag 00 as the
                // three authorization follow-up cases below.
                case GET_TRACK2:
                    this.useMag = true;
                    this.useRf = false;
                    this.useIcc = true;
                    i = 12;
                    this.transIntent.putExtra("9C", "00");
                    break;
                case AUTHORIZATION:
                    this.useMag = true;
                    this.useRf = true;
                    this.useIcc = true;
                    i = 10;
                    this.transIntent.putExtra("9C", "03");
                    break;
                case AUTHORIZATION_COMPLETE:
                    this.useMag = true;
                    this.useRf = true;
                    this.useIcc = true;
                    i = 12;
                    this.transIntent.putExtra("9C", "00");
                    break;
                case AUTHORIZATION_CANCEL:
                    this.useMag = true;
                    this.useRf = true;
                    this.useIcc = true;
                    i = 12;
                    this.transIntent.putExtra("9C", "00");
                    break;
                case AUTHORIZATION_SETTLEMENT:
                    this.useMag = true;
                    this.useRf = true;
                    this.useIcc = true;
                    i = 12;
                    this.transIntent.putExtra("9C", "00");
                    break;
                case AUTHORIZATION_COMPLETE_VOID:
                    this.useMag = true;
                    this.useRf = true;
                    this.useIcc = true;
                    i = 11;
                    this.transIntent.putExtra("9C", "20");
                    break;
                // These two read chip cards only.
                case OFFLINE_PAY:
                case ONLINE_OFFLINE_PAY:
                    // Neither case sets i or a 9C tag, so transType 0 is sent.
                    this.useMag = false;
                    this.useRf = true;
                    this.useIcc = true;
                    break;
                // Same reader set as a null option, but unlike it the intent still gets transType
                // 0 and the support extras.
                default:
                    this.useMag = true;
                    this.useRf = false;
                    this.useIcc = false;
                    break;
            }

            this.transType = i;
            this.transIntent.putExtra("transType", i);
            // Only the two offline inquiry cases set EC support: OFFLINE_INQUIRY_BALANCE gives i =
            // 1 and OFFLINE_INQUIRY_TRANSACTIONS gives 14, so both send isSupportEC true.
            if ((i == 1) || (i == 14)) {
                this.transIntent.putExtra("isSupportEC", true);
            } else {
                this.transIntent.putExtra("isSupportEC", false);
            }
            this.transIntent.putExtra("isSupportPBOCFirst", true);
        }
        new CheckCardTask(this, this.session, readerOptions, orderId, trackRandom).start();
    }


    public void requestPIN() {
        new RequestPinTask(this, this.session).start();
    }

    /**
     * Unlike most calls this runs synchronously on the insert-slot handler, and returns false when
     * the remote call fails.
     */
    public boolean isAIDRIDExist() {
        EMVL2Handler localEMVL2Handler = this.session.getHandler(CardSlot.CARD_INSERT, userCardKey);
        boolean bool = false;
        try {
            bool = localEMVL2Handler.isAIDRIDExist();
        } catch (RemoteException localRemoteException) {
            localRemoteException.printStackTrace();
        }
        return bool;
    }

    public void updateAID(UMSSwipeBasic.Operation paramOperation, String paramString) {
        new UpdateAidTask(this, this.session, paramOperation, paramString).start();
    }

    public void updateRID(UMSSwipeBasic.Operation paramOperation, String paramString) {
        new UpdateRidTask(this, this.session, paramOperation, paramString).start();
    }

    public void sendOnlineProcessResult(Hashtable paramHashtable) {
        new SendOnlineResultTask(this, this.session, paramHashtable).start();
    }

    public void powerOnIcc() {
        new PowerOnIccTask(this, this.session).start();
    }

    public void powerOffIcc() {
        new PowerOffIccTask(this, this.session).start();
    }

    public void sendApdu(String paramString, int paramInt) {
        new SendApduTask(this, this.session, paramString).start();
    }

    public void getOfflineTransactions(boolean paramBoolean) {
    }

    public void confirmAllOfflineTransactions() {
    }

    public void getOfflineTransactionInfo(String paramString) {
    }

    public void confirmOfflineTransaction(String paramString) {
    }

    public void upgradeFirmware(byte[] paramArrayOfByte) {
    }

    public void selectApplication(int paramInt) {
    }

    public void cancelSelectApplication() {
    }

    /**
     * Does nothing before startPboc has set a handler; a remote failure is reported to the
     * delegate as COMM_ERROR.
     */
    public void confirmTransaction() {
        try {
            if (this.emvHandler != null) {
                this.emvHandler.confirmTransaction();
            }
        } catch (RemoteException localRemoteException) {
            localRemoteException.printStackTrace();
            onRemoteException();
        }
    }

    public void printInfo(int paramInt, String paramString) {
        new PrintInfoTask(this, this.session, paramString, paramInt).start();
    }

    /**
     * Starts the EMV process on the handler of the slot where the card was found, with authData
     * and the transaction intent.
     */
    final void startPboc(CardSlot paramCardSlot) {
        this.cardType = paramCardSlot;
        this.emvHandler = this.session.getHandler(this.cardType, userCardKey);
        // authData is added first and transIntent's extras are merged over it, so a transIntent
        // extra with the same key wins.
        Intent localIntent = new Intent().putExtra("authData", this.authData).putExtras(this.transIntent);
        if (this.emvHandler.startProcess(localIntent)) {
            this.delegate.onStartPboc();
            return;
        }
        // After a refused start, the request intent is checked for hasPendingTransaction; if it is
        // set, the stored result is reported instead of an error.
        if (localIntent.getBooleanExtra("hasPendingTransaction", false)) {
            notifyLastEMVData(localIntent);
            return;
        }
        this.emvHandler.abortProcess();
        this.delegate.onError(UMSSwipeBasic.ErrorCode.DEVICE_BUSY, "设备忙，正在进行IC卡交互");
    }

    // Reports the outcome of a transaction the device still had pending
    final void notifyLastEMVData(Intent paramIntent) {
        // The delegate first gets PENDING_PROCESS with an empty table, then the stored result: 0
        // or 64260 reports APPROVED, 1 gives DECLINED through the reversal path, 2 or 64257 give
        // TERMINATED, and 64258 gives DECLINED. A missing result (-1) or any other value stops
        // after PENDING_PROCESS.
        this.delegate.onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult.PENDING_PROCESS, new Hashtable());
        int i = paramIntent.getIntExtra("result", -1);
        switch (i) {
            case 0:
            case 64260:
                notifyOfflineSuccess(paramIntent);
                break;
            case 1:
            case 2:
            case 64257:
                notifyReversalRequest(paramIntent, i);
                break;
            case 64258:
                notifyAAC(paramIntent);
                break;
            default:
                break;
        }
    }

    private void notifyOfflineSuccess(Intent paramIntent) {
        notifyTransactionResult(paramIntent, UMSSwipeBasic.TransactionResult.APPROVED);
    }

    /**
     * Always reports DECLINED.
     */
    final void notifyAAC(Intent paramIntent) {
        notifyTransactionResult(paramIntent, UMSSwipeBasic.TransactionResult.DECLINED);
    }

    /**
     * mark and cardBalance are added only when the service sent them.
     */
    final void notifyTransactionResult(Intent paramIntent, UMSSwipeBasic.TransactionResult localTransactionResult) {
        // Hashtable rejects null values, so orderId, pbocKsn and tcData must all be present in the
        // intent or put throws NullPointerException; the optional keys are guarded by hasExtra.
        Hashtable localHashtable = new Hashtable();
        localHashtable.put("orderId", paramIntent.getStringExtra("orderId"));
        localHashtable.put("pbocKsn", paramIntent.getStringExtra("pbocKsn"));
        localHashtable.put("tcData", paramIntent.getStringExtra("tcData"));
        if (paramIntent.hasExtra("mark")) {
            localHashtable.put("mark", paramIntent.getStringExtra("mark"));
        }
        if (paramIntent.hasExtra("cardBalance")) {
            localHashtable.put("cardBalance", paramIntent.getStringExtra("cardBalance"));
        }
        this.delegate.onReturnTransactionResult(localTransactionResult, localHashtable);
    }

    final void notifyOnlineRequest(Intent paramIntent) {
        Hashtable localHashtable = new Hashtable();
        Log.d("option", "ONARQC");
        // The card number goes out under maskedPAN here, while notifyReversalRequest uses the key
        // PAN; as in notifyTransactionResult, each unguarded extra must be present because
        // Hashtable rejects nulls.
        localHashtable.put("cardSeqNum", paramIntent.getStringExtra("cardSeqNum"));
        localHashtable.put("pbocKsn", paramIntent.getStringExtra("pbocKsn"));
        localHashtable.put("maskedPAN", paramIntent.getStringExtra("PAN"));
        localHashtable.put("pbocKsn", paramIntent.getStringExtra("pbocKsn"));
        localHashtable.put("icData", paramIntent.getStringExtra("icData"));
        localHashtable.put("trackKsn", paramIntent.getStringExtra("trackKsn"));
        localHashtable.put("encTrack2Ex", paramIntent.getStringExtra("encTrack2Ex"));
        if (debugEnabled) {
            Log.d("option", paramIntent.hasExtra("encPIN") + "  encPIN");
        }
        // pinKsn and encPIN are added together, and only when an encrypted PIN was sent.
        if (paramIntent.hasExtra("encPIN")) {
            localHashtable.put("pinKsn", paramIntent.getStringExtra("pinKsn"));
            localHashtable.put("encPIN", paramIntent.getStringExtra("encPIN"));
        }
        if (paramIntent.hasExtra("mark")) {
            localHashtable.put("mark", paramIntent.getStringExtra("mark"));
        }
        if (paramIntent.hasExtra("cardBalance")) {
            localHashtable.put("cardBalance", paramIntent.getStringExtra("cardBalance"));
        }
        this.delegate.onRequestOnlineProcess(localHashtable);
        // After the delegate has the request, the transaction is confirmed only for transType 9 or
        // when confirmPending is set, and confirmPending is then cleared.
        if ((this.transType != 9) && (!confirmPending)) {
            return;
        }
        confirmPending = false;
        confirmTransaction();
    }

    /**
     * Builds the same fields as notifyOnlineRequest plus reversalData when present, with the card
     * number under PAN.
     */
    private void notifyReversalRequest(Intent paramIntent, int paramInt) {
        Hashtable localHashtable = new Hashtable();
        localHashtable.put("cardSeqNum", paramIntent.getStringExtra("cardSeqNum"));
        localHashtable.put("pbocKsn", paramIntent.getStringExtra("pbocKsn"));
        localHashtable.put("PAN", paramIntent.getStringExtra("PAN"));
        localHashtable.put("pbocKsn", paramIntent.getStringExtra("pbocKsn"));
        localHashtable.put("icData", paramIntent.getStringExtra("icData"));
        localHashtable.put("trackKsn", paramIntent.getStringExtra("trackKsn"));
        localHashtable.put("encTrack2Ex", paramIntent.getStringExtra("encTrack2Ex"));
        UMSSwipeBasic.TransactionResult localTransactionResult;
        if (paramIntent.hasExtra("mark")) {
            localHashtable.put("mark", paramIntent.getStringExtra("mark"));
        }
        if (paramIntent.hasExtra("cardBalance")) {
            localHashtable.put("cardBalance", paramIntent.getStringExtra("cardBalance"));
        }
        if (paramIntent.hasExtra("encPIN")) {
            localHashtable.put("pinKsn", paramIntent.getStringExtra("pinKsn"));
            localHashtable.put("encPIN", paramIntent.getStringExtra("encPIN"));
        }
        if (paramIntent.hasExtra("reversalData")) {
            localHashtable.put("reversalData", paramIntent.getStringExtra("reversalData"));
        }
        // Result code 1 maps to DECLINED; 2 and 64257, the other codes notifyLastEMVData routes
        // here, map to TERMINATED.
        localTransactionResult = UMSSwipeBasic.TransactionResult.TERMINATED;
        if (paramInt == 1) {
            localTransactionResult = UMSSwipeBasic.TransactionResult.DECLINED;
        }
        this.delegate.onReturnTransactionResult(localTransactionResult, localHashtable);
    }
}
