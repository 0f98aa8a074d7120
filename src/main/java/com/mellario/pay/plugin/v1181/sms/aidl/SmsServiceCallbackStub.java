/*
 * Receiving side of the callback: a subclass implements onSmsCodeReceived, and onTransact unpacks
 * transaction 1 into that call. asInterface hands back the local object when the binder lives in
 * this process, so calls skip parceling. A binder from another process is wrapped in
 * SmsServiceCallbackProxy instead. A null binder gives null.
 */
package com.mellario.pay.plugin.v1181.sms.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SmsServiceCallbackStub extends Binder implements SmsServiceCallback {
  public SmsServiceCallbackStub() {
    attachInterface(this, "com.mellario.pay.plugin.v1181.sms.aidl.ISmsServiceCallback");
  }

  public static SmsServiceCallback asInterface(IBinder obj) {
    SmsServiceCallback localSmsServiceCallback = null;
    if (obj != null) {
      // The descriptor is the one the constructor attaches, so only a stub of this interface is
      // returned directly.
      IInterface localIInterface = obj.queryLocalInterface("com.mellario.pay.plugin.v1181.sms.aidl.ISmsServiceCallback");
      if ((localIInterface != null) && ((localIInterface instanceof SmsServiceCallback))) {
        localSmsServiceCallback = (SmsServiceCallback)localIInterface;
      } else {
        localSmsServiceCallback = new SmsServiceCallbackProxy(obj);
      }
    }
    return localSmsServiceCallback;
  }


  @Override
  public IBinder asBinder() {
    return this;
  }


  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
    case IBinder.INTERFACE_TRANSACTION:
      reply.writeString("com.mellario.pay.plugin.v1181.sms.aidl.ISmsServiceCallback");
      return true;
    case 1:
      // enforceInterface rejects a parcel whose token is not this interface's before any data is
      // read.
      data.enforceInterface("com.mellario.pay.plugin.v1181.sms.aidl.ISmsServiceCallback");
      String smsCode = data.readString();
      onSmsCodeReceived(smsCode);
      reply.writeNoException();
      return true;
    }
    return super.onTransact(code, data, reply, flags);
  }
}
