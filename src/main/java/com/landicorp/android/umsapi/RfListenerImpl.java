/*
 * Handles contactless detection for the shared driver.
 */
package com.landicorp.android.umsapi;

import android.content.Context;

import com.ums.api.listener.RfListener;

/**
 * A contactless card stops the other readers and queues timeoutTask, which activates it by
 * cardMode and starts the EMV process. A late event is ignored once rfAllowed is cleared.
 */
class RfListenerImpl
  extends RfListener
{
  final NativeSwipeICCServiceDriver driver;
  
  RfListenerImpl(NativeSwipeICCServiceDriver driver, Context context)
  {
    super(context);
    this.driver = driver;
  }
  
  @Override
  public void onCardDetected(int cardMode)
  {
    if (!this.driver.rfAllowed)
    {
      return;
    }
    // Stored before timeoutTask is posted because that task reads it; in the tests mode 2 runs EMV
    // and mode 3 is refused as an unsupported card.
    this.driver.cardMode = cardMode;
    this.driver.abortCardReaderisRF();
    // Posted rather than run, so activation happens on the queue after this callback returns.
    this.driver.taskQueue.post(this.driver.timeoutTask);
  }
}
