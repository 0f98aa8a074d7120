/*
 * A serializable bean describing one payment order: merchant id and sign, app and product, price,
 * hint, token, notify address, portal and three reserved strings. Because it is Serializable it
 * can travel as an Intent extra, and ResultPollHandler only checks that the app_info_type extra is
 * present. Every value, price included, is a plain String, and none is validated or derived.
 */
package com.mellario.pay.plugin.v1181.third.model;

import java.io.Serializable;

public class AppInfo  implements Serializable {

	private String merchantId;
	private String merchantSign;
	private String skyId;
	private String orderId;
	private String appId;
	private String productName;
	private String price;
	private String appHint;
	private String token;
	private String notifyAddress;
	private String portalId;
	private String reserved1;
	private String reserved2;
	private String reserved3;

	/**
	 * All accessors are final, so a subclass cannot change how values are stored or read.
	 */
	public final String getOrderId() {
		return orderId;
	}

	public final void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public final String getMerchantId() {
		return merchantId;
	}

	public final void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public final void setSkyId(String skyId) {
		this.skyId = skyId;
	}

	public final String getPrice() {
		return price;
	}

	public final void setProductName(String productName) {
		this.productName = productName;
	}


	public final String getAppId() {
		return appId;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final String getAppHint() {
		return appHint;
	}

	public final void setAppHint(String appHint) {
		this.appHint = appHint;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final void setNotifyAddress(String notifyAddress) {
		this.notifyAddress = notifyAddress;
	}

	public final void setPortalId(String portalId) {
		this.portalId = portalId;
	}

	public final void setReserved1(String reserved1) {
		this.reserved1 = reserved1;
	}

	public final void setReserved2(String reserved2) {
		this.reserved2 = reserved2;
	}

	public final void setReserved3(String reserved3) {
		this.reserved3 = reserved3;
	}
	
	public final void setPrice(String price) {
		this.price = price;
	}
	
	public final String getMerchantSign() {
		return merchantSign;
	}
	/**
	 * Unlike the other setters, this one returns the value it stored, which is the argument
	 * itself.
	 */
	public final String setMerchantSign(String merchantSign) {
		 this.merchantSign = merchantSign;
		return merchantSign;
	}

	/**
	 * Lists every field, including those that have only setters, so it is the only reader in this
	 * code of skyId, productName, token, notifyAddress, portalId and the reserved fields.
	 */
	@Override
	public String toString() {
		return "AppInfo [appHint=" + appHint + ", appId=" + appId
				+ ", merchantId=" + merchantId + ", merchantSign="
				+ merchantSign + ", notifyAddress=" + notifyAddress
				+ ", orderId=" + orderId + ", portalId=" + portalId
				+ ", price=" + price + ", productName=" + productName
				+ ", reserved1=" + reserved1 + ", reserved2=" + reserved2
				+ ", reserved3=" + reserved3 + ", skyId=" + skyId + ", token="
				+ token + "]";
	}
}
