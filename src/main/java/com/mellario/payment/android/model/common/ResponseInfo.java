/*
 * Carries the outcome of one request between the network code and the screens.
 * HistoryResultReceiver takes it back out of a broadcast Intent extra, where only msgCode, msgTip
 * and responseData survive.
 */
package com.mellario.payment.android.model.common;

import java.io.InputStream;
import java.io.Serializable;

/**
 * Result of one HTTP request: the server's code and tip and its JSON payload, or for a GET the
 * open response stream. The stream is transient, so it is lost when the object is serialized
 * (e.g. as an Intent extra).
 */
public class ResponseInfo implements Serializable{
	
	private static final long serialVersionUID = -1727584595587657615L;

	/**
	 * Java serialization skips transient fields, so after a round trip through an extra
	 * getInputStream returns null.
	 */
	private transient InputStream inputStream;
	
	private int msgCode;
	
	private String msgTip;
	
	/**
	 * Raw JSON text that screens parse themselves.
	 */
	private String responseData;

	public InputStream getInputStream() {
		return inputStream;
	}

	public int getMsgCode() {
		return msgCode;
	}

	public String getMsgTip() {
		return msgTip;
	}

	public String getResponseData() {
		return responseData;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public void setMsgCode(int msgCode) {
		this.msgCode = msgCode;
	}

	public void setMsgTip(String msgTip) {
		this.msgTip = msgTip;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}

}
