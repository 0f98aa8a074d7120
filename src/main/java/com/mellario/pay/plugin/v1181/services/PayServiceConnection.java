/*
 * Receives the PayCtrlService binding on behalf of SkyPayRemoteAPKService. On connect it stores
 * the proxy in payService under connectLock and wakes every waiter, namely connectPayService and
 * SmsSendTask. On disconnect it clears payService, so later calls treat the service as unbound.
 */
package com.mellario.pay.plugin.v1181.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mellario.pay.plugin.v1181.common.service.PayCtrlServiceStub;

final class PayServiceConnection implements ServiceConnection {

   private SkyPayRemoteAPKService service;
  
	PayServiceConnection(SkyPayRemoteAPKService remoteService)
  {
	 service = remoteService;
  }

@Override
public final void onServiceConnected(ComponentName name, IBinder binder)
{
synchronized (service.connectLock){
    service.payService = PayCtrlServiceStub.asInterface(binder);
    service.connectLock.notifyAll();
}
}

@Override
public final void onServiceDisconnected(ComponentName name)
{
	service.payService = null;
}
  
}
