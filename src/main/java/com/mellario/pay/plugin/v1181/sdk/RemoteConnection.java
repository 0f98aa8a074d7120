/*
 * Links the server to the pay service. On connect it stores the service taken from a PayBinder and
 * wakes the PayRequestTask waiting on connectLock. On disconnect it drops the reference and, if a
 * payment is running, ends it with the 205 result.
 */
package com.mellario.pay.plugin.v1181.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mellario.pay.plugin.v1181.services.PayBinder;

final class RemoteConnection
  implements ServiceConnection
{
  private SkyPayPluginServer server;

  RemoteConnection(SkyPayPluginServer server)
  {
    this(server, (byte)0);
  }

  private RemoteConnection(SkyPayPluginServer server, byte unused)
  {
    this.server = server;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    synchronized (this.server.connectLock)
    {
      if ((binder instanceof PayBinder))
      {
        this.server.remoteService = ((PayBinder)binder).getService();
      }
      // Notifies even when the binder is not a PayBinder, so the waiting task stops early, hits
      // the null service and takes its 205 path.
      this.server.connectLock.notify();
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.server.remoteService = null;
    if (server.payState == SkyPayPluginServer.STATE_PAY)
    	try {
    		server.callback.finishWithMessage("msg_code=101&error_code=205", true);
    	} catch (Exception ex) {
    	}
  }
}
