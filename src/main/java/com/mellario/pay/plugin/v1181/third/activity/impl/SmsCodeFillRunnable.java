/*
 * Runs on the UI thread to copy the stored code into the confirm field.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

/**
 * Writes the SMS code that the callback received into the bank card screen's confirm field.
 */
final class SmsCodeFillRunnable implements java.lang.Runnable {
	private SmsCodeCallback owner;

	SmsCodeFillRunnable(SmsCodeCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		
		// smsCode is read when the runnable runs, so the newest stored code is written.
		owner.owner.confirmInput.setText(owner.owner.smsCode);
	}

}
