/*
 * A device task that stops the magnetic and contact chip readers, each only if the driver's
 * current transaction enabled it, and clears that reader's allowed flag just before its abort
 * call. NativeSwipeICCServiceDriver.abortCardReaderisRF starts it, so the contactless reader is
 * not aborted.
 */
package com.landicorp.android.umsapi;

import android.util.Log;

import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;

class AbortMagIccReaderTask
  extends DeviceTask
{
  final NativeSwipeICCServiceDriver driver;
  
  AbortMagIccReaderTask(NativeSwipeICCServiceDriver driver, DeviceSession session)
  {
    super(session);
    this.driver = driver;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    Log.d(NativeSwipeICCServiceDriver.logTag, "---------------------abortMagCardReader-------------------");
    if (this.driver.useMag)
    {
      this.driver.magAllowed = false;
      magReader().abort();
    }
    if (this.driver.useIcc)
    {
      this.driver.iccAllowed = false;
      iccReader(NativeSwipeICCServiceDriver.userCardKey).abort();
    }
  }
}
