/*
 * A device task that stops the contactless reader and then the contact chip reader, each only when
 * the driver's current transaction enabled it, and clears the matching allowed flag before calling
 * abort. NativeSwipeICCServiceDriver.abortCardReaderisMag starts it, so the magnetic reader is
 * left alone.
 */
package com.landicorp.android.umsapi;

import android.util.Log;

import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;

class AbortRfIccReaderTask
  extends DeviceTask
{
  final NativeSwipeICCServiceDriver driver;
  
  AbortRfIccReaderTask(NativeSwipeICCServiceDriver driver, DeviceSession session)
  {
    super(session);
    this.driver = driver;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    Log.d(NativeSwipeICCServiceDriver.logTag, "---------------------abortRFCardReader------abortICCCardReader-------------");
    if (this.driver.useRf)
    {
      this.driver.rfAllowed = false;
      rfReader(NativeSwipeICCServiceDriver.userCardKey).abort();
    }
    if (this.driver.useIcc)
    {
      this.driver.iccAllowed = false;
      iccReader(NativeSwipeICCServiceDriver.userCardKey).abort();
    }
  }
}
