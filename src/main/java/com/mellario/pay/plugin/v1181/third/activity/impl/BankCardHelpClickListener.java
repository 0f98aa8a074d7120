package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.view.View;

import com.mellario.payment.android.model.third.Grid;

final class BankCardHelpClickListener implements
		View.OnClickListener {
	private BankCardInputActivity owner;

	BankCardHelpClickListener(BankCardInputActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		// Builds a type-13 grid carrying the current card index and hands it to requestMainInfo.
		Grid grid = new Grid();
		grid.setGridType(13);
		grid.setData(owner.cardInfoMenu.getCardInfo().getCardIndex());
		BankCardInputActivity.requestMainInfo(owner, grid);
	}
}
