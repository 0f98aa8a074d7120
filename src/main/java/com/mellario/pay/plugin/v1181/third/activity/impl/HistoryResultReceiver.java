/*
 * Receives the broadcast that carries a charge history response and hands its ResponseInfo to the
 * query screen's static handler.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.payment.android.model.common.ResponseInfo;

/**
 * 充值记录请求结果BroadcastReceiver.
 */
final class HistoryResultReceiver extends BroadcastReceiver {
	private QueryChargeResultAPKActivity owner;

	HistoryResultReceiver(QueryChargeResultAPKActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onReceive(Context ctx, Intent data) {
		// The extra is read by key and cast; when it is missing, null is passed on to the handler
		// unchanged.
		ResponseInfo result = (ResponseInfo) data.getSerializableExtra("response_info_type");
		QueryChargeResultAPKActivity.handleHistoryResponse(owner, result);
	}
}
