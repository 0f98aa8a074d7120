/*
 * Forwards a click on the main menu's help button to the owner activity, which requests the data
 * of a grid from its menu list.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.view.View;

import com.mellario.payment.android.model.third.Grid;

final class HelpButtonClickListener implements View.OnClickListener {
	private MainMenuActivity owner;

	HelpButtonClickListener(MainMenuActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Always opens the grid at index 1 of the menu, whichever view was clicked.
		Grid grid = owner.menuGrids.get(1);
		// requestGridData is static, so the owner is passed explicitly; menuGrids needs at least
		// two entries or get(1) throws.
		MainMenuActivity.requestGridData(owner, grid);
	}
}
