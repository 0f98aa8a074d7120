/*
 * Handles the calls the pay service makes back into the plugin, and acts only while the server is
 * in STATE_PAY. Texts go to the UI handler, launch requests start an activity from the paying
 * activity, and results go to the caller's callback handler. A final result also tears the server
 * down.
 */
package com.mellario.pay.plugin.v1181.sdk;

import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;

final class ServerCallback
  implements PayCallback
{
  private SkyPayPluginServer server;

  ServerCallback(SkyPayPluginServer server)
  {
    this.server = server;
  }

  @Override
  public final void showTexts(String title, String confirmText, String cancelText)
  {
    // 11 is STATE_PAY, so texts arriving outside a running payment, or after PayRequestTask set
    // 12, are dropped.
    if (this.server.payState != 11) {
      return;
    }
    // While onDestroy is running, the texts are not shown; the service is told to close its UI
    // instead.
    if (this.server.destroying)
    {
      try
      {
        this.server.remoteService.onCloseUI();
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      Message message = new Message();
      message.obj = new String[] { title, confirmText, cancelText };
      // uiHandler is created only in pay, so a message arriving before that is dropped.
      if (this.server.uiHandler != null)
      {
        message.what = 100;
        this.server.uiHandler.sendMessage(message);
      }
    }
  }

  @Override
  public final void launchActivity(String packageName, String className, String extraKey, String extraValue)
  {
	  // onDestroy clears activity first, so a launch request arriving during or after teardown is
	  // ignored.
	  if ((this.server.payState == SkyPayPluginServer.STATE_PAY) && (this.server.activity != null))
	  {
		  Intent intent = new Intent();
		  intent.putExtra(extraKey, extraValue);
		  intent.setClassName(packageName, className);
		  this.server.activity.startActivity(intent);
	  }
  }

  @Override
  public final void finishWithMessage(String msg, boolean isFinal)
  {
    if (this.server.payState == SkyPayPluginServer.STATE_PAY)
    {
      Message message = new Message();
      message.what = 1000;
      message.obj = msg;

      // The result goes out before teardown, so onDestroy does not add its 208 result. With
      // isFinal false, the server stays in STATE_PAY.
      this.server.sendToCallback(message);

      if (isFinal)
      {
        // Passing resetState true makes onDestroy unbind the service and clear the per-payment
        // fields. dontNotify false still lets it send the exit broadcast.
        this.server.onDestroy(true, false);
      }
    }
  }
}
