/*
 * Handles the close button of the result dialog: the dialog always closes, and the input screen
 * stays open only when the session's card result asks for re-entry.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.view.View;

import com.mellario.pay.plugin.v1181.third.model.ChargeSession;

final class CloseDialogClickListener implements View.OnClickListener {
	private InputCardInfoPresenter owner;

	CloseDialogClickListener(InputCardInfoPresenter presenter) {
		owner = presenter;
	}

	@Override
	public final void onClick(View v) {
		
		owner.dialog.dismiss();// 关闭对话框
		if (!ChargeSession.getCardResult().isNeedReInput()) {
			//无需重新输入时，finish当前界面
			owner.host.activity.finish();
		}
	}

}
