package com.ums.api;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ums.api.aidl.DeviceService;
import com.ums.api.aidl.EMVL2Handler;
import com.ums.api.aidl.InsertCardReader;
import com.ums.api.aidl.PinPad;
import com.ums.api.aidl.RFCardReader;
import com.ums.api.listener.ServiceListener;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the terminal's device service. Tests and the
 * example bind it for the intent com.umsapi.native_device_service. They present cards, enter PINs
 * and press keys through its methods; it answers from what it is given, encrypts with a key made
 * from its serial number, and sends its events as the broadcasts that the listeners receive.
 */
public class DeviceServiceStandIn extends Binder implements DeviceService, PinPad, EMVL2Handler {

    public final Reader mag = new Reader(), icc = new Reader(), rf = new Reader();
    public final List<String> aids = new ArrayList<>(), rids = new ArrayList<>(), printed = new ArrayList<>();
    public boolean loginAllowed = true;
    /** The transaction that the EMV kernel holds until it is confirmed. */
    public Intent process;
    private final Context context;
    private final String serial;
    private final int[] ksnCounters = new int[3];
    private String loginId, card, cardSeqNum;
    private int logins, cardMode, status;
    private boolean pinEntry, powered;

    public DeviceServiceStandIn(Context context, String serial) {
        this.context = context;
        this.serial = serial;
    }

    public void swipe(String track2) {
        if (mag.on) {
            send("card", "swiped", new Intent().putExtra("maskedPAN", mask(track2)).putExtra("trackKsn", ksn(1, true))
                    .putExtra("encTrack2Ex", encrypt(mag.params.getStringExtra("trackRandom") + track2)));
        }
    }

    public void insert(String track2, String cardSeqNum) {
        present(track2, cardSeqNum, 0);
        if (icc.on) {
            send("card", "inserted", new Intent());
        }
    }

    /** cardMode as RfListener has it. */
    public void tap(String track2, String cardSeqNum, int cardMode) {
        present(track2, cardSeqNum, cardMode);
        if (rf.on) {
            send("rf", "detected", new Intent().putExtra("cardMode", cardMode));
        }
    }

    private void present(String track2, String cardSeqNum, int cardMode) {
        this.card = track2;
        this.cardSeqNum = cardSeqNum;
        this.cardMode = cardMode;
    }

    public void enterPin(String pin) {
        if (pinEntry) {
            pinEntry = false;
            send("pin", "entered", new Intent().putExtra("encPIN", encrypt(pin + card)).putExtra("pinKsn", ksn(0, true)));
        }
    }

    public void pressKey(int keyCode) {
        send("key", "pressed", new Intent().putExtra("keyCode", keyCode));
    }

    /** The service ends the login by itself. */
    public void endLogin() {
        send("device", "loginEnded", new Intent());
        loginId = null;
    }

    private void send(String kind, String event, Intent data) {
        if (loginId != null) {
            context.sendBroadcast(data.setAction(ServiceListener.action(kind, loginId)).putExtra("event", event));
        }
    }

    private String ksn(int key, boolean next) {
        if (next) {
            ksnCounters[key]++;
        }
        return String.format("%s%d%05X", serial, key, ksnCounters[key]);
    }

    private static String pan(String track2) {
        return track2.split("[=D]")[0];
    }

    private static String mask(String track2) {
        String pan = pan(track2);
        return pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
    }

    private String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(serial.getBytes(), 16), "AES"));
            return HexFormat.of().withUpperCase().formatHex(cipher.doFinal(data.getBytes()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean login(Intent intent, IBinder token) {
        if (loginAllowed) {
            loginId = Integer.toHexString(token.hashCode()) + "." + ++logins;
            intent.putExtra("loginId", loginId);
        }
        return loginAllowed;
    }

    public void logout() {
        loginId = null;
    }

    public Map getDeviceInfo() {
        return Map.of("serialNumber", serial, "loginId", String.valueOf(loginId));
    }

    public Map getKsn() {
        return Map.of("pinKsn", ksn(0, false), "trackKsn", ksn(1, false), "pbocKsn", ksn(2, false));
    }

    public String authenticate(String data) {
        return encrypt(data);
    }

    public Reader getMagCardReader() {
        return mag;
    }

    public Reader getInsertCardReader(String name) {
        return icc;
    }

    public Reader getRFCardReader(String name) {
        return rf;
    }

    /** One kernel serves both slots, on the card presented last. */
    public EMVL2Handler getEMVL2Handler(String slot, String name) {
        return this;
    }

    public PinPad getPinPad() {
        return this;
    }

    public boolean print(String text, int mode) {
        return !text.isEmpty() && printed.add(mode + ":" + text);
    }

    public void startPinEntry() {
        pinEntry = true;
    }

    public void cancelPinEntry() {
        pinEntry = false;
    }

    /** A held transaction refuses the start; its status is 2 until the online result, then 0 or 64258. */
    public boolean startProcess(Intent transaction) {
        if (process != null) {
            transaction.putExtras(process).putExtra("hasPendingTransaction", true).putExtra("result", status);
            return false;
        }
        if (card == null) {
            return false;
        }
        String icData = String.format("9F0206%012d9C01%s5F3401%s", transaction.getIntExtra("amount", 0), transaction.getStringExtra("9C"), cardSeqNum);
        process = new Intent(transaction).putExtra("PAN", mask(card)).putExtra("cardSeqNum", cardSeqNum).putExtra("icData", icData)
                .putExtra("pbocKsn", ksn(2, true)).putExtra("trackKsn", ksn(1, true)).putExtra("encTrack2Ex", encrypt(card));
        status = 2;
        send("emv", "online", new Intent(process));
        return true;
    }

    public void abortProcess() {
        process = null;
    }

    /** The card approves when the issuer's response code (tag 8A) is 00, else it declines. */
    public void sendOnlineResult(Map result) {
        if (process == null) {
            return;
        }
        Object code = result.get("8A");
        process.putExtra("tcData", encrypt(process.getStringExtra("icData") + code));
        status = "00".equals(code) ? 0 : 64258;
        send("emv", status == 0 ? "approved" : "declined", new Intent(process));
    }

    public void confirmTransaction() {
        process = null;
    }

    public boolean isAIDRIDExist() {
        return !aids.isEmpty() && !rids.isEmpty();
    }

    public boolean updateAID(String operation, String data) {
        return update(aids, operation, data);
    }

    public boolean updateRID(String operation, String data) {
        return update(rids, operation, data);
    }

    private static boolean update(List<String> list, String operation, String data) {
        return "ADD".equals(operation) ? !list.contains(data) && list.add(data) : list.remove(data);
    }

    /** One class serves the magnetic, IC and contactless readers. */
    public class Reader implements InsertCardReader, RFCardReader {

        public boolean on;
        Intent params;

        public void searchCard(Intent params) {
            this.on = true;
            this.params = params;
        }

        public void abort() {
            on = false;
        }

        public String powerUp() {
            // Unlike a real contact slot, which powers only a card inserted in it, this stub
            // powers whichever card was presented last, a tapped one included. The ATR returned
            // below is built from that card's sequence number rather than read from a card.
            powered = card != null;
            return powered ? "3B01" + cardSeqNum : null;
        }

        /** READ RECORD (00B2) answers the PAN as tag 5A; other instructions are not supported. */
        public String exchangeApdu(String apdu) {
            if (!powered) {
                return null;
            }
            String pan = pan(card) + (pan(card).length() % 2 == 1 ? "F" : "");
            // A real EMV card wraps its READ RECORD data in record template 70, answers 6A83 for a
            // record it lacks and handles SELECT and other commands. This stub ignores the record
            // and file numbers, gives a bare tag 5A for any 00B2 and answers 6D00 to everything
            // else.
            return apdu.startsWith("00B2") ? String.format("5A%02X%s9000", pan.length() / 2, pan) : "6D00";
        }

        public void powerDown() {
            powered = false;
        }

        public boolean activate(String cardType, Intent result) {
            return card != null && cardType.equals(cardMode == 1 ? "TYPEB" : cardMode == 2 ? "PRO" : "");
        }
    }
}
