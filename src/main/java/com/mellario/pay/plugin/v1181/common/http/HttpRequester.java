/*
 * Makes one HTTP request per call over HttpURLConnection. For other methods, a 200 reply is read
 * as UTF-8 text and converted by FormObjectConverter into the ResponseInfo that is returned. A
 * non-200 status returns a fresh ResponseInfo with only msgCode set. A 200 GET instead stores its
 * connection in a field and hands out the live stream, so the caller must read it and then call
 * close. Only the latest such connection is remembered.
 */
package com.mellario.pay.plugin.v1181.common.http;

import android.content.Context;

import com.mellario.pay.plugin.v1181.common.util.FormObjectConverter;
import com.mellario.payment.android.model.common.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP client of the plug-in. A request sends its body (UTF-8) with the given Content-Type; the
 * reply body is the JSON of a ResponseInfo. A GET instead returns the open response stream in
 * the ResponseInfo, with the HTTP status as msgCode, until close(). A network or IO failure gives
 * msgCode 502.
 */
public class HttpRequester {
	private static final int DEFAULT_TIMEOUT = 30000;

	/**
	 * The connection behind the last stream handed out by a GET, held until close().
	 */
	private HttpURLConnection openConnection;

	public HttpRequester(Context context) {
	}

	public ResponseInfo request(String body, String contentType, String url, String method,
			boolean followRedirects) {
		return requestWithTimeout(body, contentType, url, method, followRedirects, null, DEFAULT_TIMEOUT);
	}

	/**
	 * @param proxy the proxy to connect through, or null for a direct connection
	 * @param timeout connect and read timeout in ms
	 */
	public ResponseInfo requestWithTimeout(String body, String contentType, String url, String method,
			boolean followRedirects, Proxy proxy, int timeout) {
		ResponseInfo info = new ResponseInfo();
		HttpURLConnection connection = null;
		// Becomes true only when a stream is handed out, which tells the finally block not to
		// disconnect.
		boolean keepOpen = false;
		try {
			URL target = new URL(url);
			connection = (HttpURLConnection) (proxy != null ? target.openConnection(proxy) : target.openConnection());
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod(method);
			connection.setInstanceFollowRedirects(followRedirects);
			if (contentType != null) {
				connection.setRequestProperty("Content-Type", contentType);
			}
			if (body != null) {
				byte[] data = body.getBytes(StandardCharsets.UTF_8);
				connection.setDoOutput(true);
				// Fixed-length mode sends a Content-Length header and streams the body instead of
				// buffering or chunking it.
				connection.setFixedLengthStreamingMode(data.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			int status = connection.getResponseCode();
			// The method is matched exactly, so "get" in lower case takes the JSON path below.
			if ("GET".equals(method)) {
				info.setMsgCode(status);
				if (status == HttpURLConnection.HTTP_OK) {
					info.setInputStream(connection.getInputStream());
					openConnection = connection;
					keepOpen = true;
				}
				return info;
			}
			// Non-200 replies to other methods are never parsed; only the status comes back.
			if (status != HttpURLConnection.HTTP_OK) {
				info.setMsgCode(status);
				return info;
			}
			ResponseInfo reply = (ResponseInfo) FormObjectConverter.fromJson(readText(connection.getInputStream()),
					ResponseInfo.class);
			// A reply the converter turns into null is reported as 502, the same code as a network
			// failure.
			if (reply == null) {
				info.setMsgCode(502);
				return info;
			}
			return reply;
		} catch (IOException e) {
			info.setMsgCode(502);
			return info;
		} finally {
			// Every path except a handed-out GET stream disconnects here, including the early
			// returns.
			if (connection != null && !keepOpen) {
				connection.disconnect();
			}
		}
	}

	/** Closes the connection left open by a GET. */
	public void close() {
		if (openConnection != null) {
			openConnection.disconnect();
			openConnection = null;
		}
	}

	/**
	 * Reads to the end and closes the stream in every case, including on error.
	 */
	private static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			byte[] chunk = new byte[4096];
			int count;
			while ((count = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, count);
			}
		} finally {
			in.close();
		}
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}
}
