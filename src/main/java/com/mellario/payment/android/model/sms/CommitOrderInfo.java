/*
 * Holds the order details sent when committing a purchase: application and channel identifiers,
 * merchant data, order text and price, with terminal data inherited from TerminalInfo. It is a
 * plain bean, so every value is filled through setters and read back through getters, with no
 * checks or conversion. One nested SmsSynDataInfo travels with the order, and toString prints the
 * whole tree, parent fields included.
 */
package com.mellario.payment.android.model.sms;

import com.mellario.payment.android.model.common.TerminalInfo;

import java.util.Map;

public class CommitOrderInfo extends TerminalInfo{
	
	/**
	 * A fixed version id means that adding fields does not, by itself, make earlier serialized
	 * forms of this class unreadable.
	 */
	private static final long serialVersionUID = 305747347559108367L;
	
	private String appId;
	
	private String appName;
	
	private String appVersion;
	
	private String channelId;
	
	/**
	 * The map is stored and returned by reference, not copied, so changes a caller makes to it
	 * after the setter or getter call show up in this order too.
	 */
	private Map<String, String> cpOrderInfoMap;
	
	private String gameType;
	
	private String instanceID;
	
	private String marketChannel;
	
	private String merchantId;
	
	private String merchantSign;
	
	private String notifyAddress;
	
	private String orderDesc;
	
	private String orderId;
	
	private String orderTitle;
	
	private String payMethod;
	
	/**
	 * This is the only field with a default value; every other field stays null until set. It is a
	 * String here, while PaySmsInfo keeps its payType as an int, so moving it between the two
	 * needs a parse.
	 */
	private String payType = "1";
	
	private String portalId;
	
	/**
	 * Price is kept as text here but as an int in PaySmsInfo and SmsSynDataInfo, so a caller must
	 * convert it, and handle text that is not a number, when copying values across.
	 */
	private String price;
	
	private String reserved1;
	
	private String reserved2;
	
	private String reserved3;
	
	private String skyId;
	
	/**
	 * This is a single nested object and may stay null; toString then prints "null" for it.
	 */
	private SmsSynDataInfo smsSynDataInfo;
	
	private String systemId;

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getChannelId() {
		return channelId;
	}

	public Map<String, String> getCpOrderInfoMap() {
		return cpOrderInfoMap;
	}

	public String getGameType() {
		return gameType;
	}

	public String getInstanceID() {
		return instanceID;
	}

	public String getMarketChannel() {
		return marketChannel;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getMerchantSign() {
		return merchantSign;
	}

	public String getNotifyAddress() {
		return notifyAddress;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public String getPayType() {
		return payType;
	}

	public String getPortalId() {
		return portalId;
	}

	public String getPrice() {
		return price;
	}

	public String getReserved1() {
		return reserved1;
	}

	public String getReserved2() {
		return reserved2;
	}

	public String getReserved3() {
		return reserved3;
	}

	public String getSkyId() {
		return skyId;
	}

	public SmsSynDataInfo getSmsSynDataInfo() {
		return smsSynDataInfo;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * The given map becomes the order's own map with no copy taken, and null is accepted.
	 */
	public void setCpOrderInfoMap(Map<String, String> cpOrderInfoMap) {
		this.cpOrderInfoMap = cpOrderInfoMap;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public void setMarketChannel(String marketChannel) {
		this.marketChannel = marketChannel;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantSign(String merchantSign) {
		this.merchantSign = merchantSign;
	}

	public void setNotifyAddress(String notifyAddress) {
		this.notifyAddress = notifyAddress;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	/**
	 * Overrides the "1" default, and null is accepted as well.
	 */
	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setPortalId(String portalId) {
		this.portalId = portalId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setReserved1(String reserved1) {
		this.reserved1 = reserved1;
	}

	public void setReserved2(String reserved2) {
		this.reserved2 = reserved2;
	}

	public void setReserved3(String reserved3) {
		this.reserved3 = reserved3;
	}

	public void setSkyId(String skyId) {
		this.skyId = skyId;
	}

	public void setSmsSynDataInfo(SmsSynDataInfo smsSynDataInfo) {
		this.smsSynDataInfo = smsSynDataInfo;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	@Override
	public String toString() {
		// Every field is printed, merchantSign and the nested smsSynDataInfo included, with the
		// parent's toString output wrapped under the label "toString()=". Maps and nested objects
		// print through their own toString methods.
		return "CommitOrderInfo [appId=" + appId + ", appName=" + appName
				+ ", appVersion=" + appVersion + ", channelId=" + channelId
				+ ", cpOrderInfoMap=" + cpOrderInfoMap + ", gameType="
				+ gameType + ", instanceID=" + instanceID + ", marketChannel="
				+ marketChannel + ", merchantId=" + merchantId
				+ ", merchantSign=" + merchantSign + ", notifyAddress="
				+ notifyAddress + ", orderDesc=" + orderDesc + ", orderId="
				+ orderId + ", orderTitle=" + orderTitle + ", payMethod="
				+ payMethod + ", payType=" + payType + ", portalId=" + portalId
				+ ", price=" + price + ", reserved1=" + reserved1
				+ ", reserved2=" + reserved2 + ", reserved3=" + reserved3
				+ ", skyId=" + skyId + ", smsSynDataInfo=" + smsSynDataInfo
				+ ", systemId=" + systemId + ", toString()=" + super.toString()
				+ "]";
	}

}
