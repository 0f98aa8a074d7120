/*
 * Gson type token carrying a single PayResultInfo type, holding a reference to the bank card input
 * activity.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import com.mellario.payment.android.model.third.PayResultInfo;

import com.google.gson.reflect.TypeToken;

final class PayResultInfoToken extends
		TypeToken<PayResultInfo> {
	private BankCardInputActivity owner;

	PayResultInfoToken(BankCardInputActivity activity) {
		this.owner = activity;
	}
}
