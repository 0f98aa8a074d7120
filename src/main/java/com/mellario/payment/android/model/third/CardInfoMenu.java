/*
 * Screen model for one card type that is handed to the input activities. PayClickListener reads
 * isHasBind to choose between the number check and the submit, and getCardInfo().getCardIndex()
 * for the order. Collections and the array are returned as stored, so edits by a caller reach this
 * menu.
 */
package com.mellario.payment.android.model.third;

import java.io.Serializable;
import java.util.List;

/**
 * Screen description of one card type: the card, its input constraints, the amounts offered,
 * the HTML title and tips, and for bank cards the bind state and the numbers whose SMS carry the
 * verification code.
 */
public class CardInfoMenu implements Serializable{
	
	private static final long serialVersionUID = -7759815198169292701L;

	private List<Integer> amountMapList;
	
	private CardInfo cardInfo;
	
	private List<CardConstraint> constraints;
	
	/**
	 * Defaults to false, so an unset value sends the card to the number check whenever the card
	 * number field is enabled.
	 */
	private boolean hasBind;
	
	/**
	 * The array is not copied on set or get.
	 */
	private String[] monitorNums;
	
	private boolean needMonitorSms;
	
	private String tip1;
	
	private String tip2;
	
	private String title;

	public List<Integer> getAmountMapList() {
		return amountMapList;
	}

	public CardInfo getCardInfo() {
		return cardInfo;
	}

	public List<CardConstraint> getConstraints() {
		return constraints;
	}

	public String[] getMonitorNums() {
		return monitorNums;
	}

	public String getTip1() {
		return tip1;
	}

	public String getTip2() {
		return tip2;
	}

	public String getTitle() {
		return title;
	}

	public boolean isHasBind() {
		return hasBind;
	}

	public boolean isNeedMonitorSms() {
		return needMonitorSms;
	}

	public void setAmountMapList(List<Integer> amountMapList) {
		this.amountMapList = amountMapList;
	}

	public void setCardInfo(CardInfo cardInfo) {
		this.cardInfo = cardInfo;
	}

	public void setConstraints(List<CardConstraint> constraints) {
		this.constraints = constraints;
	}

	public void setHasBind(boolean hasBind) {
		this.hasBind = hasBind;
	}

	public void setMonitorNums(String[] monitorNums) {
		this.monitorNums = monitorNums;
	}

	public void setNeedMonitorSms(boolean needMonitorSms) {
		this.needMonitorSms = needMonitorSms;
	}

	public void setTip1(String tip1) {
		this.tip1 = tip1;
	}

	public void setTip2(String tip2) {
		this.tip2 = tip2;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
