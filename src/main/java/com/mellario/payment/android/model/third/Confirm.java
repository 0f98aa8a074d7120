/*
 * Carries two strings, a charge id matching the skyChargeId field of CardResult and the SMS code;
 * both stay null until set.
 */
package com.mellario.payment.android.model.third;

import java.io.Serializable;

/**
 * Bank-card pay confirmation: the charge and the verification code received by SMS.
 */
public class Confirm implements Serializable{
	
	private static final long serialVersionUID = -1091128046524297436L;

	private String certCode;
	
	private String skyChargeId;

	public String getCertCode() {
		return certCode;
	}

	public String getSkyChargeId() {
		return skyChargeId;
	}

	public void setCertCode(String certCode) {
		this.certCode = certCode;
	}

	public void setSkyChargeId(String skyChargeId) {
		this.skyChargeId = skyChargeId;
	}

}
