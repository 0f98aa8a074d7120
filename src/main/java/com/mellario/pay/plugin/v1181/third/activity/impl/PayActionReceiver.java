/*
 * Dispatches payment broadcasts to the bank-card input activity that created it. The intent action
 * selects a static handler for charge submission, charge-result check, help info, card validation
 * or card confirmation. The response payload always comes from the "response_info_type" extra, and
 * any other action is ignored.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.payment.android.model.common.ResponseInfo;

final class PayActionReceiver extends BroadcastReceiver {
	private BankCardInputActivity owner;

	PayActionReceiver(BankCardInputActivity bankCardInputActivity) {
		this.owner = bankCardInputActivity;
	}

	@Override
	public final void onReceive(final Context ctx, final Intent data) {
		ResponseInfo result = (ResponseInfo) data.getSerializableExtra("response_info_type");
		String action = data.getAction();
		if (action.equals("submitChargeAction")) {
			BankCardInputActivity.handleSubmitResult(owner, result);
		} else if (action.equals("check_charge_result_action")) {
			BankCardInputActivity.handlePayResult(owner, result);
		} else if (action.equals("mainInfoAction")) {
			BankCardInputActivity.handleHelpInfo(owner, result);
		} else if (action.equals("bank_card_check_Action")) {
			BankCardInputActivity.handleCardValidateResult(owner, result);
		} else if (action.equals("bank_card_confirm_Action")) {
			BankCardInputActivity.handleConfirmResult(owner,result);
		}
	}

}
