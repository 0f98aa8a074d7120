/*
 * Shares one set of device fields with its subclasses through inheritance, so a subclass instance
 * carries these fields alongside its own. Only appPackageName has a getter; the rest are read and
 * written as protected fields.
 */
package com.mellario.payment.android.model.common;

import java.io.Serializable;

/**
 * Terminal (device) description sent with every request. The fields are protected because
 * PhoneInfo, in another package, fills them directly; they keep Java defaults until set.
 * No field may share a name with a field of a subclass (CommitOrderInfo, CollectInfo), or Gson
 * rejects the subclass.
 */
public class TerminalInfo implements Serializable{
	
	/**
	 * Changing this constant makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 782106587502045851L;

	protected String appPackageName;
	
	/**
	 * ROM and SD card sizes are longs, so values above Integer.MAX_VALUE fit.
	 */
	protected long availRomSize;
	
	protected long availSdcardSize;
	
	protected String cap;
	
	protected int cellId;
	
	protected int charmodelid;
	
	protected int charver;
	
	protected boolean cheatMerchant;
	
	protected String haman;
	
	protected int height;
	
	protected String hstype;
	
	protected String imei;
	
	protected String imsi;
	
	protected boolean is182User;
	
	protected boolean isNetworkRoaming;
	
	protected boolean isVerifySmsc;
	
	protected int lac;
	
	protected String mobileNumber;
	
	protected String networkType;
	
	protected int readAppVersion;
	
	protected String sdk;
	
	protected String smsc;
	
	protected long totalRomSize;
	
	protected long totalSdcardSize;
	
	protected int width;

	public String getAppPackageName() {
		return appPackageName;
	}

}
