/*
 * Queued task behind checkCard that packs the reader options, order id and track random into one
 * intent and gives that same intent to every reader the driver enabled. Because DeviceTask.run
 * marks it current before execute, the cancel key can abort this search while a card is awaited.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;

import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;

/**
 * Starts the readers that checkCard enabled, with the values they read the card with.
 */
class CheckCardTask
  extends DeviceTask
{
  final NativeSwipeICCServiceDriver driver;
  final String readerOptions;
  final String orderId;
  final String trackRandom;
  
  CheckCardTask(NativeSwipeICCServiceDriver driver, DeviceSession session, String readerOptions, String orderId, String trackRandom)
  {
    super(session);
    this.driver = driver;
    this.readerOptions = readerOptions;
    this.orderId = orderId;
    this.trackRandom = trackRandom;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    Intent localIntent = new Intent().putExtra("readerOptions", this.readerOptions).putExtra("orderId", this.orderId)
        .putExtra("trackRandom", this.trackRandom);
    // The three flags are independent, so any mix of readers starts. In the tests a null option
    // starts only the magnetic reader, OFFLINE_PAY starts chip and contactless, and
    // ONLINE_CREDIT_FOR_LOAD starts the chip reader alone.
    if (this.driver.useMag)
    {
      magReader().searchCard(localIntent);
    }
    if (this.driver.useIcc)
    {
      // userCardKey is the name both chip readers are looked up under, the same one the power,
      // APDU and AID/RID tasks use.
      iccReader(NativeSwipeICCServiceDriver.userCardKey).searchCard(localIntent);
    }
    if (this.driver.useRf)
    {
      rfReader(NativeSwipeICCServiceDriver.userCardKey).searchCard(localIntent);
    }
  }
}
