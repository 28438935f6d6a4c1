/*
 * Queued task that logs the driver in once the session holds the service.
 */
package com.landicorp.android.umsapi;

import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;

/**
 * Logs in to the service, which tells the listeners and the delegate.
 */
class StartBluetoothTask
  extends DeviceTask
{
  final NativeSwipeICCServiceDriver driver;
  
  StartBluetoothTask(NativeSwipeICCServiceDriver driver, DeviceSession session)
  {
    super(session);
    this.driver = driver;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    // In the tests a successful login reaches the delegate as onDeviceConnected and a refused one
    // as COMM_ERROR.
    this.driver.loginService(paramDeviceService);
  }
}
