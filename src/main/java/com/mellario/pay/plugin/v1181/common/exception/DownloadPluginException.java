/*
 * A checked exception that carries an int code alongside its message. PluginDownloader fills it
 * with an HTTP status, or with 502 for a broken transfer.
 */
package com.mellario.pay.plugin.v1181.common.exception;

/**
 * Failure of a plug-in update download, with its error code.
 */
public class DownloadPluginException extends Exception {
	private static final long serialVersionUID = 4207635180347276213L;

	private final int errorCode;

	public DownloadPluginException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
