/*
 * Carries sync data returned for an SMS payment: a pay id, real price, server time, a list of
 * SmsStaInfo entries and a count. It can hold a further SmsSynDataInfo of its own type, so
 * instances form a chain. Serializing an instance writes the list and the whole chain with it.
 */
package com.mellario.payment.android.model.sms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmsSynDataInfo implements Serializable{
	
	private static final long serialVersionUID = -4296117090283828304L;

	private String ip;
	
	private boolean is182User;
	
	private String payId;
	
	private int realPrice;
	
	private long serverTime;
	
	/**
	 * Starts as an empty list, so the getter returns null only when null has been passed to the
	 * setter. The list is handed out and replaced by reference, never copied.
	 */
	private List<SmsStaInfo> smsStaInfos = new ArrayList<SmsStaInfo>();
	
	/**
	 * Links to another instance of this same class. The chain must end in null, because toString
	 * and serialization both follow it, and a cycle would make toString recurse until a
	 * StackOverflowError.
	 */
	private SmsSynDataInfo smsSynDataInfo;
	
	private int synCount;
	
	private String systemId;
	
	
	public String getIp() {
		return ip;
	}

	public String getPayId() {
		return payId;
	}

	public int getRealPrice() {
		return realPrice;
	}

	public long getServerTime() {
		return serverTime;
	}

	public List<SmsStaInfo> getSmsStaInfos() {
		return smsStaInfos;
	}

	public SmsSynDataInfo getSmsSynDataInfo() {
		return smsSynDataInfo;
	}

	public int getSynCount() {
		return synCount;
	}

	public String getSystemId() {
		return systemId;
	}

	public boolean isIs182User() {
		return is182User;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setIs182User(boolean is182User) {
		this.is182User = is182User;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public void setRealPrice(int realPrice) {
		this.realPrice = realPrice;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	/**
	 * Replaces the initial empty list outright, and null is accepted.
	 */
	public void setSmsStaInfos(List<SmsStaInfo> smsStaInfos) {
		this.smsStaInfos = smsStaInfos;
	}

	public void setSmsSynDataInfo(SmsSynDataInfo smsSynDataInfo) {
		this.smsSynDataInfo = smsSynDataInfo;
	}

	public void setSynCount(int synCount) {
		this.synCount = synCount;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	@Override
	public String toString() {
		// Prints the list through its own toString and then recurses into the nested
		// smsSynDataInfo, so the output grows with the length of the chain.
		return "SmsSynDataInfo [ip=" + ip + ", is182User=" + is182User
				+ ", payId=" + payId + ", realPrice=" + realPrice
				+ ", serverTime=" + serverTime + ", smsStaInfos=" + smsStaInfos
				+ ", smsSynDataInfo=" + smsSynDataInfo + ", synCount="
				+ synCount + ", systemId=" + systemId + "]";
	}

	

}
