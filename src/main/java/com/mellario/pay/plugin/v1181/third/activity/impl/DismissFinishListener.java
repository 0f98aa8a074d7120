package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.DialogInterface;

/**
 * 对话框关闭时结束当前界面。
 */
final class DismissFinishListener implements DialogInterface.OnDismissListener {
	private BankCardInputActivity owner;

	DismissFinishListener(BankCardInputActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		owner.host.activity.finish();
	}
}
