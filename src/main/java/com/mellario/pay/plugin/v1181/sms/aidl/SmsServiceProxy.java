/*
 * Client side of SmsService. Each method writes the interface token and its argument, makes one
 * blocking transaction with its code (register 1, unregister 2, set numbers 3), and rethrows any
 * exception that comes back in the reply. The write order must match what SmsServiceStub reads.
 */
package com.mellario.pay.plugin.v1181.sms.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SmsServiceProxy implements SmsService {
  private IBinder remote;

  SmsServiceProxy(IBinder remote) {
    this.remote = remote;
  }


  @Override
  public final void registerCallback(SmsServiceCallback callback) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.mellario.pay.plugin.v1181.sms.aidl.ISmsService");
      // The callback travels as its binder. Null is written as a null binder and reaches the
      // service as a null callback through asInterface.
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
  public final void unregisterCallback(SmsServiceCallback callback) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.mellario.pay.plugin.v1181.sms.aidl.ISmsService");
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
  public final void setMonitorNums(String[] monitorNums) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.mellario.pay.plugin.v1181.sms.aidl.ISmsService");
      // A null array is written as length -1, and the stub's createStringArray turns it back into
      // null.
      data.writeStringArray(monitorNums);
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
}
