package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private InputCardInfoPresenter owner;

	BackClickListener(final InputCardInfoPresenter inputCardInfoPresenter) {
		this.owner = inputCardInfoPresenter;
	}

	@Override
	public final void onClick(final View v) {
		owner.finishPayment();
	}

}
