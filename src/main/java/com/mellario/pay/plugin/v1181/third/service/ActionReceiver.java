/*
 * Turns the payment screen's start and close broadcasts, and finished charge results, into state
 * changes and calls on CheckResultBackgroundAPKService.
 */
package com.mellario.pay.plugin.v1181.third.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActionReceiver extends BroadcastReceiver {
	private CheckResultBackgroundAPKService service;

	ActionReceiver(CheckResultBackgroundAPKService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("start_action")) {
			// A zero close time with inBackground false turns off ResultPollHandler's five-minute
			// cutoff.
			this.service.lastCloseTime = 0L;
			this.service.inBackground = false;
		} else if (intent.getAction().equals("close_action")) {
			this.service.lastCloseTime = System.currentTimeMillis();
			this.service.inBackground = true;

			// Marks every queued charge so that its later result is not written to ChargeSession's
			// pay result.
			for (Intent i : service.intents)
				i.putExtra("is_background_operate", true);
		} else {
			if (intent.getAction().equals(
					"notify_charge_result_action")) {
				this.service.showChargeResult(context, intent);
			}
		}
	}
}
