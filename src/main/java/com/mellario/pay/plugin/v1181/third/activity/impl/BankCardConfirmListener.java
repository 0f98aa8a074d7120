/*
 * Sends the dynamic-code confirmation for a bank card charge when its button is clicked. It first
 * checks the typed code and registers a result receiver for "bank_card_confirm_Action". It then
 * builds a Confirm from the charge id in ChargeSession and the typed code, and enqueues it with
 * request type 2003 on the activity's pay service.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.Intent;
import android.view.View;

import com.mellario.pay.plugin.v1181.third.model.ChargeSession;
import com.mellario.payment.android.model.third.Confirm;

// 动态口令确认
final class BankCardConfirmListener implements View.OnClickListener {
	private BankCardInputActivity owner;

	BankCardConfirmListener(BankCardInputActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (BankCardInputActivity.checkConfirmInput(owner)) {
			// 注册结果广播接收器
			if (BankCardInputActivity.registerReceiverFor(owner, "bank_card_confirm_Action")) {
				// Runs only when both checkConfirmInput and registerReceiverFor pass. The charge id comes from
				// the card result held in ChargeSession.
				owner.intent = new Intent();
				Confirm confirm = new Confirm();
				confirm.setSkyChargeId(ChargeSession.getCardResult()
						.getSkyChargeId());
				confirm.setCertCode(owner.confirmInput.getText()
						.toString());
				// 清除用户输入的证书内容
				owner.confirmInput.setText(null);

				owner.intent.putExtra("card_confirm_type", confirm);
				owner.intent.putExtra("action_tag", "bank_card_confirm_Action");
				owner.intent.putExtra("request_type_tag", 2003);
				// 发送请求
				owner.payService.enqueue(owner.intent);
			}
		}
	}
}
