package com.mellario.pay.plugin.v1181.sms.service;

import com.mellario.pay.plugin.v1181.sms.aidl.SmsServiceCallback;
import com.mellario.pay.plugin.v1181.sms.aidl.SmsServiceStub;

final class SmsServiceImpl extends SmsServiceStub {
	private SmsMonitorAPKService service;

	SmsServiceImpl(SmsMonitorAPKService monitorService) {
		this.service = monitorService;
	}

	@Override
	public final void registerCallback(SmsServiceCallback callback) {
		if (callback != null) {
			this.service.callbacks.register(callback);
		}
	}

	@Override
	public final void unregisterCallback(SmsServiceCallback callback) {
		if (callback != null) {
			this.service.callbacks.unregister(callback);
		}
	}

	@Override
	public final void setMonitorNums(String[] monitorNums) {
		this.service.monitorNums = monitorNums;
	}
}
