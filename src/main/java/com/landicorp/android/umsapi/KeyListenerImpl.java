/*
 * Watches the service's key events and turns the cancel key into a queued DeviceTask that stops
 * whatever the current task started. The current task is read from the shared TaskQueue at the key
 * press and captured, so the abort acts on that task even if another becomes current before it
 * runs.
 */
package com.landicorp.android.umsapi;

import android.content.Context;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;
import com.ums.api.listener.KeyListener;

/**
 * The cancel key, while the current task awaits a card or a PIN, stops the readers that are on
 * or the PIN pad, and the delegate hears CANCEL.
 */
class KeyListenerImpl
  extends KeyListener
{
  final NativeSwipeICCServiceDriver driver;
  
  KeyListenerImpl(NativeSwipeICCServiceDriver driver, Context context)
  {
    super(context);
    this.driver = driver;
  }
  
  @Override
  public void onKeyPressed(int keyCode)
  {
    final Runnable current = this.driver.taskQueue.getCurrent();
    // Other keys are ignored, and so is cancel while no card search or PIN entry is current;
    // PinListenerImpl clears the current task after a PIN, so a late cancel does nothing.
    if (keyCode != KEY_CANCEL || !(current instanceof CheckCardTask || current instanceof RequestPinTask))
    {
      return;
    }
    // The abort runs as its own task because reader and pad calls need the service that
    // DeviceTask.run fetches; running also makes this task current, so a second cancel press is
    // ignored.
    new DeviceTask(this.driver.session)
    {
      @Override
      protected void execute(DeviceService paramDeviceService)
      {
        if (current instanceof RequestPinTask)
        {
          paramDeviceService.getPinPad().cancelPinEntry();
        }
        else
        {
          // A reader is aborted only if it was started and is still allowed; clearing its flag
          // first makes its listener drop any late event.
          if (driver.useMag && driver.magAllowed)
          {
            driver.magAllowed = false;
            magReader().abort();
          }
          if (driver.useIcc && driver.iccAllowed)
          {
            driver.iccAllowed = false;
            iccReader(NativeSwipeICCServiceDriver.userCardKey).abort();
          }
          if (driver.useRf && driver.rfAllowed)
          {
            driver.rfAllowed = false;
            rfReader(NativeSwipeICCServiceDriver.userCardKey).abort();
          }
        }
        // CANCEL is reported even when every reader had already stopped.
        driver.delegate.onError(UMSSwipeBasic.ErrorCode.CANCEL, "交易已取消");
      }
    }.start();
  }
}
