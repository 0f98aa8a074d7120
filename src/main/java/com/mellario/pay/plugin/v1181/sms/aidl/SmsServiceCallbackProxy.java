/*
 * Turns each callback call into one synchronous binder transaction on the IBinder it wraps.
 */
package com.mellario.pay.plugin.v1181.sms.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the callback binder. The token, transaction code and write order must match what
 * SmsServiceCallbackStub reads.
 */
final class SmsServiceCallbackProxy implements SmsServiceCallback {
    private IBinder remote;

    SmsServiceCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final void onSmsCodeReceived(String code) throws RemoteException {
        Parcel datas = Parcel.obtain();
        Parcel replys = Parcel.obtain();
        try {
            datas.writeInterfaceToken("com.mellario.pay.plugin.v1181.sms.aidl.ISmsServiceCallback");
            datas.writeString(code);
            // Code 1 is onSmsCodeReceived.
            this.remote.transact(1, datas, replys, 0);
            // readException rethrows an exception that the receiving side wrote into the reply, so
            // a failure there surfaces here to the caller.
            replys.readException();
        } finally {
            // Both parcels come from the pool and go back in finally, on success and on exception
            // alike.
            replys.recycle();
            datas.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
