/*
 * Queued device task that sends the caller's string to the service's authenticate call, keeps the
 * answer on the shared driver and forwards it to the delegate.
 */
package com.landicorp.android.umsapi;

import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;

/**
 * Has the service authenticate the data. Its answer is kept as authData, which the EMV start
 * hands on, and reported.
 */
class AuthenticateDeviceTask
  extends DeviceTask
{
  final NativeSwipeICCServiceDriver driver;
  final String data;
  
  AuthenticateDeviceTask(NativeSwipeICCServiceDriver driver, DeviceSession session, String data)
  {
    super(session);
    this.driver = driver;
    this.data = data;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    // The answer is stored on the driver before the delegate hears it, and each call overwrites
    // it, so the EMV start that follows uses the last answer.
    this.driver.authData = paramDeviceService.authenticate(this.data);
    this.driver.delegate.onReturnAuthenticateDeviceResult(this.driver.authData);
  }
}
