package com.mellario.pay.plugin.v1181.common.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.pay.plugin.v1181.common.download.PluginDownloader;
import com.mellario.pay.plugin.v1181.common.model.PayContextHolder;
import com.mellario.pay.plugin.v1181.common.model.PhoneInfo;
import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;

final class PayCtrlHandler extends Handler {
  private PayCtrlAPKService service;

  public PayCtrlHandler(PayCtrlAPKService payService, Looper looper)
  {
    super(looper);
    this.service = payService;
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    case 1:
      int progress = msg.arg1;
      this.service.retUIInfoReal("正在更新版本，当前进度为" + progress + "%", null, null);
      return;
    case 2:
      if (PayContextHolder.getHandler() != null) {
        this.service.stopSelfReal();
        Message message = new Message();
        message.obj = this.service.payParams;
        PayContextHolder.getHandler().sendMessage(message);
      }
      else {
        this.service.handleChannelResult();
      }
      break;
    case 3:
      String errorMessage = (String)msg.obj;
      int errorCode = msg.arg1;
      PhoneInfo phoneInfo = PhoneInfo.getInstance(this.service.context);
      PluginDownloader.reportDownloadError(this.service.context, this.service.payUrl, phoneInfo.getAppPackageName(), errorCode, errorMessage);
      if (this.service.retApkInfo.isForceUpdate()) {
        this.service.resultCode = 405;
        this.service.retUIInfoReal(errorMessage, ResourceLookup.getString("R.string.STRING_HINT_CONFIRM"), null);
      }
      else {
        this.service.handleChannelResult();
      }

      break;
    }
  }
}
