package com.mellario.pay.plugin.v1181.common.service;

import android.os.Message;
import android.os.RemoteException;

import com.mellario.pay.plugin.v1181.app.PayAPKApplication;
import com.mellario.pay.plugin.v1181.common.download.PluginDownloader;
import com.mellario.pay.plugin.v1181.common.exception.DownloadPluginException;
import com.mellario.pay.plugin.v1181.common.model.PayContextHolder;
import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.common.util.FormObjectConverter;
import com.mellario.pay.plugin.v1181.sms.control.SmsPayController;
import com.mellario.pay.plugin.v1181.sms.helper.SynDataInfoHelper;
import com.mellario.payment.android.model.common.OperatorChannelInfo;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.sms.CommitOrderInfo;
import com.mellario.payment.android.model.sms.SmsSynDataInfo;

final class PayCtrlServiceImpl extends PayCtrlServiceStub {
  private PayCtrlAPKService service;

  PayCtrlServiceImpl(PayCtrlAPKService payService) {
    this.service = payService;
  }

  private void finishSimulatedPay(int payStatus, int price)
  {
    String result = "msg_code=100&pay_status=" + SmsPayController.PAY_STATUS_SENDING + "&" + "pay_price" + "=" + 0;
    this.service.retPayResultReal(result, false);
    this.service.retUIInfoReal(ResourceLookup.getString("R.string.STRING_HINT_SENDING_SMS"), null, null);
    this.service.smsPayHandler = new SmsPayController(this.service.context, this.service);
    this.service.smsPayHandler.setPayId(this.service.operatorChannel.getPayId());
    this.service.smsPayHandler.finishPay(payStatus, price);
  }

  @Override
  public final void startPay()
    throws RemoteException
  {
    if (this.service.resultCode == -1)
      finishSimulatedPay(SmsPayController.PAY_STATUS_SUCCESS, this.service.smsPrice * 100);
    else if ((this.service.resultCode > 400) && (this.service.resultCode < 406))
    {
      String result;
      if (this.service.serverErrorCode > 0) {
        result = "msg_code=101&error_code=" + this.service.serverErrorCode;
      }
      else
      {
        result = "msg_code=101&error_code=" + this.service.resultCode;
      }
      if (this.service.resultCode == 404)
      {
        if ((this.service.operatorChannel.getPayMethod() != 100) || (PayCtrlAPKService.validateChannel(this.service.operatorChannel) != null))
        {
          if ((this.service.operatorChannel.getReserveOperatorChannelInfo().getPayMethod() == 100) && (PayCtrlAPKService.validateChannel(this.service.operatorChannel.getReserveOperatorChannelInfo()) == null))
            this.service.saveSmsFailedSynData(this.service.context, this.service.operatorChannel.getReserveOperatorChannelInfo());
        }
        else
          this.service.saveSmsFailedSynData(this.service.context, this.service.operatorChannel);
      }
      this.service.retPayResultReal(result, true);
      this.service.resultCode = 0;
      this.service.service.stopSelf();
    }
    else if (this.service.payHandler != null)
      this.service.payHandler.startPay();

  }

  @Override
  public final void registerCallback(PayCtrlCallback callback) {
    if (this.service.resultCode == 0)
      this.service.callback = callback;
  }

  @Override
  public final void setPayParams(String params) {
    this.service.payUrl = params;
    this.service.orderMap = FormObjectConverter.parseQuery(this.service.payUrl);

    if (this.service.resultCode != 0) {
      return;
    }
    this.service.resultCode = 1;
    this.service.stopOnFinish = false;
    String error = this.service.parseOrderInfo(params);
    if (error != null) {
      this.service.resultCode = 401;
      this.service.retUIInfoReal(error + ResourceLookup.formatErrorCode(this.service.resultCode), ResourceLookup.getString("R.string.STRING_HINT_CONFIRM"), null);
      return;
    }
    boolean needFetch = true;
    String session = PayContextHolder.getSession();
    if (session != null) {
      this.service.operatorChannel = ((OperatorChannelInfo)FormObjectConverter.fromJson(session, new CachedChannelInfoType(this).getType()));

      if ((this.service.operatorChannel == null) || (this.service.operatorChannel.getPayMethod() == 0))
        needFetch = true;
      else
        needFetch = false;
    }
    if (needFetch) {
      this.service.retUIInfoReal(ResourceLookup.getString("R.string.STRING_HINT_GET_CHANNEL"), null, null);
      String json = FormObjectConverter.toJson(this.service.phoneInfo);
      CommitOrderInfo commitOrderInfo = (CommitOrderInfo)FormObjectConverter.fromJson(json, CommitOrderInfo.class);
      commitOrderInfo.setCpOrderInfoMap(this.service.orderMap);
      SmsSynDataInfo synDataInfo = SynDataInfoHelper.getSmsSynDataInfo(this.service.context);
      if (synDataInfo != null) {
        commitOrderInfo.setSmsSynDataInfo(synDataInfo);
      }
      if (PayAPKApplication.marketChannel != null) {
        commitOrderInfo.setMarketChannel(PayAPKApplication.marketChannel);
      }
      String orderJson = FormObjectConverter.toJson(commitOrderInfo);
      ResponseInfo response = this.service.channelStore.commitOrder(orderJson);

      if (response.getMsgCode() != 200) {
        this.service.resultCode = 402;
        this.service.serverErrorCode = response.getMsgCode();

        if (this.service.serverErrorCode == 502) {
          this.service.serverErrorCode = this.service.resultCode;
        }
        String tip = ResourceLookup.getString("R.string.STRING_HINT_SERVER_RET_ERROR");
        if (response.getMsgTip() != null) {
          tip = response.getMsgTip();
        }
        this.service.retUIInfoReal(tip + ResourceLookup.formatErrorCode(this.service.serverErrorCode), ResourceLookup.getString("R.string.STRING_HINT_CONFIRM"), null);
        if (this.service.stopOnFinish) {
          this.service.service.stopSelf();
        }
        return;
      }

      this.service.payParams = response.getResponseData();
      this.service.operatorChannel = ((OperatorChannelInfo)FormObjectConverter.fromJson(this.service.payParams, new RemoteChannelInfoType(this).getType()));
      // A plugin update is offered: download it before going on
      if ((this.service.operatorChannel.getRetApkInfos() != null) && (!this.service.operatorChannel.getRetApkInfos().isEmpty())) {
        this.service.retApkInfo = this.service.operatorChannel.getRetApkInfos().get(0);
        PluginDownloader downloader = new PluginDownloader(this.service.context, this.service.retApkInfo, this.service.serviceHandler);
        Message message = new Message();
        try {
          downloader.download();
          message.what = 2;
          this.service.serviceHandler.sendMessage(message);
        }
        catch (DownloadPluginException downloadException) {
          message.what = 3;
          message.arg1 = downloadException.getErrorCode();
          message.obj = downloadException.getMessage();
          this.service.serviceHandler.sendMessage(message);
        }
        return;
      }
    }
    this.service.handleChannelResult();
  }

  @Override
  public final void unregisterCallback(PayCtrlCallback callback) {
    if (this.service.callback == callback)
      this.service.callback = null;
  }

  @Override
  public final void resumePay()
    throws RemoteException
  {
    if (this.service.resultCode == -1)
      finishSimulatedPay(SmsPayController.PAY_STATUS_FAILED, 0);
    else
      this.service.payHandler.resumePay();
  }

  @Override
  public final void pausePay()
    throws RemoteException
  {
    if (this.service.payHandler != null)
      this.service.payHandler.pausePay();
  }

  @Override
  public final int getPayStatus()
    throws RemoteException
  {
    int status = this.service.resultCode;
    if (this.service.resultCode == 7)
      this.service.service.stopSelf();
    else if (this.service.payHandler != null)
      status = this.service.payHandler.getPayStatus();
    return status;
  }

  @Override
  public final void cancelPay()
    throws RemoteException
  {
    this.service.stopOnFinish = true;
    if ((this.service.resultCode > 400) && (this.service.resultCode < 406))
    {
      String result = "msg_code=101&error_code=" + this.service.resultCode;
      this.service.retPayResultReal(result, true);
      this.service.resultCode = 0;
      this.service.service.stopSelf();
    }
    else if (this.service.payHandler != null)
    {
      this.service.payHandler.cancelPay();
    }
  }
}
