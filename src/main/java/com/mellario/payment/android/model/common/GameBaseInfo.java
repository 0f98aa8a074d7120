/*
 * Pairs a billing point key with its price, both plain values that keep Java defaults until set.
 */
package com.mellario.payment.android.model.common;

import java.io.Serializable;

/**
 * One billing point of a game-base channel.
 */
public class GameBaseInfo implements Serializable{
	
	private static final long serialVersionUID = -7902623234209832276L;

	/**
	 * billingIndex is a string key, not a list position.
	 */
	private String billingIndex;
	
	private int price;

	public String getBillingIndex() {
		return billingIndex;
	}

	public int getPrice() {
		return price;
	}

	public void setBillingIndex(String billingIndex) {
		this.billingIndex = billingIndex;
	}

	public void setPrice(int price) {
		this.price = price;
	}

}
