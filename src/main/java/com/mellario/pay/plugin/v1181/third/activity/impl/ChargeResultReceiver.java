/*
 * Routes charge-related broadcasts to the presenter that created this receiver. The response
 * payload is read from the "response_info_type" extra first, then the intent action picks which
 * static presenter handler receives it, and actions other than the three listed are ignored.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.payment.android.model.common.ResponseInfo;

final class ChargeResultReceiver extends BroadcastReceiver {
	private InputCardInfoPresenter owner;

	ChargeResultReceiver(final InputCardInfoPresenter inputCardInfoPresenter) {
		this.owner = inputCardInfoPresenter;
	}

	@Override
	public final void onReceive(Context ctx, Intent data) {
		ResponseInfo result = (ResponseInfo) data.getSerializableExtra("response_info_type");
		String action = data.getAction();
		if (action.equals("submitChargeAction")) {
			InputCardInfoPresenter.handleSubmitResult(owner, result);
		} else if (action.equals("check_charge_result_action")) {
			InputCardInfoPresenter.handlePayResult(owner, result);
		} else if (action.equals("mainInfoAction")) {
			InputCardInfoPresenter.handleHelpInfo(owner, result);
		} 
	}

}
