/*
 * Request body for card charges, filled by PayClickListener. The card check sets only the number,
 * index and amount, while the submit also sets buyer name, id, bank city and phone. Unset strings
 * stay null and unset ints stay 0, so a check request carries null buyer fields.
 */
package com.mellario.payment.android.model.third;

import java.io.Serializable;

/**
 * Card charge request built by the input screens and sent as form parameters. cardAmount is
 * the chosen amount in yuan.
 */
public class CardOrder implements Serializable{
	
	private static final long serialVersionUID = 2580018880680961345L;

	private String buyerBankCity;
	
	private String buyerId;
	
	private String buyerName;
	
	/**
	 * Whole yuan as an int; the screen amount is cast to int before it is stored here.
	 */
	private int cardAmount;
	
	private int cardIndex;
	
	private String cardNum;
	
	private String cardPasswd;
	
	private String mobiPhone;
	
	/**
	 * Three extension strings; PayClickListener sets none of them.
	 */
	private String paymentExt1;
	
	private String paymentExt2;
	
	private String paymentExt3;

	public String getBuyerBankCity() {
		return buyerBankCity;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public int getCardAmount() {
		return cardAmount;
	}

	public int getCardIndex() {
		return cardIndex;
	}

	public String getCardNum() {
		return cardNum;
	}

	public String getCardPasswd() {
		return cardPasswd;
	}

	public String getMobiPhone() {
		return mobiPhone;
	}

	public String getPaymentExt1() {
		return paymentExt1;
	}

	public String getPaymentExt2() {
		return paymentExt2;
	}

	public String getPaymentExt3() {
		return paymentExt3;
	}

	public void setBuyerBankCity(String buyerBankCity) {
		this.buyerBankCity = buyerBankCity;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public void setCardAmount(int cardAmount) {
		this.cardAmount = cardAmount;
	}

	public void setCardIndex(int cardIndex) {
		this.cardIndex = cardIndex;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public void setCardPasswd(String cardPasswd) {
		this.cardPasswd = cardPasswd;
	}

	public void setMobiPhone(String mobiPhone) {
		this.mobiPhone = mobiPhone;
	}

	public void setPaymentExt1(String paymentExt1) {
		this.paymentExt1 = paymentExt1;
	}

	public void setPaymentExt2(String paymentExt2) {
		this.paymentExt2 = paymentExt2;
	}

	public void setPaymentExt3(String paymentExt3) {
		this.paymentExt3 = paymentExt3;
	}

}
