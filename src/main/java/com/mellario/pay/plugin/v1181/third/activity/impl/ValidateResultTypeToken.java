/*
 * Type token through which Gson reads the bank card number check reply as a ValidateResult.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import com.mellario.payment.android.model.third.ValidateResult;

/**
 * 银行卡号校验结果类型声明。
 */
final class ValidateResultTypeToken extends com.google.gson.reflect.TypeToken<ValidateResult> {
	private BankCardInputActivity owner;

	ValidateResultTypeToken(BankCardInputActivity owner) {
		this.owner = owner;
	}
}
