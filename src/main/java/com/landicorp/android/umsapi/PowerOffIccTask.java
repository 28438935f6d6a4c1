/*
 * Queued task that powers down the chip card under userCardKey and reports success.
 */
package com.landicorp.android.umsapi;

import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;

/**
 * Powers off the inserted card.
 */
class PowerOffIccTask
  extends DeviceTask
{
  final NativeSwipeICCServiceDriver driver;
  
  PowerOffIccTask(NativeSwipeICCServiceDriver driver, DeviceSession session)
  {
    super(session);
    this.driver = driver;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    iccReader(NativeSwipeICCServiceDriver.userCardKey).powerDown();
    // Reports true without checking anything; in the tests an APDU sent afterwards gets a null
    // response and an error.
    this.driver.delegate.onReturnPowerOffIccResult(true);
  }
}
