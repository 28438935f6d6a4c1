/*
 * A Runnable that starts an RfCardProcessTask on its driver's session each time it runs; the
 * driver keeps one as timeoutTask.
 */
package com.landicorp.android.umsapi;

class CardActivationTask implements Runnable {
  final NativeSwipeICCServiceDriver driver;
  
  CardActivationTask(NativeSwipeICCServiceDriver paramDriver)
  {
    this.driver = paramDriver;
  }
  
  @Override
  public void run()
  {
    new RfCardProcessTask(this, this.driver.session).start();
  }
}
