/*
 * Receives request-result broadcasts for the charge center entry screen. It reads the ResponseInfo
 * extra stored under "response_info_type" and passes it to
 * EnterChargeCenterActivity.handleResponse. The value is null if the intent lacks that extra.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.payment.android.model.common.ResponseInfo;

/**
 * 请求结果BroadcastReceiver.
 */
final class ResponseReceiver extends BroadcastReceiver {

	private EnterChargeCenterActivity owner;

	ResponseReceiver(EnterChargeCenterActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ResponseInfo responseInfo = (ResponseInfo) intent.getSerializableExtra("response_info_type");
		EnterChargeCenterActivity.handleResponse(owner, responseInfo);
	}
}
