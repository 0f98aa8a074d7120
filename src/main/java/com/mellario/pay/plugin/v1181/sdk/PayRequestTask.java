package com.mellario.pay.plugin.v1181.sdk;

import android.os.Message;

final class PayRequestTask
  implements Runnable
{
  private SkyPayPluginServer server;

  PayRequestTask(SkyPayPluginServer server)
  {
    this.server = server;
  }

  @Override
  public final void run()
  {
	  try
	  {
		  // Wait up to 3 seconds for the remote service to connect
		  synchronized (this.server.connectLock) {
			  if(this.server.remoteService == null) {
				  this.server.connectLock.wait(3000L);
			  }
		  }
		  // A nonzero status means another payment is running. State 12 makes ServerCallback
		  // ignore later calls and makes pay return 1 until onDestroy.
		  if (this.server.remoteService.getPayStatus() != 0)
		  {
			  server.payState = 12;
			  
			  Message message = new Message();
			  
			  String[] texts = new String[3];
			  
			  texts[0] = "上次支付正在进行中，请您稍后再试！";
			  texts[1] = "确定";
			  texts[2] = null;
			  
			  message.obj = texts;
			  if (this.server.uiHandler != null) {
				  message.what = 100;
				  this.server.uiHandler.sendMessage(message);
			  }
		  }
		  else
		  {
			  // The callback is registered before the request, so no reply is missed.
			  this.server.remoteService.registerCallback(this.server.callback);
			  this.server.remoteService.requestPay(this.server.payParams);
		  }
	  }
	  catch (Exception e)
	  {
		  // No pay service bound in time, or its call failed: the payment ends with error 205.
		  this.server.callback.finishWithMessage("msg_code=101&error_code=205", true);
	  }
  }
}
