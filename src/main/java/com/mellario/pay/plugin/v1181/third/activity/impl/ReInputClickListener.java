/*
 * Handles the re-input button. It dismisses the owner's dialog, then finishes the host activity
 * unless the session's card result asks for re-input, in which case it calls the owner's
 * handleBack instead.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.view.View;

import com.mellario.pay.plugin.v1181.third.model.ChargeSession;

final class ReInputClickListener implements View.OnClickListener {
	private BankCardInputActivity owner;

	ReInputClickListener(BankCardInputActivity bankCardInputActivity) {
		this.owner = bankCardInputActivity;
	}

	@Override
	public final void onClick(View v) {
		owner.dialog.dismiss();
		if (!ChargeSession.getCardResult().isNeedReInput()) {
			owner.host.activity.finish();
		} else {
			owner.handleBack();
		}
	}

}
