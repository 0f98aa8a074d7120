/*
 * Describes one SMS payment message: its text, target number, fee and channel codes, price, timing
 * values and match strings, plus int codes for how the payment is confirmed. It is a serializable
 * bean whose fields are all Strings or ints, so nothing beyond this class is needed to serialize
 * it. The public int constants name code values, and no method here reads or checks them.
 */
package com.mellario.payment.android.model.sms;

import java.io.Serializable;

public class PaySmsInfo implements Serializable{
		
	/**
	 * These codes run from 0 to 8, in ALL/FIRST pairs for the plain, CODE, LOGIC and RANDOM forms,
	 * with 0 meaning none. Any new code must pick a value outside 0 to 8.
	 */
	public static final int SMS_RECONFIRM_NONE = 0;
	
	public static final int SMS_RECONFIRM_ALL = 1;
	
	public static final int SMS_RECONFIRM_FIRST = 2;
	
	public static final int SMS_RECONFIRM_ALL_CODE = 3;
	
	public static final int SMS_RECONFIRM_FIRST_CODE = 4;
	
	public static final int SMS_RECONFIRM_ALL_LOGIC = 5;
	
	public static final int SMS_RECONFIRM_FIRST_LOGIC = 6;
	
	public static final int SMS_RECONFIRM_ALL_RANDOM = 7;
	
	public static final int SMS_RECONFIRM_FIRST_RANDOM = 8;
	
	/**
	 * Fixing the id keeps Java serialization from computing one from the class shape, so adding a
	 * field does not break reading older serialized data.
	 */
	private static final long serialVersionUID = 6951290636821273403L;

	private String content;
	
	/**
	 * The int timing fields default to 0 when unset, and the class sets no unit and no range for
	 * them.
	 */
	private int delaySendTime;
	
	private String endMatch;
	
	private String feeCode;
	
	private String hintInfo;
	
	private String payChannelId;
	
	private int payType;
	
	private String phoneNum;
	
	/**
	 * Price is an int here, whereas CommitOrderInfo holds price as a String.
	 */
	private int price;
	
	private String retRevertContent;
	
	/**
	 * Stored as given, with no check that the value is one of the SMS_RECONFIRM codes.
	 */
	private int selpolicy;
	
	private int showRevert;
	
	private int smsId;
	
	private String spCode;
	
	private String startMatch;
	
	private int waitRevertTime;
	
	private int waitSmsStaTime;
	
	/**
	 * This pay-type code shares the value 4 with SMS_RECONFIRM_FIRST_CODE, so codes from the two
	 * groups must not be compared against each other.
	 */
	public static final int PAY_TYPE_APP_START = 4;
	
	public String getContent() {
		return content;
	}

	public int getDelaySendTime() {
		return delaySendTime;
	}

	public String getEndMatch() {
		return endMatch;
	}

	public String getFeeCode() {
		return feeCode;
	}

	

	public String getHintInfo() {
		return hintInfo;
	}

	public String getPayChannelId() {
		return payChannelId;
	}

	public int getPayType() {
		return payType;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public int getPrice() {
		return price;
	}

	public String getRetRevertContent() {
		return retRevertContent;
	}

	public int getSelpolicy() {
		return selpolicy;
	}

	public int getShowRevert() {
		return showRevert;
	}

	public int getSmsId() {
		return smsId;
	}

	public String getSpCode() {
		return spCode;
	}

	public String getStartMatch() {
		return startMatch;
	}

	public int getWaitRevertTime() {
		return waitRevertTime;
	}

	public int getWaitSmsStaTime() {
		return waitSmsStaTime;
	}

	
	public void setContent(String content) {
		this.content = content;
	}

	public void setDelaySendTime(int delaySendTime) {
		this.delaySendTime = delaySendTime;
	}

	public void setEndMatch(String endMatch) {
		this.endMatch = endMatch;
	}

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

	public void setHintInfo(String hintInfo) {
		this.hintInfo = hintInfo;
	}

	public void setPayChannelId(String payChannelId) {
		this.payChannelId = payChannelId;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setRetRevertContent(String retRevertContent) {
		this.retRevertContent = retRevertContent;
	}

	public void setSelpolicy(int selpolicy) {
		this.selpolicy = selpolicy;
	}

	public void setShowRevert(int showRevert) {
		this.showRevert = showRevert;
	}

	public void setSmsId(int smsId) {
		this.smsId = smsId;
	}

	public void setSpCode(String spCode) {
		this.spCode = spCode;
	}

	public void setStartMatch(String startMatch) {
		this.startMatch = startMatch;
	}

	public void setWaitRevertTime(int waitRevertTime) {
		this.waitRevertTime = waitRevertTime;
	}

	public void setWaitSmsStaTime(int waitSmsStaTime) {
		this.waitSmsStaTime = waitSmsStaTime;
	}

	@Override
	public String toString() {
		// Lists every instance field in declaration order; null Strings print as "null" and unset
		// ints as 0.
		return "PaySmsInfo [content=" + content + ", delaySendTime="
				+ delaySendTime + ", endMatch=" + endMatch + ", feeCode="
				+ feeCode +  ", hintInfo=" + hintInfo
				+ ", payChannelId=" + payChannelId + ", payType=" + payType
				+ ", phoneNum=" + phoneNum + ", price=" + price
				+ ", retRevertContent=" + retRevertContent + ", selpolicy="
				+ selpolicy + ", showRevert=" + showRevert + ", smsId="
				+ smsId + ", spCode=" + spCode + ", startMatch=" + startMatch
				+ ", waitRevertTime=" + waitRevertTime + ", waitSmsStaTime="
				+ waitSmsStaTime + "]";
	}

	

}
