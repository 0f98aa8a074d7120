/*
 * Fetches a plug-in update file with a GET through HttpRequester. It streams the body into
 * files/plugin under retApkInfo's file name and reports whole-percent progress to the caller's
 * handler. Any failure becomes a DownloadPluginException whose code is the HTTP status or 502.
 * reportDownloadError is separate and static: it posts an error report to the configured pay
 * server and ignores the reply.
 */
package com.mellario.pay.plugin.v1181.common.download;

import android.content.Context;
import android.os.Handler;

import com.mellario.pay.plugin.v1181.common.config.PluginConfig;
import com.mellario.pay.plugin.v1181.common.exception.DownloadPluginException;
import com.mellario.pay.plugin.v1181.common.http.HttpRequester;
import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.sms.RetApkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * Downloads a plug-in update into files/plugin/<fileName>, posting what=1 with the percent in
 * arg1 to the handler as it goes.
 */
public class PluginDownloader {
	/**
	 * Used as both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 40000;

	private final Context context;
	private final RetApkInfo retApkInfo;
	private final Handler handler;

	public PluginDownloader(Context context, RetApkInfo retApkInfo, Handler handler) {
		this.context = context;
		this.retApkInfo = retApkInfo;
		this.handler = handler;
	}

	/**
	 * Blocks until the file is saved. Progress is reported against retApkInfo's fileSize. Fails
	 * with the HTTP status when the server gives no file, or 502 when the transfer breaks.
	 */
	public void download() throws DownloadPluginException {
		// One requester per download. It keeps the GET connection open, and close() in the finally
		// block releases it.
		HttpRequester requester = new HttpRequester(context);
		try {
			ResponseInfo info = requester.requestWithTimeout(null, null, retApkInfo.getDownloadUrl(), "GET", true,
					null, TIMEOUT);
			InputStream in = info.getInputStream();
			if (in == null) {
				// For a GET, msgCode is the HTTP status when it is not 200, or 502 when the
				// connection itself failed.
				throw new DownloadPluginException(info.getMsgCode(),
						"插件下载失败" + ResourceLookup.formatErrorCode(info.getMsgCode()));
			}
			File dir = new File(context.getFilesDir(), "plugin");
			// The directory may already exist, so mkdirs' result is not checked.
			dir.mkdirs();
			File file = new File(dir, retApkInfo.getFileName());
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					long received = 0;
					int lastPercent = -1;
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
						received += count;
						// Without a positive announced size no progress is posted, which also
						// avoids dividing by zero.
						if (retApkInfo.getFileSize() > 0) {
							// For example, with fileSize 20000 and 8192 bytes received, 819200 /
							// 20000 gives 40. The cap keeps the value at 100 if more bytes arrive
							// than were announced.
							int percent = (int) Math.min(100, received * 100 / retApkInfo.getFileSize());
							// lastPercent starts at -1 so the first change, even to 0, is posted.
							// Because only changes are posted, there are at most 101 messages.
							if (percent != lastPercent) {
								lastPercent = percent;
								handler.sendMessage(handler.obtainMessage(1, percent, 0));
							}
						}
					}
				} finally {
					out.close();
				}
			} catch (IOException e) {
				// A failed read or write removes the partial file so no truncated plug-in is left
				// under that name.
				file.delete();
				throw new DownloadPluginException(502, "插件下载失败" + ResourceLookup.formatErrorCode(502));
			}
		} finally {
			// Runs on every path, including the early throw when the GET returned no stream.
			requester.close();
		}
	}

	/** Reports a failed download to the server (form-encoded POST to plugin/error.do). */
	public static void reportDownloadError(Context context, String payUrl, String appPackageName, int code,
			String msg) {
		// String.valueOf turns a null into the text "null" before encoding. The one-argument
		// URLEncoder.encode uses the platform default charset.
		String body = "payUrl=" + URLEncoder.encode(String.valueOf(payUrl))
				+ "&appPackageName=" + URLEncoder.encode(String.valueOf(appPackageName))
				+ "&errorCode=" + code
				+ "&errorMsg=" + URLEncoder.encode(String.valueOf(msg));
		// The ResponseInfo is discarded, so a failed report is not noticed.
		new HttpRequester(context).request(body, "application/x-www-form-urlencoded",
				PluginConfig.getServerUrl() + "plugin/error.do", "POST", true);
	}
}
