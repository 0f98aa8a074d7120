/*
 * Write-only bean: every field has a setter and none has a getter, so its values leave only
 * through serialization.
 */
package com.mellario.payment.android.model.sms;

import java.io.Serializable;

/**
 * Send status of one pay SMS, reported with the sync data. A fail code of 507 with status -1
 * marks an SMS that was not sent.
 */
public class SmsStaInfo implements Serializable{
	
	private static final long serialVersionUID = -2095185185618191643L;

	private String feeCode;
	
	private int price;
	
	private int smsFailCode;
	
	private int smsId;
	
	private int smsStatus;
	
	/**
	 * spCode and feeCode are strings, so leading zeros are kept.
	 */
	private String spCode;

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setSmsFailCode(int smsFailCode) {
		this.smsFailCode = smsFailCode;
	}

	public void setSmsId(int smsId) {
		this.smsId = smsId;
	}

	public void setSmsStatus(int smsStatus) {
		this.smsStatus = smsStatus;
	}

	public void setSpCode(String spCode) {
		this.spCode = spCode;
	}

}
