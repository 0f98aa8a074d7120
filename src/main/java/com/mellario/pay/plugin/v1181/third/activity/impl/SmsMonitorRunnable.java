/*
 * Background task started by the bank card screen that blocks until the SMS service is bound and
 * then wires up code delivery. It shares bindLock and smsService with SmsServiceConnection, whose
 * notify ends the wait early.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.os.RemoteException;

import com.mellario.pay.plugin.v1181.sms.aidl.SmsService;

/**
 * Waits for the SMS service binding (up to 3 s on the connection's lock, then 4 polls of 500 ms),
 * then registers the screen's callback and hands the service the numbers to watch. Gives up
 * quietly when the service stays unbound.
 */
final class SmsMonitorRunnable implements Runnable {
	private BankCardInputActivity owner;

	SmsMonitorRunnable(BankCardInputActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void run() {
		try {
			synchronized (owner.bindLock) {
				if (owner.smsService == null) {
					// Checking under the lock lets a binding that arrived first skip the wait,
					// instead of waiting out the full 3 s.
					owner.bindLock.wait(3000L);
				}
			}
			// Worst case the task waits about 5 s in total: 3000 ms plus 4 × 500 ms.
			int i = 4;
			while (owner.smsService == null && i > 0) {
				Thread.sleep(500L);
				i--;
			}
			// Read once, since onClose may clear the field meanwhile.
			SmsService service = owner.smsService;
			if (service == null) {
				return;
			}
			service.registerCallback(owner.smsCallback);
			service.setMonitorNums(owner.monitorNums);
		} catch (RemoteException e) {
			// the service is gone; the code can still be typed in
		} catch (InterruptedException e) {
			// do nothing
		}
	}
}
