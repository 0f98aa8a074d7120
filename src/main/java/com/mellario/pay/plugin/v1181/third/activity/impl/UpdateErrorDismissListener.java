/*
 * Walks the owner chain from the error dialog runnable back to the entry activity, whose update
 * info decides what happens after the dialog closes.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.DialogInterface;

/**
 * 插件更新失败对话框关闭后：强制更新时关闭充值中心，否则继续打开充值页面。
 */
final class UpdateErrorDismissListener implements DialogInterface.OnDismissListener {
	private ErrorDialogRunnable owner;

	UpdateErrorDismissListener(ErrorDialogRunnable runnable) {
		this.owner = runnable;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// owner.owner is the update handler that created the runnable.
		EnterChargeCenterActivity activity = owner.owner.activity;
		if (activity.retApkInfo.isForceUpdate()) {
			activity.dialogHost.activity.finish();
		} else {
			activity.openChargePage();
		}
	}
}
