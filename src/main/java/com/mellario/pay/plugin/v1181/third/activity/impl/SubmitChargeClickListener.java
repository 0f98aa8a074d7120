/*
 * Submits a card charge order. After the presenter validates the form and accepts the wait, it
 * builds a CardOrder from the selected amount, the card index and the card number and password
 * fields. The order is enqueued to the service client with request type 1002 under the
 * submitChargeAction tag, and the intent is kept on the presenter.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.Intent;
import android.view.View;

import com.mellario.payment.android.model.third.CardOrder;
import com.mellario.pay.plugin.v1181.common.util.FormObjectConverter;
import com.mellario.pay.plugin.v1181.third.model.ChargeSession;

import java.util.Map;

final class SubmitChargeClickListener implements View.OnClickListener {
	private InputCardInfoPresenter owner;

	SubmitChargeClickListener(InputCardInfoPresenter presenter) {
		owner = presenter;
	}

	@Override
	public final void onClick(View v) {
		// Nothing is sent unless the form validates and startWaiting accepts submitChargeAction.
		if (InputCardInfoPresenter.checkInput(owner)) {
			if (InputCardInfoPresenter.startWaiting(owner, "submitChargeAction")) {
				owner.intent = new Intent();
				int cardIndex = owner.cardInfoMenu.getCardInfo().getCardIndex();
				CardOrder cardOrder = new CardOrder();
				cardOrder.setCardAmount(owner.selectedAmount);
				cardOrder.setCardIndex(cardIndex);
				// For card index 51 only, the session's order info is parsed as a query string,
				// and its orderDesc and productName values fill the two extension fields.
				if (owner.cardInfoMenu.getCardInfo().getCardIndex() == 51) {
					Map<String, String> merchantParams = FormObjectConverter
							.parseQuery(ChargeSession.getOrderInfo());
					cardOrder.setPaymentExt1(
							merchantParams.get("orderDesc"));
					cardOrder.setPaymentExt2(
							merchantParams.get("productName"));
				}
				// Either field may be null; a null field leaves that order value unset. Spaces
				// added by the card number grouping are stripped before storing.
				if (owner.cardNumEdit != null) {
					cardOrder.setCardNum(owner.cardNumEdit.getText().toString()
							.replace(" ", ""));
				}
				if (owner.cardPwdEdit != null) {
					cardOrder.setCardPasswd(owner.cardPwdEdit.getText()
							.toString().replace(" ", ""));
				}

				owner.intent.putExtra("card_order_type", cardOrder);

				owner.intent.putExtra("action_tag",
						"submitChargeAction");
				owner.intent.putExtra("request_type_tag",
						1002);
				owner.serviceClient.enqueue(owner.intent);
			}
		}
	}
}
