package com.mellario.pay.plugin.v1181.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Passes a final message on to the client handler after resetting the server.
 */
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
    // Teardown happens quietly, so the client gets only this message and not the 208 fallback.
    server.onDestroy(true, true);

    // A new Message is built because the one being handled cannot be queued again.
    Message message2 = new Message();
    message2.what = message.what;
    message2.arg1 = message.arg1;
    message2.arg2 = message.arg2;
    message2.obj = message.obj;

    server.clientHandler.sendMessage(message2);

    super.handleMessage(message);
  }
}
