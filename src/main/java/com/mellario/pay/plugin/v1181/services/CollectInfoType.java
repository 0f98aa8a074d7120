/*
 * Gson type token for CollectInfo, which requestPay uses to turn PhoneInfo JSON into a CollectInfo
 * report.
 */
package com.mellario.pay.plugin.v1181.services;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.common.CollectInfo;

final class CollectInfoType extends TypeToken<CollectInfo>{

  private SkyPayRemoteAPKService service;
   CollectInfoType(SkyPayRemoteAPKService service)
  {
    this.service = service;
  }

}
