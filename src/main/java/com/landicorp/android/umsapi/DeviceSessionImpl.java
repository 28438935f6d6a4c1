/*
 * Concrete session that ties the abstract queue and error hooks to the shared driver, so every
 * task built on it shares one TaskQueue and one error path.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.content.Intent;

import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.TaskQueue;

/**
 * The driver's session: its tasks run on the driver's queue, and a lost or missing service
 * reaches the delegate through the driver's onRemoteException.
 */
class DeviceSessionImpl
  extends DeviceSession
{
  final NativeSwipeICCServiceDriver driver;
  
  DeviceSessionImpl(NativeSwipeICCServiceDriver driver, Context context, Intent intent)
  {
    super(context, intent);
    this.driver = driver;
  }
  
  @Override
  public TaskQueue getQueue()
  {
    // TaskQueue.init must have run on this queue before any task starts, because post goes
    // straight to its handler.
    return this.driver.taskQueue;
  }
  
  @Override
  public void onRemoteException()
  {
    this.driver.onRemoteException();
  }
}
