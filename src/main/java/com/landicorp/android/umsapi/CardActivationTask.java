package com.landicorp.android.umsapi;

import com.landicorp.android.umsapi.service.DeviceSession;

/**
 * Runnable that starts contactless card activation on its driver's device session.
 */
class CardActivationTask implements Runnable {
  final NativeSwipeICCServiceDriver driver;
  
  CardActivationTask(NativeSwipeICCServiceDriver paramDriver)
  {
    this.driver = paramDriver;
  }
  
  @Override
  public void run()
  {
    DeviceSession localDeviceSession = this.driver.session;
    new RfCardProcessTask(this, localDeviceSession).start();
  }
}
