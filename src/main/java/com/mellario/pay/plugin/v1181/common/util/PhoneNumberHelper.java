/*
 * Both lookups return a fallback instead of throwing when the app lacks permission: null for the
 * line number, and an empty string for the SMSC, which isVerified turns into false.
 */
package com.mellario.pay.plugin.v1181.common.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

/**
 * 本机号码与短信中心号码。短信中心号码取自收件箱中最近一条带短信中心的短信。
 */
public class PhoneNumberHelper {

	/** 本机号码，无法读取时为 null。 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** 短信中心号码，收件箱中没有时为 ""。 */
	public static String getSmscNumber(Context context) {
		Cursor cursor;
		try {
			// Asks only for rows that have a service center, newest first by date, so the first
			// row is the most recent inbox message that carries one.
			cursor = context.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
					new String[] { Telephony.TextBasedSmsColumns.SERVICE_CENTER },
					Telephony.TextBasedSmsColumns.SERVICE_CENTER + " IS NOT NULL", null,
					Telephony.TextBasedSmsColumns.DATE + " DESC");
		} catch (SecurityException e) {
			return "";
		}
		if (cursor == null) {
			return "";
		}
		try {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				return cursor.getString(0);
			}
			return "";
		} finally {
			// Once the query has succeeded, the cursor is closed on every path.
			cursor.close();
		}
	}

	/** Whether the SMSC number was read from a message the network delivered. */
	public static boolean isVerified(Context context) {
		return getSmscNumber(context).length() > 0;
	}
}
