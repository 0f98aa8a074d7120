/*
 * Receives the SMS service binding for the bank card screen and publishes the service interface on
 * the owner, where SmsMonitorRunnable reads it.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mellario.pay.plugin.v1181.sms.aidl.SmsServiceStub;

final class SmsServiceConnection implements ServiceConnection {
	private BankCardInputActivity owner;

	SmsServiceConnection(BankCardInputActivity bankCardInputActivity) {
		this.owner = bankCardInputActivity;
	}

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder iBinder) {
		synchronized (owner.bindLock) {

			// 当连接成功后，获取连接对应的IBinder对象
			owner.smsService = SmsServiceStub.asInterface(iBinder);
			// notify wakes the monitor task waiting on bindLock, and it must be called while
			// holding that lock.
			owner.bindLock.notify();
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// The field is cleared without the lock, so readers copy it before use, as the monitor
		// task does.
		owner.smsService = null;
	}

}
