/*
 * When a dialog is dismissed, unregisters the card input presenter's result receiver if the field
 * is still non-null, then calls clearResultReceiver; presenters holding no receiver are skipped.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.DialogInterface;

/**
 * 对话框退出监听类，用于取消广播通知。
 */
final class ReceiverUnregisterListener implements DialogInterface.OnDismissListener {
	private InputCardInfoPresenter owner;

	ReceiverUnregisterListener(InputCardInfoPresenter presenter) {
		this.owner = presenter;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (owner.resultReceiver != null) {
			owner.host.activity.unregisterReceiver(owner.resultReceiver);
			InputCardInfoPresenter.clearResultReceiver(owner);
		}
	}
}
