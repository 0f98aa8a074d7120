package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.view.View;

import com.mellario.payment.android.model.third.Grid;

final class CardHelpClickListener implements View.OnClickListener {
	private InputCardInfoPresenter owner;

	CardHelpClickListener(InputCardInfoPresenter presenter) {
		owner = presenter;
	}

	@Override
	public final void onClick(View v) {
		// Builds a type-13 grid carrying the current card index for the presenter's
		// requestMainInfo.
		Grid grid = new Grid();
		grid.setGridType(13);
		grid.setData(owner.cardInfoMenu.getCardInfo().getCardIndex());
		InputCardInfoPresenter.requestMainInfo(owner, grid);
	}

}
