package com.mellario.pay.plugin.v1181.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PayCtrlServiceCallbackStub extends Binder implements PayCtrlCallback {
  public PayCtrlServiceCallbackStub() {
    attachInterface(this, "com.mellario.pay.plugin.v1181.common.service.IPayCtrlServiceCallback");
  }

  public static PayCtrlCallback asInterface(IBinder obj) {
    PayCtrlCallback localPayCtrlCallback = null;
    if (obj != null) {
      IInterface localIInterface = obj.queryLocalInterface("com.mellario.pay.plugin.v1181.common.service.IPayCtrlServiceCallback");
      if ((localIInterface != null) && ((localIInterface instanceof PayCtrlCallback))) {
        localPayCtrlCallback = (PayCtrlCallback)localIInterface;
      } else {
        localPayCtrlCallback = new PayCtrlCallbackProxy(obj);
      }

    }

    return localPayCtrlCallback;
  }


  @Override
  public IBinder asBinder() {
    return this;
  }


  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
    case IBinder.INTERFACE_TRANSACTION:
      reply.writeString("com.mellario.pay.plugin.v1181.common.service.IPayCtrlServiceCallback");
      return true;
    case 2:
      data.enforceInterface("com.mellario.pay.plugin.v1181.common.service.IPayCtrlServiceCallback");
      String message = data.readString();
      String positiveText = data.readString();
      String negativeText = data.readString();
      retUIInfo(message, positiveText, negativeText);
      reply.writeNoException();
      return true;
    case 1:
      data.enforceInterface("com.mellario.pay.plugin.v1181.common.service.IPayCtrlServiceCallback");
      String result = data.readString();
      boolean isFinal = data.readInt() != 0;
      retPayResult(result, isFinal);
      reply.writeNoException();
      return true;
    }
    return super.onTransact(code, data, reply, flags);
  }
}
