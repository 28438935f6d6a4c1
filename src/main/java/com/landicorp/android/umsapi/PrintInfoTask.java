/*
 * Queued task that hands text and a print mode to the service and reports what it returns.
 */
package com.landicorp.android.umsapi;

import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;

/**
 * Prints the text on the terminal's printer and reports the result.
 */
class PrintInfoTask
  extends DeviceTask
{
  final NativeSwipeICCServiceDriver driver;
  final String text;
  final int mode;
  
  PrintInfoTask(NativeSwipeICCServiceDriver driver, DeviceSession session, String text, int mode)
  {
    super(session);
    this.driver = driver;
    this.text = text;
    this.mode = mode;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    // Both values go to the service unchanged; in the tests mode 1 with Total 10.00 is recorded as
    // 1:Total 10.00.
    this.driver.delegate.onReturnPrintResult(paramDeviceService.print(this.text, this.mode));
  }
}
