/*
 * Robolectric tests of the driver against DeviceServiceStandIn, one per path: login and logout,
 * each reader's card check, EMV to a result, cancel, PIN, KSN, AID and RID, chip APDUs and
 * printing. Every test starts connected with the delegate's calls gathered as text in calls, so
 * index 0 is always onDeviceConnected null and assertions start at index 1.
 */
package com.landicorp.android.umsapi;

import static com.landicorp.android.umsapi.Example.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.chinaums.umsswipe.api.UMSSwipeBasic.Operation;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PbocOption;
import com.ums.api.DeviceServiceStandIn;
import com.ums.api.listener.KeyListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** The driver's calls on the device service stand-in, connected before each test. */
@RunWith(RobolectricTestRunner.class)
public class NativeSwipeICCServiceDriverTest {

    static final String TRACK2 = "6222021234567890123=49121200000000000";
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> calls = new ArrayList<>();
    DeviceServiceStandIn service;
    NativeSwipeICCServiceDriver driver;

    @Before
    public void connect() {
        service = Example.register(app);
        driver = new NativeSwipeICCServiceDriver(app);
        driver.setUMSSwipeDelegate(Example.delegate(calls::add));
        driver.startBluetooth("terminal", null);
        idle();
    }

    /** The delegate's last call of that name, with its arguments; "" when there was none. */
    String last(String method) {
        // reduce keeps the last match and yields the empty string when none; the trailing space
        // keeps onError from matching a longer method name.
        return calls.stream().filter(c -> c.startsWith(method + " ")).reduce("", (a, b) -> b);
    }

    void checkCard(PbocOption option) {
        // Only the PbocOption varies between tests; it picks the readers and the transaction
        // intent's values.
        driver.checkCard("order-1", "5f1c", "", option, null, 1000, "20261215093000", "test");
        idle();
    }

    void insertToOnlineRequest(PbocOption option) {
        checkCard(option);
        // The 01 is the card sequence number, which the tap test reads back as cardSeqNum=01.
        service.insert(TRACK2, "01");
        idle();
    }

    void onlineResult(String responseCode) {
        // 8A carries the response code; the Map.of table is wrapped because the driver takes a
        // Hashtable.
        driver.sendOnlineProcessResult(new Hashtable(Map.of("8A", responseCode)));
        idle();
    }

    @Test
    public void connectLogsInAndTellsTheDelegate() {
        // Connecting must produce exactly one delegate call.
        assertEquals(List.of("onDeviceConnected null"), calls);
    }

    @Test
    public void refusedLoginIsCommError() {
        service.loginAllowed = false;
        // A second startBluetooth meets a refused login, so its error is the call after the first
        // onDeviceConnected.
        driver.startBluetooth("terminal", null);
        idle();
        assertEquals("onError [COMM_ERROR, 无法使用设备服务]", calls.get(1));
    }

    @Test
    public void disconnectLogsOut() {
        driver.stopBluetooth();
        idle();
        assertEquals("onDeviceDisconnected null", calls.get(1));
        // After logout the service's device info holds the string null under loginId.
        assertEquals("null", service.getDeviceInfo().get("loginId"));
    }

    @Test
    public void serviceEndingTheLoginIsADisconnection() {
        service.endLogin();
        idle();
        assertEquals("onDeviceDisconnected null", calls.get(1));
    }

    @Test
    public void deviceCheckPresenceAndVersion() {
        driver.checkDevice();
        // Checked without idle, so checkDevice answers the delegate at once instead of through the
        // queue.
        assertEquals("onReturnCheckDeviceResult [true]", calls.get(1));
        assertTrue(driver.isDevicePresent());
        assertEquals("LANDI_W280P_UMSSWIPE_LIB_V1.0.0_SERV", driver.getApiVersion());
    }

    @Test
    public void callWithoutServiceIsCommError() {
        // With the component unbindable, connect fails, the new session holds no service, and the
        // queued task reports COMM_ERROR through onRemoteException.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DeviceServiceStandIn.class));
        NativeSwipeICCServiceDriver unbound = new NativeSwipeICCServiceDriver(app);
        unbound.setUMSSwipeDelegate(Example.delegate(calls::add));
        unbound.getDeviceInfo();
        idle();
        assertEquals("onError [COMM_ERROR, 设备服务异常，请稍后重试...]", calls.get(1));
    }

    @Test
    public void swipeStopsTheOtherReadersAndReportsTheCard() {
        checkCard(PbocOption.ONLINE_PAY);
        service.swipe(TRACK2);
        idle();
        // The track's PAN 6222021234567890123 must appear as 622202, six asterisks, then 0123.
        assertTrue(last("onReturnCheckCardResult").matches(".*MCR, \\{.*maskedPAN=622202\\*{6}0123.*"));
        assertFalse(service.icc.on || service.rf.on);
    }

    @Test
    public void insertRunsEmvToTheApprovedResult() {
        insertToOnlineRequest(PbocOption.ONLINE_PAY);
        // The inserted card must have stopped the magnetic and contactless readers.
        assertFalse(service.mag.on || service.rf.on);
        assertTrue(calls.contains("onStartPboc null") && last("onRequestOnlineProcess").contains("maskedPAN=622202******0123"));
        onlineResult("00");
        assertTrue(last("onReturnTransactionResult").startsWith("onReturnTransactionResult [APPROVED, {"));
    }

    @Test
    public void tapActivatesAndRunsEmvToTheDeclinedResult() {
        checkCard(PbocOption.ONLINE_PAY);
        service.tap(TRACK2, "01", 2);
        idle();
        assertFalse(service.mag.on || service.icc.on);
        assertTrue(last("onRequestOnlineProcess").contains("cardSeqNum=01"));
        // 51 gives DECLINED where 00 in the insert test gave APPROVED.
        onlineResult("51");
        assertTrue(last("onReturnTransactionResult").startsWith("onReturnTransactionResult [DECLINED, {"));
    }

    @Test
    public void unsupportedContactlessCardIsAnError() {
        checkCard(PbocOption.ONLINE_PAY);
        service.tap(TRACK2, "01", 3);
        idle();
        assertEquals("onError [UNKNOWN, 不支持该卡片，请使用银行卡]", last("onError"));
    }

    @Test
    public void pendingTransactionIsReportedWhenTheNextStarts() {
        insertToOnlineRequest(PbocOption.ONLINE_PAY);
        onlineResult("00");
        calls.clear();
        insertToOnlineRequest(PbocOption.ONLINE_PAY);
        assertTrue(calls.get(0).startsWith("onReturnCheckCardResult [PENDING_PROCESS"));
        assertTrue(calls.get(1).startsWith("onReturnTransactionResult [APPROVED, {"));
    }

    @Test
    public void confirmAndResetEndThePendingTransaction() {
        insertToOnlineRequest(PbocOption.ONLINE_PAY);
        // Confirming ends the pending transaction, so the next insert goes straight to
        // onStartPboc; resetUMSSwipe then clears the service's process.
        driver.confirmTransaction();
        calls.clear();
        insertToOnlineRequest(PbocOption.ONLINE_PAY);
        assertEquals("onStartPboc null", calls.get(0));
        driver.resetUMSSwipe();
        assertNull(service.process);
    }

    @Test
    public void onlineInquiryConfirmsByItself() {
        insertToOnlineRequest(PbocOption.ONLINE_INQUIRY);
        // An online inquiry needs no confirm: the service's process is already gone after the
        // online request.
        assertTrue(calls.contains("onStartPboc null") && service.process == null);
    }

    @Test
    public void lateEventOfAnAbortedReaderIsIgnored() {
        checkCard(PbocOption.ONLINE_PAY);
        service.insert(TRACK2, "01");
        // Only one queued task runs before the swipe, so the swipe arrives while the insert's
        // handling is under way; no check-card result may appear.
        shadowOf(Looper.getMainLooper()).runOneTask();
        service.swipe(TRACK2);
        idle();
        assertEquals("", last("onReturnCheckCardResult"));
    }

    @Test
    public void pbocOptionChoosesReadersAndIntentValues() {
        checkCard(PbocOption.ONLINE_CREDIT_FOR_LOAD);
        assertTrue(service.icc.on && !service.mag.on && !service.rf.on);
        // ONLINE_CREDIT_FOR_LOAD starts the chip reader alone and puts 60 under 9C and 3 under
        // transType.
        assertEquals("60", driver.transIntent.getStringExtra("9C"));
        assertEquals(3, driver.transIntent.getIntExtra("transType", -1));
        checkCard(PbocOption.OFFLINE_INQUIRY_BALANCE);
        assertTrue(driver.transIntent.getBooleanExtra("isSupportEC", false));
        // A null option starts the magnetic reader and leaves transType out of the intent.
        checkCard(null);
        assertTrue(service.mag.on && !driver.transIntent.hasExtra("transType"));
    }

    @Test
    public void offlinePayReadsChipCardsOnTheFirstCheck() {
        checkCard(PbocOption.OFFLINE_PAY);
        assertTrue(service.icc.on && service.rf.on && !service.mag.on);
    }

    @Test
    public void cancelKeyStopsTheCardCheckOrThePinEntry() {
        checkCard(PbocOption.ONLINE_PAY);
        // The first cancel stops the readers; the second, during PIN entry, cancels the pad, so
        // the PIN typed after it is never reported and only two CANCEL errors follow.
        service.pressKey(KeyListener.KEY_CANCEL);
        idle();
        assertFalse(service.mag.on || service.icc.on || service.rf.on);
        driver.requestPIN();
        idle();
        service.pressKey(KeyListener.KEY_CANCEL);
        idle();
        service.enterPin("123456");
        idle();
        assertEquals(List.of("onError [CANCEL, 交易已取消]", "onError [CANCEL, 交易已取消]"), calls.subList(1, calls.size()));
    }

    @Test
    public void deviceInfoAndKsn() {
        driver.getDeviceInfo();
        driver.getKsn();
        idle();
        assertTrue(calls.get(1).contains("serialNumber=FFFF9876543210"));
        // pinKsn must start with FFFF98765432100 and pbocKsn must be present.
        assertTrue(calls.get(2).matches(".*pinKsn=FFFF98765432100.*") && calls.get(2).contains("pbocKsn="));
    }

    @Test
    public void authenticationAnswerReachesTheEmvStart() {
        driver.authenticateDevice("0123456789ABCDEF");
        idle();
        // Keeps what lies inside the brackets of the authenticate callback, the answer the EMV
        // start must receive.
        String answer = calls.get(1).replaceAll(".*\\[(.*)]", "$1");
        insertToOnlineRequest(PbocOption.ONLINE_PAY);
        assertEquals(answer, service.process.getStringExtra("authData"));
    }

    @Test
    public void pinEntryIsReportedEncryptedWithItsKsn() {
        driver.requestPIN();
        idle();
        service.enterPin("123456");
        idle();
        // encPIN must be 32 uppercase hex digits, never the 123456 typed.
        assertTrue(calls.get(1).matches("onReturnPinResult .*encPIN=[0-9A-F]{32}.*") && calls.get(1).contains("pinKsn=FFFF98765432100"));
    }

    @Test
    public void aidAndRidUpdatesAreReadBack() {
        // No list is set at first; true needs both an AID and a RID, and removing the RID makes it
        // false again.
        assertFalse(driver.isAIDRIDExist());
        driver.updateAID(Operation.ADD, "A000000333010101");
        driver.updateRID(Operation.ADD, "A000000333");
        idle();
        assertTrue(driver.isAIDRIDExist());
        driver.updateRID(Operation.REMOVE, "A000000333");
        idle();
        assertEquals(List.of("onReturnUpdateAIDResult [true]", "onReturnUpdateRIDResult [true]", "onReturnUpdateRIDResult [true]"), calls.subList(1, 4));
        assertFalse(driver.isAIDRIDExist());
    }

    @Test
    public void iccPowerOnApduAndPowerOff() {
        // The card is inserted without checkCard, so no EMV starts; the APDU sent after power-off
        // gets the not-powered error.
        service.insert(TRACK2, "01");
        driver.powerOnIcc();
        driver.sendApdu("00B2010C00", 5);
        driver.powerOffIcc();
        driver.sendApdu("00B2010C00", 5);
        idle();
        assertEquals(List.of("onReturnPowerOnIccResult [true, 3B0101]", "onReturnApduResult [5A0A6222021234567890123F9000]",
                "onReturnPowerOffIccResult [true]", "onError [UNKNOWN, IC卡未上电]"), calls.subList(1, 5));
    }

    @Test
    public void printInfoPrintsOnTheTerminal() {
        driver.printInfo(1, "Total 10.00");
        idle();
        assertEquals("onReturnPrintResult [true]", calls.get(1));
        // printed records each job as its mode, a colon, then the text.
        assertEquals(List.of("1:Total 10.00"), service.printed);
    }
}
