/*
 * Gson type token for an ArrayList of PayResultInfo; subclassing keeps the generic element type,
 * which a plain class literal loses to erasure.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import com.mellario.payment.android.model.third.PayResultInfo;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class PayResultListToken extends
		TypeToken<ArrayList<PayResultInfo>> {
	private QueryChargeResultAPKActivity activity;
	PayResultListToken(QueryChargeResultAPKActivity activity) {
		this.activity = activity;
	}
}
