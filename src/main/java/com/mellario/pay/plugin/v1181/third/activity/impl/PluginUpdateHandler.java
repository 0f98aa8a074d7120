/*
 * Main-looper handler that turns plug-in update download messages into runnables on the dialog
 * host activity, with each case wrapping the data it needs.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 插件更新下载的消息处理：1 下载进度（arg1 为百分比），2 下载完成，3 下载失败（obj 为错误信息）。
 */
final class PluginUpdateHandler extends Handler {
	EnterChargeCenterActivity activity;

	PluginUpdateHandler(EnterChargeCenterActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// A message with any other what value is ignored.
		switch (msg.what) {
		case 1:
			// The handler already runs on the main thread, so runOnUiThread runs each runnable at
			// once instead of posting it.
			activity.dialogHost.activity.runOnUiThread(new UpdateProgressRunnable(this, msg.arg1));
			break;
		case 2:
			activity.dialogHost.activity.runOnUiThread(new RefreshRunnable(this));
			break;
		case 3:
			// Precondition: obj of a what 3 message must be a String or null, or the cast throws.
			activity.dialogHost.activity.runOnUiThread(new ErrorDialogRunnable(this, (String) msg.obj));
			break;
		}
	}
}
