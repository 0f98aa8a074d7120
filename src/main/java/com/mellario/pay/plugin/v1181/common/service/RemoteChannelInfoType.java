package com.mellario.pay.plugin.v1181.common.service;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.common.OperatorChannelInfo;

final class RemoteChannelInfoType extends TypeToken<OperatorChannelInfo>
{
  private PayCtrlServiceImpl owner;

  RemoteChannelInfoType(PayCtrlServiceImpl payCtrlServiceImpl) { this.owner = payCtrlServiceImpl; }

}
