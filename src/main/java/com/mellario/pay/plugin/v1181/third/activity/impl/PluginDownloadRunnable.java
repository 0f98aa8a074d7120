/*
 * Downloads the plugin described by the activity's retApkInfo and reports the outcome to the
 * activity's handler, which the downloader is also given.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.os.Message;

import com.mellario.pay.plugin.v1181.common.download.PluginDownloader;
import com.mellario.pay.plugin.v1181.common.exception.DownloadPluginException;

final class PluginDownloadRunnable
  implements Runnable
{
  private EnterChargeCenterActivity activity;

  PluginDownloadRunnable(EnterChargeCenterActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    PluginDownloader downloader = new PluginDownloader(this.activity.dialogHost.activity.getApplicationContext(), this.activity.retApkInfo, this.activity.handler);
    Message message = new Message();
    try
    {
      downloader.download();
      // Code 2 is sent only after download returns normally, while code 3 carries the exception's
      // error code in arg1 and its message in obj.
      message.what = 2;
      this.activity.handler.sendMessage(message);
    }
    catch (DownloadPluginException e)
    {
      message.what = 3;
      message.arg1 = e.getErrorCode();
      message.obj = e.getMessage();
      this.activity.handler.sendMessage(message);
    }
  }
}
