package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.Intent;
import android.view.View;

import com.mellario.pay.plugin.v1181.third.model.ChargeSession;

/**
 * 查询按钮监听类：查询本次银行卡支付的结果。
 */
final class BankCardCheckResultClickListener implements View.OnClickListener {
	private BankCardInputActivity owner;

	BankCardCheckResultClickListener(BankCardInputActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		if (BankCardInputActivity.registerReceiverFor(owner, "check_charge_result_action")) {
			owner.intent = new Intent();
			owner.intent.putExtra("sky_charge_id_type",
					ChargeSession.getCardResult().getSkyChargeId());
			owner.intent.putExtra("action_tag", "check_charge_result_action");
			owner.intent.putExtra("request_type_tag", 1003);
			owner.payService.enqueue(owner.intent);
		}
	}
}
