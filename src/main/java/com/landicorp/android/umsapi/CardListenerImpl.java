/*
 * Receives the service's card events and routes them through the shared driver. The driver owns
 * the per-reader allowed flags, the abort helpers and the delegate, so the first reader to report
 * a card decides the path.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.content.Intent;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.service.CardSlot;
import com.ums.api.listener.CardListener;

import java.util.Hashtable;

/**
 * A found card stops the other readers; a swiped one is reported, an inserted one starts EMV.
 * A reader's late event is ignored once its flag is cleared.
 */
class CardListenerImpl
  extends CardListener
{
  final NativeSwipeICCServiceDriver driver;
  
  CardListenerImpl(NativeSwipeICCServiceDriver driver, Context context)
  {
    super(context);
    this.driver = driver;
  }
  
  @Override
  public void onCardSwiped(Intent paramIntent)
  {
    // This flag is the gate: a swipe that arrives after another reader won, or after the cancel
    // key cleared it, is dropped before anything is aborted or reported.
    if (!this.driver.magAllowed)
    {
      return;
    }
    this.driver.abortCardReaderisMag();
    // Hashtable refuses null values, so each of the three extras must be present in the intent or
    // put throws.
    Hashtable localHashtable = new Hashtable();
    localHashtable.put("maskedPAN", paramIntent.getStringExtra("maskedPAN"));
    localHashtable.put("trackKsn", paramIntent.getStringExtra("trackKsn"));
    localHashtable.put("encTrack2Ex", paramIntent.getStringExtra("encTrack2Ex"));
    this.driver.delegate.onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult.MCR, localHashtable);
  }
  
  @Override
  public void onCardInserted()
  {
    if (!this.driver.iccAllowed)
    {
      return;
    }
    this.driver.abortCardReaderisIC();
    // CARD_INSERT selects the insert-slot EMV handler; contactless cards reach EMV through
    // RfListenerImpl and the queued timeoutTask instead.
    this.driver.startPboc(CardSlot.CARD_INSERT);
  }
}
