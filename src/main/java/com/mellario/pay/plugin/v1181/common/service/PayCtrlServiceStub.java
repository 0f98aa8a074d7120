package com.mellario.pay.plugin.v1181.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PayCtrlServiceStub extends Binder implements PayCtrlService {
  public PayCtrlServiceStub() {
    super();
    attachInterface(this, "com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
  }

  public static PayCtrlService asInterface(IBinder obj) {
    PayCtrlService localPayCtrlService = null;
    if (obj != null) {
      IInterface localIInterface = obj.queryLocalInterface("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      if ((localIInterface != null) && ((localIInterface instanceof PayCtrlService)))
        localPayCtrlService = (PayCtrlService)localIInterface;
      else
        localPayCtrlService = new PayCtrlServiceProxy(obj);
    }
    return localPayCtrlService;
  }


  @Override
  public IBinder asBinder() {
    return this;
  }


  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

    switch (code) {
    case IBinder.INTERFACE_TRANSACTION:
      reply.writeString("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      return true;
    case 1:
      data.enforceInterface("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      PayCtrlCallback registeredCallback = PayCtrlServiceCallbackStub.asInterface(data.readStrongBinder());

      registerCallback(registeredCallback);
      reply.writeNoException();
      return true;
    case 2:
      data.enforceInterface("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      PayCtrlCallback unregisteredCallback = PayCtrlServiceCallbackStub.asInterface(data.readStrongBinder());

      unregisterCallback(unregisteredCallback);
      reply.writeNoException();
      return true;
    case 3:
      data.enforceInterface("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      String params = data.readString();

      setPayParams(params);
      reply.writeNoException();
      return true;
    case 4:
      data.enforceInterface("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      startPay();
      reply.writeNoException();
      return true;
    case 5:
      data.enforceInterface("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      resumePay();
      reply.writeNoException();
      return true;
    case 6:
      data.enforceInterface("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      pausePay();
      reply.writeNoException();
      return true;
    case 7:
      data.enforceInterface("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      int status = getPayStatus();
      reply.writeNoException();
      reply.writeInt(status);

      return true;
    case 8:
      data.enforceInterface("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      cancelPay();
      reply.writeNoException();
      return true;
    }
    return super.onTransact(code, data, reply, flags);
  }
}
