/*
 * Reads the line number through PhoneNumberHelper to test the 182 prefix, and writes a
 * ProviderConfigInfo as Gson JSON to the private "provider_config" preferences.
 */
package com.mellario.pay.plugin.v1181.common.util;

import android.content.Context;

import com.mellario.payment.android.model.sms.ProviderConfigInfo;

/**
 * 用户号段判断与服务商配置保存。
 */
public class DeviceUtils {
	private static final String PREFS_NAME = "provider_config";
	private static final String KEY_PROVIDER_CONFIG = "provider_config";

	/** Whether the line number (without the +86 country code) is in the 182 number segment. */
	public static boolean is182User(Context context) {
		String number = PhoneNumberHelper.getPhoneNumber(context);
		if (number == null) {
			return false;
		}
		// Only the exact "+86" form is stripped: "+8618212345678" becomes "18212345678" and
		// matches, while "008618…" or "86182…" does not.
		if (number.startsWith("+86")) {
			number = number.substring(3);
		}
		return number.startsWith("182");
	}

	/** Stores the provider configuration as JSON in SharedPreferences. */
	public static void saveProviderConfig(Context context, ProviderConfigInfo providerConfig) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_PROVIDER_CONFIG, FormObjectConverter.toJson(providerConfig)).commit();
	}
}
