/*
 * Callbacks through the binder arrive on a binder thread, so the code is stored on the owner first
 * and then written to the view on the UI thread.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import com.mellario.pay.plugin.v1181.sms.aidl.SmsServiceCallbackStub;

/**
 * Callback of the SMS monitor service. Keeps the verification code from a watched number and has
 * SmsCodeFillRunnable write it into the confirm field on the UI thread.
 */
final class SmsCodeCallback extends SmsServiceCallbackStub {
	BankCardInputActivity owner;

	SmsCodeCallback(BankCardInputActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onSmsCodeReceived(String code) {
		// The field is set before posting so that the runnable reads this code; a later code
		// overwrites it.
		owner.smsCode = code;
		owner.host.activity.runOnUiThread(new SmsCodeFillRunnable(this));
	}
}
