/*
 * Plain bean for a channel reply. payMethod selects which payload applies; gameBaseChannelInfo
 * belongs to method 101. Every list and nested object is stored and returned as given, with no
 * copy, so a caller that changes a returned list changes this object. Nothing here checks that the
 * payload matches payMethod, so a reader must test the method before using the fields of that
 * kind.
 */
package com.mellario.payment.android.model.common;

import com.mellario.payment.android.model.sms.PaySmsInfo;
import com.mellario.payment.android.model.sms.ProviderConfigInfo;
import com.mellario.payment.android.model.sms.RetApkInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Billing channel returned by the order commit. payMethod 100 is SMS, 101 game base and 0 none;
 * result 418 asks for a simulated payment. The reserve channel is a nested channel of the same
 * kind.
 */
public class OperatorChannelInfo implements Serializable{
	
	private static final long serialVersionUID = -6476905507775773222L;

	private GameBaseChannelInfo gameBaseChannelInfo;
	
	private String payId;
	
	/**
	 * 0, which is also the value left when the field is never set, means no channel, so a reply
	 * without payMethod reads as none.
	 */
	private int payMethod;
	
	private List<PaySmsInfo> paySmsInfos;
	
	private ProviderConfigInfo providerConfigInfo;
	
	/**
	 * A reserve can carry its own reserve, so walking the chain must stop at the first null, and
	 * no depth limit is kept here.
	 */
	private OperatorChannelInfo reserveOperatorChannelInfo;
	
	/**
	 * result defaults to 0 when unset and is stored separately from payMethod.
	 */
	private int result;
	
	private List<RetApkInfo> retApkInfos;
	
	private boolean scannFlag;
	
	private String systemId;
	
	private List<String> threatAppPackageNames;

	public GameBaseChannelInfo getGameBaseChannelInfo() {
		return gameBaseChannelInfo;
	}

	public String getPayId() {
		return payId;
	}

	public int getPayMethod() {
		return payMethod;
	}

	public List<PaySmsInfo> getPaySmsInfos() {
		return paySmsInfos;
	}

	public ProviderConfigInfo getProviderConfigInfo() {
		return providerConfigInfo;
	}

	public OperatorChannelInfo getReserveOperatorChannelInfo() {
		return reserveOperatorChannelInfo;
	}

	public int getResult() {
		return result;
	}

	public List<RetApkInfo> getRetApkInfos() {
		return retApkInfos;
	}

	public String getSystemId() {
		return systemId;
	}

	public List<String> getThreatAppPackageNames() {
		return threatAppPackageNames;
	}

	public boolean isScannFlag() {
		return scannFlag;
	}

	public void setGameBaseChannelInfo(GameBaseChannelInfo gameBaseChannelInfo) {
		this.gameBaseChannelInfo = gameBaseChannelInfo;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}

	public void setPaySmsInfos(List<PaySmsInfo> paySmsInfos) {
		this.paySmsInfos = paySmsInfos;
	}

	public void setProviderConfigInfo(ProviderConfigInfo providerConfigInfo) {
		this.providerConfigInfo = providerConfigInfo;
	}

	public void setReserveOperatorChannelInfo(
			OperatorChannelInfo reserveOperatorChannelInfo) {
		this.reserveOperatorChannelInfo = reserveOperatorChannelInfo;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setRetApkInfos(List<RetApkInfo> retApkInfos) {
		this.retApkInfos = retApkInfos;
	}

	public void setScannFlag(boolean scannFlag) {
		this.scannFlag = scannFlag;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public void setThreatAppPackageNames(List<String> threatAppPackageNames) {
		this.threatAppPackageNames = threatAppPackageNames;
	}

}
