/*
 * Passes a grid response to its menu activity only when the broadcast belongs to the grid
 * currently selected there. Both tags default to 0 when absent, so an intent without them matches
 * only a selected grid whose data and type are both 0.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.payment.android.model.common.ResponseInfo;

final class GridDataReceiver extends BroadcastReceiver {
	
	private MainMenuActivity owner;

	GridDataReceiver(MainMenuActivity mainMenuActivity) {
		this.owner = mainMenuActivity;
	}

	@Override
	public final void onReceive(Context ctx, Intent data) {
		int gridData = data.getIntExtra("grid_data_tag", 0);
		int type = data.getIntExtra("grid_type_tag", 0);
		if (owner.selectedGrid != null 
				&& (gridData == owner.selectedGrid.getData() && type == owner.selectedGrid.getGridType())) {
			ResponseInfo result = (ResponseInfo) data.getSerializableExtra("response_info_type");
			MainMenuActivity.handleGridResponse(owner, result);
		}
	}

}
