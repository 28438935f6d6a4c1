/*
 * Listener that ends a PIN request: it clears the queue's current task and reports the encrypted
 * PIN block with its KSN.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.content.Intent;

import com.ums.api.listener.PinListener;

import java.util.Hashtable;

/**
 * Reports the entered PIN, encrypted, with its KSN. The PIN is no longer awaited.
 */
class PinListenerImpl
  extends PinListener
{
  final NativeSwipeICCServiceDriver driver;
  
  PinListenerImpl(NativeSwipeICCServiceDriver driver, Context context)
  {
    super(context);
    this.driver = driver;
  }
  
  @Override
  public void onPinEntered(Intent paramIntent)
  {
    // Cleared first so a cancel key pressed after the PIN is ignored by KeyListenerImpl instead of
    // cancelling the pad.
    this.driver.taskQueue.setCurrent(null);
    Hashtable localHashtable = new Hashtable();
    localHashtable.put("encPIN", paramIntent.getStringExtra("encPIN"));
    localHashtable.put("pinKsn", paramIntent.getStringExtra("pinKsn"));
    this.driver.delegate.onReturnPinResult(localHashtable);
  }
}
