/*
 * Queued task that forwards the service's key serial number map to the delegate.
 */
package com.landicorp.android.umsapi;

import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;

import java.util.Hashtable;

/**
 * Reports the key serial numbers under pinKsn, trackKsn and pbocKsn.
 */
class GetKsnTask
  extends DeviceTask
{
  final NativeSwipeICCServiceDriver driver;
  
  GetKsnTask(NativeSwipeICCServiceDriver driver, DeviceSession session)
  {
    super(session);
    this.driver = driver;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    // Copied the same way as the device info, so the service's KSN map must hold no null keys or
    // values.
    this.driver.delegate.onReturnKsn(new Hashtable(paramDeviceService.getKsn()));
  }
}
