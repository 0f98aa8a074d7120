/*
 * Hands a cancel click, on its own thread, to the bound pay service while holding actionLock. With
 * no service bound, the payment ends with the 205 result instead.
 */
package com.mellario.pay.plugin.v1181.sdk;

final class CancelClickTask
  implements Runnable
{
  private SkyPayPluginServer server;

  CancelClickTask(SkyPayPluginServer server)
  {
    this.server = server;
  }

  @Override
  public final void run()
  {
	  try
	  {
		  synchronized (this.server.actionLock)
		  {
			  if (this.server.remoteService != null) {
				  this.server.remoteService.onClickCancel();
			  } else {
				  this.server.callback.finishWithMessage("msg_code=101&error_code=205", true);
			  }
			  // Wakes one thread waiting on actionLock, whichever branch ran.
			  this.server.actionLock.notify();
		  }
	  }
	  catch (Exception e)
	  {
	  }
  }
}
