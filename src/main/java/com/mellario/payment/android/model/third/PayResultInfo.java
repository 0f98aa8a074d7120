/*
 * History row holding a numeric statusCode, a text status and the closed and success flags, all
 * set independently, so nothing here keeps them consistent. requestAmount and realAmount are both
 * in fen; a 10 yuan request reads 1000.
 */
package com.mellario.payment.android.model.third;

import java.io.Serializable;
import java.util.Date;

/**
 * One charge record. statusCode 1 is processing, 3 and 5 failed, 4 succeeded; closed marks a
 * final state. Amounts are in fen.
 */
public class PayResultInfo implements Serializable{
	
	private static final long serialVersionUID = -9207082190053633674L;

	/**
	 * Defaults to false, so a record without the flag counts as not final.
	 */
	private boolean closed;
	
	/**
	 * The Date is stored and returned by reference, so changing the returned object changes the
	 * record.
	 */
	private Date createTime;
	
	private String payType;
	
	private String paymentAccount;
	
	private int realAmount;
	
	private String remark;
	
	private int requestAmount;
	
	private String skyChargeId;
	
	private String status;
	
	private int statusCode;
	
	/**
	 * Stored apart from statusCode 4; both are kept exactly as set.
	 */
	private boolean success;

	public Date getCreateTime() {
		return createTime;
	}

	public String getPayType() {
		return payType;
	}

	public String getPaymentAccount() {
		return paymentAccount;
	}

	public int getRealAmount() {
		return realAmount;
	}

	public String getRemark() {
		return remark;
	}

	public int getRequestAmount() {
		return requestAmount;
	}

	public String getSkyChargeId() {
		return skyChargeId;
	}

	public String getStatus() {
		return status;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setPaymentAccount(String paymentAccount) {
		this.paymentAccount = paymentAccount;
	}

	public void setRealAmount(int realAmount) {
		this.realAmount = realAmount;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRequestAmount(int requestAmount) {
		this.requestAmount = requestAmount;
	}

	public void setSkyChargeId(String skyChargeId) {
		this.skyChargeId = skyChargeId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
