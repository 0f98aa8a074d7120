package com.mellario.pay.plugin.v1181.sms.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SmsReceivedReceiver extends BroadcastReceiver {
	private SmsMonitorAPKService service;

	SmsReceivedReceiver(SmsMonitorAPKService monitorService) {
		this.service = monitorService;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		service.onSmsReceived(intent);
	}
}
