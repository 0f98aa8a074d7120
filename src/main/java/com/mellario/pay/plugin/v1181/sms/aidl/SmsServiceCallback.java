package com.mellario.pay.plugin.v1181.sms.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * May throw RemoteException because the callback can sit in another process.
 */
public interface SmsServiceCallback extends IInterface {
  // code is the verification code taken from an SMS of a watched number.
  void onSmsCodeReceived(String code) throws RemoteException;
}
