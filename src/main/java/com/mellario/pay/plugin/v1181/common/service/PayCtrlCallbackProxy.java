package com.mellario.pay.plugin.v1181.common.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the callback binder. The token, transaction codes and write order must match what
 * the receiving stub reads.
 */
final class PayCtrlCallbackProxy implements PayCtrlCallback {
    private IBinder remote;
    
    PayCtrlCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final void retUIInfo(String infoText, String yesBtnName, String noBtnName) throws RemoteException {
        Parcel datas = Parcel.obtain();
        Parcel replys = Parcel.obtain();
        try {
            // The receiver rejects a call whose interface token differs from its descriptor.
            datas.writeInterfaceToken("com.mellario.pay.plugin.v1181.common.service.IPayCtrlServiceCallback");
            datas.writeString(infoText);
            datas.writeString(yesBtnName);
            datas.writeString(noBtnName);
            // Code 2 is retUIInfo. Flags 0 make the call synchronous, so it waits for the reply.
            this.remote.transact(2, datas, replys, 0);
            // Rethrows any exception the remote side wrote into the reply.
            replys.readException();
        } finally {
            // Both parcels are returned to the pool even when transact throws.
            replys.recycle();
            datas.recycle();
        }
    }

    @Override
    public final void retPayResult(String resultInfo, boolean isFinal) throws RemoteException {
        Parcel datas = Parcel.obtain();
        Parcel replys = Parcel.obtain();
        try {
            datas.writeInterfaceToken("com.mellario.pay.plugin.v1181.common.service.IPayCtrlServiceCallback");
            datas.writeString(resultInfo);
            // The boolean travels as an int, 1 or 0, and must be read back the same way.
            if (isFinal) {
                datas.writeInt(1);
            }else{
                datas.writeInt(0);
            }
            // Code 1 is retPayResult.
            this.remote.transact(1, datas, replys, 0);
            replys.readException();
        } finally {
            replys.recycle();
            datas.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
