/*
 * Queued task that opens the service's PIN pad without waiting for the PIN.
 */
package com.landicorp.android.umsapi;

import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;

/**
 * Starts the PIN pad. PinListenerImpl reports the entered PIN.
 */
class RequestPinTask
  extends DeviceTask
{
  final NativeSwipeICCServiceDriver driver;
  
  RequestPinTask(NativeSwipeICCServiceDriver driver, DeviceSession session)
  {
    super(session);
    this.driver = driver;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    // Running this task makes it the queue's current task, which lets KeyListenerImpl cancel the
    // entry until PinListenerImpl clears it.
    paramDeviceService.getPinPad().startPinEntry();
  }
}
