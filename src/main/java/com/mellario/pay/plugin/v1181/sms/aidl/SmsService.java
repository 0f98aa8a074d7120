/*
 * Binder interface served by SmsServiceStub and called through SmsServiceProxy. Both must keep
 * this method order as transaction codes 1 to 3.
 */
package com.mellario.pay.plugin.v1181.sms.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * SMS monitor service: calls each registered callback with the verification code of an SMS that
 * comes from one of the watched numbers.
 */
public interface SmsService extends IInterface {
  void registerCallback(SmsServiceCallback callback) throws RemoteException;

  void unregisterCallback(SmsServiceCallback callback) throws RemoteException;

  // The senders whose SMS are read; replaces the numbers set before.
  void setMonitorNums(String[] monitorNums) throws RemoteException;
}
