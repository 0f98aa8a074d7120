/*
 * Finishes the card input presenter's host activity when the dialog it is attached to is
 * dismissed, whatever caused the dismissal.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.DialogInterface;

/**
 * 对话框关闭时结束当前界面。
 */
final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
	private InputCardInfoPresenter owner;

	FinishOnDismissListener(InputCardInfoPresenter presenter) {
		super();
		this.owner = presenter;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		owner.host.activity.finish();
	}
}
