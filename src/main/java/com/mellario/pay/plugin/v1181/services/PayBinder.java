/*
 * Binder returned by onBind, through which a caller in the same process reaches the
 * SkyPayRemoteAPKService object via getService.
 */
package com.mellario.pay.plugin.v1181.services;

import android.os.Binder;

public final class PayBinder extends Binder
{
  private SkyPayRemoteAPKService service;

  public PayBinder(SkyPayRemoteAPKService service)
  {
	  this.service = service;
  }

  public final SkyPayRemoteAPKService getService()
  {
    return service;
  }
}
