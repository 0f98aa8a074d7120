/*
 * Describes one update download; all fields are plain values with Java defaults, so an unset
 * forceUpdate reads as false and fileSize as 0.
 */
package com.mellario.payment.android.model.sms;

import java.io.Serializable;

/**
 * Plug-in update offered with a billing channel: where to download it, the file name to save it
 * under, its size and version, and whether the payment must stop when the update fails.
 */
public class RetApkInfo implements Serializable{
	
	private static final long serialVersionUID = -7872446168482300412L;

	/**
	 * The URL is returned as stored, with no check that it is well formed.
	 */
	private String downloadUrl;
	
	private String fileName;
	
	/**
	 * A long, so sizes past Integer.MAX_VALUE fit; 0 is also what an unset size reads as.
	 */
	private long fileSize;
	
	private boolean forceUpdate;
	
	private String version;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getVersion() {
		return version;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
