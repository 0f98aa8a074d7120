package com.mellario.pay.plugin.v1181.sms.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.mellario.pay.plugin.v1181.sms.aidl.SmsServiceCallback;
import com.mellario.pay.plugin.v1181.sms.helper.SmsPayRuleHelper;

/**
 * Work done for the hosting Service com.mellario.pay.sms.service.SmsService: while it runs it
 * hears incoming SMS, and while SmsPayRuleHelper is enabled it hands the verification code of an
 * SMS from a watched number to every registered callback.
 */
public class SmsMonitorAPKService {
	private final SmsServiceImpl binder = new SmsServiceImpl(this);
	final RemoteCallbackList<SmsServiceCallback> callbacks = new RemoteCallbackList<SmsServiceCallback>();
	volatile String[] monitorNums = null;
	private SmsReceivedReceiver receiver = null;
	private Service service = null;

	public void onCreate(Service service) {
		this.service = service;
		this.receiver = new SmsReceivedReceiver(this);
		service.registerReceiver(receiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
	}

	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void onDestroy() {
		if (this.receiver != null) {
			this.service.unregisterReceiver(this.receiver);
			this.receiver = null;
		}
		this.callbacks.kill();
		this.monitorNums = null;
	}

	/**
	 * Parts of one message from the same sender are joined before the code is read. A sender
	 * matches a watched number when its address ends with it, so "+8695588" matches "95588".
	 */
	final void onSmsReceived(Intent intent) {
		String[] numbers = this.monitorNums;
		if (!SmsPayRuleHelper.isEnabled() || numbers == null) {
			return;
		}
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null || messages.length == 0) {
			return;
		}
		String address = messages[0].getOriginatingAddress();
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : messages) {
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		boolean watched = false;
		for (String number : numbers) {
			if (address != null && number != null && number.length() > 0 && address.endsWith(number)) {
				watched = true;
				break;
			}
		}
		if (!watched) {
			return;
		}
		String code = extractCode(body.toString());
		if (code == null) {
			return;
		}
		int count = this.callbacks.beginBroadcast();
		for (int i = 0; i < count; i++) {
			try {
				this.callbacks.getBroadcastItem(i).onSmsCodeReceived(code);
			} catch (RemoteException e) {
				// the list drops a dead callback by itself
			}
		}
		this.callbacks.finishBroadcast();
	}

	/**
	 * The code is the longest run of digits in the text (the first one when several are equally
	 * long), e.g. "验证码123456，5分钟内有效" gives "123456". A text without digits gives null.
	 */
	static String extractCode(String text) {
		String code = null;
		int start = -1;
		for (int i = 0; i <= text.length(); i++) {
			boolean digit = i < text.length() && text.charAt(i) >= '0' && text.charAt(i) <= '9';
			if (digit && start < 0) {
				start = i;
			} else if (!digit && start >= 0) {
				if (code == null || i - start > code.length()) {
					code = text.substring(start, i);
				}
				start = -1;
			}
		}
		return code;
	}
}
