/*
 * Listener on the shared driver that turns the service ending the login into the delegate's
 * onDeviceDisconnected, the same call StopBluetoothTask makes after its own logout.
 */
package com.landicorp.android.umsapi;

import android.content.Context;

import com.ums.api.listener.DeviceListener;

/**
 * A login that the service ends reaches the delegate as a disconnection.
 */
class DeviceListenerImpl
  extends DeviceListener
{
  final NativeSwipeICCServiceDriver driver;
  
  DeviceListenerImpl(NativeSwipeICCServiceDriver driver, Context context)
  {
    super(context);
    this.driver = driver;
  }
  
  @Override
  public void onLoginEnded()
  {
    this.driver.delegate.onDeviceDisconnected();
  }
}
