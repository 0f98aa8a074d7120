package com.mellario.pay.plugin.v1181.sms.helper;

/**
 * Switch for reading incoming SMS: the bank card screen turns it on when it starts the SMS monitor
 * and off when it closes; the monitor service ignores every SMS while it is off.
 */
public final class SmsPayRuleHelper {
	private static volatile boolean enabled = false;

	private SmsPayRuleHelper() {
	}

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
