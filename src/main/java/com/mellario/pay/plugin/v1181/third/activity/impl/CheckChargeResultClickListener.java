/*
 * Click handler that asks the presenter's service client to check the result of the current card
 * charge.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.Intent;
import android.view.View;

import com.mellario.pay.plugin.v1181.third.model.ChargeSession;

final class CheckChargeResultClickListener implements View.OnClickListener {
	private InputCardInfoPresenter owner;

	CheckChargeResultClickListener(InputCardInfoPresenter presenter) {
		owner = presenter;
	}

	@Override
	public final void onClick(View v) {
		// Sends only when startWaiting accepts this action; the request carries the session's
		// charge id and request type 1003.
		if (InputCardInfoPresenter.startWaiting(owner, "check_charge_result_action")) {
			// Each accepted click replaces the intent held on the presenter with a fresh one.
			owner.intent = new Intent();
			owner.intent.putExtra("sky_charge_id_type",
					ChargeSession.getCardResult().getSkyChargeId());
			owner.intent.putExtra("action_tag",
					"check_charge_result_action");
			owner.intent.putExtra("request_type_tag",
					1003);
			owner.serviceClient.enqueue(owner.intent);
		}
	}

}
