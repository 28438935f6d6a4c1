/*
 * Queued task that passes the caller's online result table to the driver's EMV handler.
 */
package com.landicorp.android.umsapi;

import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;

import java.util.Hashtable;

/**
 * Hands the caller's online result to the EMV handler, which ends the process.
 */
class SendOnlineResultTask
  extends DeviceTask
{
  final NativeSwipeICCServiceDriver driver;
  final Hashtable data;
  
  SendOnlineResultTask(NativeSwipeICCServiceDriver driver, DeviceSession session, Hashtable data)
  {
    super(session);
    this.driver = driver;
    this.data = data;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    // Goes through the driver's emvHandler, so it must run while an EMV process awaits its online
    // result; in the tests 8A of 00 ends APPROVED and 51 ends DECLINED.
    this.driver.emvHandler.sendOnlineResult(this.data);
  }
}
