/*
 * Handles the continue button on the bank card input screen by turning the screen's fields into a
 * CardOrder, which is queued on the owner's pay service inside an Intent. The bind state and
 * whether the card number field is still editable decide which request is sent. Either way, a
 * broadcast receiver for the reply action must be registered first, and nothing is queued when
 * registration fails. The Intent is stored on the owner before it is queued, so the activity
 * always holds the last request sent.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.Intent;
import android.view.View;

import com.mellario.payment.android.model.third.CardOrder;

/**
 * 继续按钮监听类。An unbound card whose number has not passed the server check yet (the field is
 * still enabled) is sent for checking (2002); otherwise the buyer's details are checked, the SMS
 * monitor is started and the charge is submitted (1002).
 */
final class PayClickListener implements View.OnClickListener {
	private BankCardInputActivity owner;

	PayClickListener(BankCardInputActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		// The check branch always returns, so a card number still under check never reaches the
		// submit path below.
		if (!owner.cardInfoMenu.isHasBind() && owner.cardNumberInput.isEnabled()) {
			// 校验银行卡号
			if (BankCardInputActivity.checkCardNumberInput(owner)
					&& BankCardInputActivity.registerReceiverFor(owner, "bank_card_check_Action")) {
				// Because of the && short-circuit, the receiver is registered only after the
				// number passes, and it is registered before the Intent is queued so a reply has a
				// listener.
				owner.intent = new Intent();
				owner.intent.putExtra("card_order_type", createCardOrder());
				owner.intent.putExtra("action_tag", "bank_card_check_Action");
				owner.intent.putExtra("request_type_tag", 2002);
				owner.payService.enqueue(owner.intent);
			}
			return;
		}
		// A bound card has no card number or buyer fields on screen, so only the amount is checked.
		boolean valid = owner.cardInfoMenu.isHasBind()
				? BankCardInputActivity.checkCardNumberInput(owner)
				: BankCardInputActivity.checkCardInfoInput(owner);
		if (valid) {
			// The monitor starts before the submit, since the server sends the code SMS on it.
			BankCardInputActivity.startSmsMonitor(owner);
			// By this point the SMS monitor has already started, even when registration fails and
			// the submit is skipped.
			if (BankCardInputActivity.registerReceiverFor(owner, "submitChargeAction")) {
				CardOrder cardOrder = createCardOrder();
				cardOrder.setBuyerName(owner.nameInput.getText().toString());
				cardOrder.setBuyerId(owner.idNumberInput.getText().toString());
				cardOrder.setBuyerBankCity(owner.areaInput.getText().toString());
				cardOrder.setMobiPhone(owner.phoneInput.getText().toString());
				owner.intent = new Intent();
				owner.intent.putExtra("card_order_type", cardOrder);
				owner.intent.putExtra("action_tag", "submitChargeAction");
				owner.intent.putExtra("request_type_tag", 1002);
				owner.payService.enqueue(owner.intent);
			}
		}
	}

	// The amount is sent in whole yuan, like the prepaid card screen sends it.
	private CardOrder createCardOrder() {
		CardOrder cardOrder = new CardOrder();
		// Spaces are stripped, so a number typed as "1234 5678" is sent as "12345678".
		cardOrder.setCardNum(owner.cardNumberInput.getText().toString().replace(" ", ""));
		cardOrder.setCardIndex(owner.cardInfoMenu.getCardInfo().getCardIndex());
		// If amount holds a fraction, the cast truncates it toward zero.
		cardOrder.setCardAmount((int) owner.amount);
		return cardOrder;
	}
}
