/*
 * Queued task that powers up the chip card under userCardKey and reports the outcome.
 */
package com.landicorp.android.umsapi;

import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;

/**
 * Powers on the inserted card and reports its ATR.
 */
class PowerOnIccTask
  extends DeviceTask
{
  final NativeSwipeICCServiceDriver driver;
  
  PowerOnIccTask(NativeSwipeICCServiceDriver driver, DeviceSession session)
  {
    super(session);
    this.driver = driver;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    String atr = iccReader(NativeSwipeICCServiceDriver.userCardKey).powerUp();
    // A null ATR is reported as failure with a null ATR; the tests' inserted card answers 3B0101.
    this.driver.delegate.onReturnPowerOnIccResult(atr != null, atr);
  }
}
