/*
 * Gson type token carrying the CardInfoMenu type, holding a reference to the main menu activity.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import com.mellario.payment.android.model.third.CardInfoMenu;

import com.google.gson.reflect.TypeToken;

final class CardInfoMenuToken extends
		TypeToken<CardInfoMenu> {
	private MainMenuActivity owner;

	CardInfoMenuToken(MainMenuActivity activity) {
		this.owner = activity;
	}
}
