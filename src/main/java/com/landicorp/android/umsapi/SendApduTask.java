/*
 * Queued task that sends one APDU to the chip card under userCardKey and reports either the card's
 * response or an error.
 */
package com.landicorp.android.umsapi;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;

/**
 * Sends the APDU to the powered card and reports its response. Without a powered card the
 * delegate hears an error.
 */
class SendApduTask
  extends DeviceTask
{
  final NativeSwipeICCServiceDriver driver;
  final String apdu;
  
  SendApduTask(NativeSwipeICCServiceDriver driver, DeviceSession session, String apdu)
  {
    super(session);
    this.driver = driver;
    this.apdu = apdu;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    String response = iccReader(NativeSwipeICCServiceDriver.userCardKey).exchangeApdu(this.apdu);
    // A null response is taken as no powered card, as after powerOffIcc in the tests; the delegate
    // then gets an UNKNOWN error instead of a result, never both.
    if (response == null)
    {
      this.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "IC卡未上电");
      return;
    }
    this.driver.delegate.onReturnApduResult(response);
  }
}
