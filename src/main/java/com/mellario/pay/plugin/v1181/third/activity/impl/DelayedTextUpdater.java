package com.mellario.pay.plugin.v1181.third.activity.impl;

/**
 * Copies the owner's stored message text into its message view when run.
 */
final class DelayedTextUpdater implements java.lang.Runnable {
	private SmsReceiverImpl owner;

	DelayedTextUpdater(SmsReceiverImpl owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		
		owner.owner.confirmInput.setText(owner.owner.lastNumber);
	}

}
