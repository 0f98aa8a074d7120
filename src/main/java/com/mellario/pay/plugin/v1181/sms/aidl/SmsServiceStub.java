/*
 * Service side of SmsService: a subclass implements the three methods, and onTransact maps codes 1
 * to 3 onto them after checking the token. Unknown codes go to Binder's default handling.
 */
package com.mellario.pay.plugin.v1181.sms.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SmsServiceStub extends Binder implements SmsService {
  public SmsServiceStub() {
    super();
    // Attaching itself under the descriptor is what lets asInterface return this object directly
    // to callers in the same process.
    attachInterface(this, "com.mellario.pay.plugin.v1181.sms.aidl.ISmsService");
  }

  public static SmsService asInterface(IBinder obj) {
    SmsService localSmsService = null;
    if (obj != null) {
      IInterface localIInterface = obj.queryLocalInterface("com.mellario.pay.plugin.v1181.sms.aidl.ISmsService");
      if ((localIInterface != null) && ((localIInterface instanceof SmsService)))
        localSmsService = (SmsService)localIInterface;
      else
        localSmsService = new SmsServiceProxy(obj);
    }
    return localSmsService;
  }


  @Override
  public IBinder asBinder() {
    return this;
  }


  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

    switch (code) {
    case IBinder.INTERFACE_TRANSACTION:
      reply.writeString("com.mellario.pay.plugin.v1181.sms.aidl.ISmsService");
      return true;
    case 1:
      data.enforceInterface("com.mellario.pay.plugin.v1181.sms.aidl.ISmsService");
      // Turns the received binder back into a callback: the local stub when the callback lives in
      // this process, otherwise a proxy that calls across processes.
      SmsServiceCallback registeredCallback = SmsServiceCallbackStub.asInterface(data.readStrongBinder());

      registerCallback(registeredCallback);
      reply.writeNoException();
      return true;
    case 2:
      data.enforceInterface("com.mellario.pay.plugin.v1181.sms.aidl.ISmsService");
      // Each call builds a fresh wrapper from the binder. A caller in another process therefore
      // sends a different object here than it did at registration, so matching has to go by
      // asBinder().
      SmsServiceCallback unregisteredCallback = SmsServiceCallbackStub.asInterface(data.readStrongBinder());

      unregisterCallback(unregisteredCallback);
      reply.writeNoException();
      return true;
    case 3:
      data.enforceInterface("com.mellario.pay.plugin.v1181.sms.aidl.ISmsService");
      String[] monitorNums = data.createStringArray();

      setMonitorNums(monitorNums);
      reply.writeNoException();
      return true;
    }
    return super.onTransact(code, data, reply, flags);
  }
}
