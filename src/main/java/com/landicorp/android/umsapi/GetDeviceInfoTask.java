/*
 * Queued task that forwards the service's device info map to the delegate.
 */
package com.landicorp.android.umsapi;

import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;

import java.util.Hashtable;

/**
 * Reports the service's device info.
 */
class GetDeviceInfoTask
  extends DeviceTask
{
  final NativeSwipeICCServiceDriver driver;
  
  GetDeviceInfoTask(NativeSwipeICCServiceDriver driver, DeviceSession session)
  {
    super(session);
    this.driver = driver;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    // Hashtable's copy constructor throws on a null map or a null key or value, so getDeviceInfo
    // must return a map without nulls.
    this.driver.delegate.onReturnDeviceInfo(new Hashtable(paramDeviceService.getDeviceInfo()));
  }
}
