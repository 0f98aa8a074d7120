/*
 * Shows a given error message when run. It first dismisses any wait dialog through
 * EnterChargeCenterActivity. It then opens an error dialog titled with the error string and
 * attaches an UpdateErrorDismissListener built from this runnable.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;

/**
 * 错误信息对话框处理。
 */
final class ErrorDialogRunnable implements Runnable {
	final PluginUpdateHandler owner;
	private final String message;

	ErrorDialogRunnable(PluginUpdateHandler handler, String message) {
		this.owner = handler;
		this.message = message;
	}

	@Override
	public final void run() {
		// 清除可能存在的等待对话框
		EnterChargeCenterActivity.dismissWaitDialog();
		// 显示错误对话框
		owner.activity.dialogHost.showErrorDialog(
				ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), message,
				new UpdateErrorDismissListener(this));
	}

}
