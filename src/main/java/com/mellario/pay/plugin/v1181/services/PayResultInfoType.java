/*
 * Gson type token for PayResultInfo, which requestPay uses to parse the response data of a query
 * request.
 */
package com.mellario.pay.plugin.v1181.services;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.PayResultInfo;

final class PayResultInfoType extends TypeToken<PayResultInfo>{

  private SkyPayRemoteAPKService service;
  
   PayResultInfoType(SkyPayRemoteAPKService aService)
  {
    service = aService;
  }

}
