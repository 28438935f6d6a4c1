/*
 * Queued task that logs the driver out and reports the device as disconnected.
 */
package com.landicorp.android.umsapi;

import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;

/**
 * Logs out of the service, then tells the delegate that the device is disconnected.
 */
class StopBluetoothTask
  extends DeviceTask
{
  final NativeSwipeICCServiceDriver driver;
  
  StopBluetoothTask(NativeSwipeICCServiceDriver driver, DeviceSession session)
  {
    super(session);
    this.driver = driver;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    this.driver.logoutService(paramDeviceService);
    // Reported after logoutService returns, whatever it did; a login the service ends itself
    // reaches the delegate with the same call through DeviceListenerImpl.
    this.driver.delegate.onDeviceDisconnected();
  }
}
