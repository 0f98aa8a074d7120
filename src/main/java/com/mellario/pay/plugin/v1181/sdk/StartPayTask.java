/*
 * Runs on a new thread started by pay. It posts the first status text, with both buttons hidden,
 * to the UI handler, then calls startRemotePay, which binds the service and starts the payment
 * request.
 */
package com.mellario.pay.plugin.v1181.sdk;

import android.os.Message;

final class StartPayTask
  implements Runnable
{
  private SkyPayPluginServer server;

  StartPayTask(SkyPayPluginServer server)
  {
    this.server = server;
  }

  @Override
  public final void run()
  {
    String[] texts = new String[3];

    Message message = new Message();
    // Slots 1 and 2 stay null, so UiHandler hides both buttons while this text is shown.
    texts[0] = "正在启动，请稍候…";
    message.obj = texts;

    if (this.server.uiHandler != null)
    {
      message.what = 100;
      this.server.uiHandler.sendMessage(message);
    }

    this.server.startRemotePay();
  }
}
