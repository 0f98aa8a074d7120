/*
 * Applies status updates on the activity's main looper. Each message with what 100 carries a
 * three-string array for the title and the two buttons, and a null button string hides that
 * button. Messages are ignored during teardown or once the views are cleared.
 */
package com.mellario.pay.plugin.v1181.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class UiHandler extends Handler
{
  private SkyPayPluginServer server;

  public UiHandler(SkyPayPluginServer server, Looper looper)
  {
    super(looper);

    this.server = server;
  }

  @Override
  public final void handleMessage(Message message)
  {
    super.handleMessage(message);

    // onDestroy sets destroying and nulls the views, so messages still queued after teardown are
    // dropped here.
    if ((server.destroying) || (server.titleView == null) || (server.confirmButton == null) || (server.cancelButton == null) || (message.what != 100))
    {
      return;
    }

    // Texts for the title, the confirm button and the cancel button; a null button text hides the button
    String[] texts = (String[])message.obj;

    // An array of any other length is ignored. For example, StartPayTask's {text, null, null} sets
    // the title and hides both buttons, while PayRequestTask's busy message shows only the confirm
    // button.
    if (texts.length != 3)
    {
      return;
    }

    if (server.titleView != null)
    {
      server.titleView.setText(texts[0]);
    }

    if (texts[1] != null)
    {
      if (server.confirmButton != null)
      {
        server.confirmButton.setText(texts[1]);
        server.confirmButton.setVisibility(View.VISIBLE);
      }
    }
    else if (server.confirmButton != null)
    {
      server.confirmButton.setVisibility(View.GONE);
    }

    // The cancel button is shown or hidden on its own, apart from the confirm button.
    if (texts[2] != null)
    {
      if (server.cancelButton != null)
      {
        server.cancelButton.setText(texts[2]);
        server.cancelButton.setVisibility(View.VISIBLE);
      }
    }
    else if (server.cancelButton != null)
    {
      server.cancelButton.setVisibility(View.GONE);
    }
  }
}
