/*
 * Card type record read by the input screens. getTip guards against both an absent map and an
 * absent key, so callers always get either a stored tip or their own default.
 */
package com.mellario.payment.android.model.third;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One card type: its index, small image, amount items and input tips by key.
 */
public class CardInfo implements Serializable{
	
	private static final long serialVersionUID = 9002036699984669620L;

	private List<Integer> amountItems;
	
	private int cardIndex;
	
	private String smallImageUrl;
	
	private Map<String, String> tips;

	public List<Integer> getAmountItems() {
		return amountItems;
	}

	public int getCardIndex() {
		return cardIndex;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	/**
	 * Returns the tip stored under key, or defaultValue when there is none.
	 */
	public String getTip(String key, String defaultValue) {
		// Example: with tips holding only "num" and key "pwd", defaultValue is returned; a key
		// mapped to null also returns the default.
		if (tips == null || tips.get(key) == null) {
			return defaultValue;
		}
		return tips.get(key);
	}

	public void setAmountItems(List<Integer> amountItems) {
		this.amountItems = amountItems;
	}

	public void setCardIndex(int cardIndex) {
		this.cardIndex = cardIndex;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	public void setTips(Map<String, String> tips) {
		this.tips = tips;
	}

}
