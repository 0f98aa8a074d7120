/*
 * Holds the state of one charge flow in static fields seen by every screen and thread in the
 * process: order info, card type index, app info, menus, card result, screen callback, help info,
 * handler and the final pay result. Worker threads in RequestService and ResultPollHandler read
 * the order info, and CheckResultBackgroundAPKService writes the pay result. reset ends a flow but
 * keeps the help info and handler for the next one.
 */
package com.mellario.pay.plugin.v1181.third.model;

import android.os.Handler;

import com.mellario.payment.android.model.third.CardInfoMenu;
import com.mellario.payment.android.model.third.CardResult;
import com.mellario.payment.android.model.third.HelpInfo;
import com.mellario.payment.android.model.third.MainMenu;

public final class ChargeSession {
	/**
	 * Prefix for the parameters of every network request; it stays null until setOrderInfo is
	 * called.
	 */
	private static String orderInfo;
	private static int cardTypeIndex;
	private static AppInfo appInfo;
	private static MainMenu mainMenu;
	private static CardInfoMenu cardInfoMenu;
	private static CardResult cardResult;
	private static ActivityCallback callback;
	private static HelpInfo helpInfo ;

	public static HelpInfo getHelpInfo() {
		return helpInfo;
	}

	public static String getOrderInfo() {
		return orderInfo;
	}

	/**
	 * Receives a query-string result from showChargeResult, such as
	 * msg_code=100&3rdpay_status=203&pay_price=1250&skyChargeId=... on success.
	 */
	public static void setPayResult(String payResult) {
		ChargeSession.payResult = payResult;
	}

	private static Handler handler;
	private static String payResult;

	// Help info and handler are intentionally left untouched.
	public static void reset() {
		orderInfo = null;
		// Index 0 is also the value that request 2001 sends when nothing has set the index since
		// the last reset.
		cardTypeIndex = 0;
		appInfo = null;
		mainMenu = null;
		cardInfoMenu = null;
		cardResult = null;
		callback = null;
		payResult = null;
	}
	
	public static void setCardTypeIndex(int cardTypeIndex) {
		ChargeSession.cardTypeIndex = cardTypeIndex;
	}
	
	public static void setHandler(Handler handler) {
		ChargeSession.handler = handler;
	}
	
	public static void setAppInfo(AppInfo appInfo) {
		ChargeSession.appInfo = appInfo;
	}
	
	public static void setCallback(ActivityCallback callback) {
		ChargeSession.callback = callback;
	}
	
	public static void setCardInfoMenu(CardInfoMenu cardInfoMenu) {
		ChargeSession.cardInfoMenu = cardInfoMenu;
	}
	
	public static void setCardResult(CardResult cardResult) {
		ChargeSession.cardResult = cardResult;
	}
	public static void setHelpInfo(HelpInfo helpInfo) {
		ChargeSession.helpInfo = helpInfo;
	}
	
	public static void setMainMenu(MainMenu mainMenu) {
		ChargeSession.mainMenu = mainMenu;
	}
	
	public static void setOrderInfo(String orderInfo) {
		ChargeSession.orderInfo = orderInfo;
	}
	
	public static int getCardTypeIndex() {
		return cardTypeIndex;
	}
	
	public static AppInfo getAppInfo() {
		return appInfo;
	}
	
	public static MainMenu getMainMenu() {
		return mainMenu;
	}
	
	public static CardInfoMenu getCardInfoMenu() {
		return cardInfoMenu;
	}
	
	public static CardResult getCardResult() {
		return cardResult;
	}
	
	public static ActivityCallback getCallback() {
		return callback;
	}
	
	public static Handler getHandler() {
		return handler;
	}
	
	public static String getPayResult() {
		return payResult;
	}
}
