package com.mellario.pay.plugin.v1181.common.service;

import com.mellario.payment.android.model.common.OperatorChannelInfo;

public abstract interface PayCtrlServiceDelegate {
  public abstract void retPayResultReal(String result, boolean isFinal);

  public abstract void retUIInfoReal(String message, String positiveText, String negativeText);

  public abstract void stopSelfReal();

  public abstract void startPayByBackUpChannel(OperatorChannelInfo channelInfo);
}
