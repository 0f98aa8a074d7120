/*
 * Callback that requestPay's SmsSendTask registers with PayCtrlService. retUIInfo sets payMode to
 * 1, so later dialog clicks are forwarded to the remote service, and then shows the three texts.
 * retPayResult hands the result to notifyClient, which also resets payStatus.
 */
package com.mellario.pay.plugin.v1181.services;

import com.mellario.pay.plugin.v1181.common.service.PayCtrlServiceCallbackStub;

final class RemoteCallback extends PayCtrlServiceCallbackStub{

  private SkyPayRemoteAPKService service;

    RemoteCallback(SkyPayRemoteAPKService remoteService)
  {
  	service = remoteService;
  }

    @Override
    public final void retUIInfo(String infoText, String yesBtnName, String noBtnName){
    service.payMode = 1;
    SkyPayRemoteAPKService.dispatchClientCall(infoText, yesBtnName, noBtnName);
    }
    @Override
    public final void retPayResult(String resultInfo, boolean isFinal){
	service.notifyClient(resultInfo,isFinal);
}
}
