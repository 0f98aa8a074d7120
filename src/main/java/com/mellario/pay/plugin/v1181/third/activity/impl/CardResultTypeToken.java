/*
 * Gson type token whose getType() gives the CardResult type for JSON deserialization; it only
 * keeps the callback passed to its constructor.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import com.mellario.pay.plugin.v1181.third.model.ActivityCallback;
import com.mellario.payment.android.model.third.CardResult;

/**
 * 卡支付结果类型声明。
 */
final class CardResultTypeToken extends com.google.gson.reflect.TypeToken<CardResult> {
	private ActivityCallback owner;

	CardResultTypeToken(ActivityCallback owner) {
		this.owner = owner;
	}
}
