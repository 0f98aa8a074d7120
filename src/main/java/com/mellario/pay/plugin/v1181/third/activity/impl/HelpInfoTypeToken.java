/*
 * Gson type token whose getType() gives the HelpInfo type for JSON deserialization; it only keeps
 * the callback passed to its constructor.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import com.mellario.pay.plugin.v1181.third.model.ActivityCallback;
import com.mellario.payment.android.model.third.HelpInfo;

/**
 * 帮助信息类型定义。
 */
final class HelpInfoTypeToken extends com.google.gson.reflect.TypeToken<HelpInfo> {
	private ActivityCallback owner;

	HelpInfoTypeToken(ActivityCallback owner) {
		this.owner = owner;
	}
}
