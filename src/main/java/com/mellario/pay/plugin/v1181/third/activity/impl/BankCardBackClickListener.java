package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.view.View;

final class BankCardBackClickListener implements View.OnClickListener {
	private BankCardInputActivity owner;

	BankCardBackClickListener(BankCardInputActivity bankCardInputActivity) {
		this.owner = bankCardInputActivity;
	}

	@Override
	public final void onClick(View v) {
		owner.handleBack();
	}

}
