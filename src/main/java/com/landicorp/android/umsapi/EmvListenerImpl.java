/*
 * Forwards the EMV process's events from the service to the driver, which builds the delegate's
 * callbacks from each event's intent.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.content.Intent;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.ums.api.listener.EmvListener;

/**
 * The EMV process's events: the online request, and its end approved or declined by the card.
 */
class EmvListenerImpl
  extends EmvListener
{
  final NativeSwipeICCServiceDriver driver;
  
  EmvListenerImpl(NativeSwipeICCServiceDriver driver, Context context)
  {
    super(context);
    this.driver = driver;
  }
  
  @Override
  public void onRequestOnline(Intent paramIntent)
  {
    this.driver.notifyOnlineRequest(paramIntent);
  }
  
  @Override
  public void onApproved(Intent paramIntent)
  {
    this.driver.notifyTransactionResult(paramIntent, UMSSwipeBasic.TransactionResult.APPROVED);
  }
  
  @Override
  public void onDeclined(Intent paramIntent)
  {
    // Unlike approval, a card decline is passed without a result value to notifyAAC, so its report
    // is left to that driver method.
    this.driver.notifyAAC(paramIntent);
  }
}
