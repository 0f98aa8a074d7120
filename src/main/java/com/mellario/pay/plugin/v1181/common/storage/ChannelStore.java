/*
 * Sends an order commit to the pay server through one HttpRequester and returns the server's
 * ResponseInfo. Channel details, if any, are carried in that reply.
 */
package com.mellario.pay.plugin.v1181.common.storage;

import android.content.Context;

import com.mellario.pay.plugin.v1181.common.config.PluginConfig;
import com.mellario.pay.plugin.v1181.common.http.HttpRequester;
import com.mellario.payment.android.model.common.ResponseInfo;

/**
 * Gets the billing channel for an order from the pay server.
 */
public class ChannelStore {
	private final HttpRequester httpRequester;

	public ChannelStore(Context context) {
		this.httpRequester = new HttpRequester(context);
	}

	/** Commits the order (CommitOrderInfo JSON); the reply's responseData is the OperatorChannelInfo JSON. */
	public ResponseInfo commitOrder(String commitOrderJson) {
		// JSON body posted to order/commit.do under the configured base URL, which ends with "/".
		// Failures come back as msgCode values rather than exceptions.
		return httpRequester.request(commitOrderJson, "application/json; charset=UTF-8",
				PluginConfig.getServerUrl() + "order/commit.do", "POST", true);
	}
}
