/*
 * Gson type token whose getType() gives the PayResultInfo type for JSON deserialization; it keeps
 * the presenter passed in.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import com.mellario.payment.android.model.third.PayResultInfo;

/**
 * 交易结果附加信息类型声明。
 */
final class PayResultInfoTypeToken extends com.google.gson.reflect.TypeToken<PayResultInfo> {
	private InputCardInfoPresenter owner;

	PayResultInfoTypeToken(InputCardInfoPresenter owner) {
		this.owner = owner;
	}
}
