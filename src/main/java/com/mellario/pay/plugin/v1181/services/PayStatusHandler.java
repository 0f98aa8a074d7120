/*
 * Handler that requestPay passes to ChargeSession for the 3rd payMethod, on the looper of the
 * thread that ran attachService. A message with what 1000 carries the result string in obj and
 * ends the request through notifyClient.
 */
package com.mellario.pay.plugin.v1181.services;

import android.os.Handler;
import android.os.Message;

final class PayStatusHandler extends Handler{


    private SkyPayRemoteAPKService service;

    PayStatusHandler(SkyPayRemoteAPKService service) {
        this(service, (byte)0);
    }

    private PayStatusHandler(SkyPayRemoteAPKService service, byte b) {
    	this.service = service;
    }

    @Override
    public final void handleMessage(Message aMessage)
    {
      super.handleMessage(aMessage);
      if (aMessage.what == 1000)
          service.notifyClient((String)aMessage.obj, true);
    }           
}
