/*
 * A device task that stops the contactless reader and then the magnetic reader, each only if the
 * current transaction enabled it, and clears that reader's allowed flag just before aborting.
 * NativeSwipeICCServiceDriver.abortCardReaderisIC starts it, so the contact chip reader is not
 * aborted.
 */
package com.landicorp.android.umsapi;

import android.util.Log;

import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;

class AbortMagRfReaderTask
  extends DeviceTask
{
  final NativeSwipeICCServiceDriver driver;
  
  AbortMagRfReaderTask(NativeSwipeICCServiceDriver driver, DeviceSession session)
  {
    super(session);
    this.driver = driver;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    Log.d(NativeSwipeICCServiceDriver.logTag, "---------------------abortMagCardReader-----abortRFCardReader--------------");
    if (this.driver.useRf)
    {
      this.driver.rfAllowed = false;
      rfReader(NativeSwipeICCServiceDriver.userCardKey).abort();
    }
    if (this.driver.useMag)
    {
      this.driver.magAllowed = false;
      magReader().abort();
    }
  }
}
