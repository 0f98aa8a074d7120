package com.mellario.pay.plugin.v1181.common.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class PayCtrlServiceProxy implements PayCtrlService {
  private IBinder remote;

  PayCtrlServiceProxy(IBinder remote) {
    this.remote = remote;
  }


  @Override
  public final void startPay() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      this.remote.transact(4, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }


  @Override
  public final void registerCallback(PayCtrlCallback callback) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      data.writeStrongBinder(callback != null ? callback.asBinder(): null);
      this.remote.transact(1, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }


  @Override
  public final void setPayParams(String params) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      data.writeString(params);
      this.remote.transact(3, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }


  @Override
  public final IBinder asBinder() {
    return this.remote;
  }


  @Override
  public final void resumePay() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      this.remote.transact(5, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }


  @Override
  public final void unregisterCallback(PayCtrlCallback callback) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      data.writeStrongBinder(callback != null ? callback.asBinder(): null);
      this.remote.transact(2, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }


  @Override
  public final void pausePay() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      this.remote.transact(6, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }


  @Override
  public final int getPayStatus() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      this.remote.transact(7, data, reply, 0);
      reply.readException();
      int status = reply.readInt();
      return status;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }


  @Override
  public final void cancelPay() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.mellario.pay.plugin.v1181.common.service.IPayCtrlService");
      this.remote.transact(8, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}
