/*
 * A Gson TypeToken subclass that captures PayResultInfo as the type used to parse poll responses.
 */
package com.mellario.pay.plugin.v1181.third.service;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.PayResultInfo;

final class ResultTypeToken extends TypeToken<PayResultInfo> {
	private CheckResultBackgroundAPKService service;

	ResultTypeToken(CheckResultBackgroundAPKService service) {
		this.service = service;
	}
}
