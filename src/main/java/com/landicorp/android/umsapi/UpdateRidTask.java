/*
 * Queued task that adds to or removes from the RID list of the insert-slot EMV handler and reports
 * the service's answer.
 */
package com.landicorp.android.umsapi;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.service.CardSlot;
import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;

/**
 * Changes the RID list of the insert-slot handler by the operation and reports the result.
 */
class UpdateRidTask
  extends DeviceTask
{
  final NativeSwipeICCServiceDriver driver;
  final UMSSwipeBasic.Operation operation;
  final String data;
  
  UpdateRidTask(NativeSwipeICCServiceDriver driver, DeviceSession session, UMSSwipeBasic.Operation operation, String data)
  {
    super(session);
    this.driver = driver;
    this.operation = operation;
    this.data = data;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    // Same path as UpdateAidTask but for RIDs; in the tests removing the RID again reports true
    // and makes isAIDRIDExist false.
    this.driver.delegate.onReturnUpdateRIDResult(
        this.session.getHandler(CardSlot.CARD_INSERT, NativeSwipeICCServiceDriver.userCardKey).updateRID(this.operation.name(), this.data));
  }
}
