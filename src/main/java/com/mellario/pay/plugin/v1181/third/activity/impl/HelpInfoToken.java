/*
 * Gson type token carrying the HelpInfo type, holding a reference to the main menu activity.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import com.mellario.payment.android.model.third.HelpInfo;

import com.google.gson.reflect.TypeToken;

final class HelpInfoToken extends TypeToken<HelpInfo> {
	private MainMenuActivity owner;

	HelpInfoToken(MainMenuActivity activity) {
		this.owner = activity;
	}
}
