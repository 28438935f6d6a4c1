/*
 * A device task, started by CardActivationTask, that activates the card in the contactless reader
 * according to the driver's cardMode. If activation succeeds, it hands over to startPboc with the
 * contactless slot. An unsupported mode and a failed activation both end with an UNKNOWN error to
 * the delegate.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.service.CardSlot;
import com.landicorp.android.umsapi.service.DeviceSession;
import com.landicorp.android.umsapi.service.DeviceTask;
import com.ums.api.aidl.DeviceService;
import com.ums.api.aidl.RFCardReader;

class RfCardProcessTask
  extends DeviceTask
{
  final CardActivationTask task;
  
  RfCardProcessTask(CardActivationTask task, DeviceSession session)
  {
    super(session);
    this.task = task;
  }
  
  @Override
  protected void execute(DeviceService paramDeviceService)
  {
    Intent localIntent = new Intent();
    RFCardReader localRFCardReader = rfReader(NativeSwipeICCServiceDriver.userCardKey);
    boolean flag;
    // The reader is already fetched; mode 2 activates as PRO, 1 as TYPEB, and any other value
    // returns right after the error.
    switch (this.task.driver.cardMode)
    {
      default: 
        this.task.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "不支持该卡片，请使用银行卡"); 
        return;
      case 2: 
        flag = localRFCardReader.activate("PRO", localIntent);
        break;
      case 1: 
        flag = localRFCardReader.activate("TYPEB", localIntent);
    }
    if (!flag)
    {
      this.task.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "读取IC卡错误，请刷卡或按取消键退出");
      return;
    }
    this.task.driver.startPboc(CardSlot.CARD_RF);
  }
}
