/*
 * Extends the device record with four fields that are filled through setters. Only the pay start
 * times can be read back here, so the object is mostly written and then serialized together with
 * the inherited terminal fields.
 */
package com.mellario.payment.android.model.common;

import java.util.List;

/**
 * Risk/usage collection record: the terminal fields inherited from TerminalInfo plus the app
 * and pay start times, the package name and the order.
 */
public class CollectInfo extends TerminalInfo{
	
	private static final long serialVersionUID = 8329741914780098736L;

	/**
	 * The list is stored as given, not copied.
	 */
	private List<Long> appStartDates;
	
	private String orderInfo;
	
	private String packageName;
	
	private List<Long> payStartDates;

	public List<Long> getPayStartDates() {
		return payStartDates;
	}

	public void setAppStartDates(List<Long> appStartDates) {
		this.appStartDates = appStartDates;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPayStartDates(List<Long> payStartDates) {
		this.payStartDates = payStartDates;
	}

}
