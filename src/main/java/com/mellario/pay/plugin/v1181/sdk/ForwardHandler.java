/*
 * Runs on the main looper as the handler that pay gives to PayContextHolder. Each message it
 * receives first tears the server down, with no 208 result and no exit broadcast, and is then
 * passed on to the client handler.
 */
package com.mellario.pay.plugin.v1181.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ForwardHandler extends Handler
{
  private SkyPayPluginServer server;

  public ForwardHandler(SkyPayPluginServer server, Looper looper)
  {
    super(looper);

    this.server = server;
  }

  @Override
  public final void handleMessage(Message message)
  {
    server.onDestroy(true, true);

    // A fresh Message is built because the received one is still in use by this dispatch, and
    // Android refuses to send a message that is in use.
    Message copy = new Message();
    copy.what = message.what;
    copy.arg1 = message.arg1;
    copy.arg2 = message.arg2;
    copy.obj = message.obj;

    server.clientHandler.sendMessage(copy);

    super.handleMessage(message);
  }
}
