/*
 * Holds the server's verdict as flags and strings. Both re-input flags default to false and the
 * strings to null, so a reply that lacks the flags asks for no re-entry.
 */
package com.mellario.payment.android.model.third;

import java.io.Serializable;

/**
 * Server reply to a card charge submit or bank-card confirm.
 */
public class CardResult implements Serializable{
	
	private static final long serialVersionUID = 2132934146362216646L;

	private boolean certNoReInput;
	
	private String certNoTip;
	
	/**
	 * A String, unlike the int smsFailCode of SmsStaInfo, so it is compared as text.
	 */
	private String failCode;
	
	private boolean needReInput;
	
	/**
	 * The same field name appears in Confirm and PayResultInfo.
	 */
	private String skyChargeId;
	
	private String tip;

	public String getCertNoTip() {
		return certNoTip;
	}

	public String getFailCode() {
		return failCode;
	}

	public String getSkyChargeId() {
		return skyChargeId;
	}

	public String getTip() {
		return tip;
	}

	public boolean isCertNoReInput() {
		return certNoReInput;
	}

	public boolean isNeedReInput() {
		return needReInput;
	}

	public void setCertNoReInput(boolean certNoReInput) {
		this.certNoReInput = certNoReInput;
	}

	public void setCertNoTip(String certNoTip) {
		this.certNoTip = certNoTip;
	}

	public void setFailCode(String failCode) {
		this.failCode = failCode;
	}

	public void setNeedReInput(boolean needReInput) {
		this.needReInput = needReInput;
	}

	public void setSkyChargeId(String skyChargeId) {
		this.skyChargeId = skyChargeId;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

}
