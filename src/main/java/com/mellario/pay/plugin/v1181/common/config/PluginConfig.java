/*
 * Resolves the pay server's base URL. A system property wins whenever it is set; otherwise
 * plugin.properties next to this class is loaded once and its server_url is cached in a static
 * field.
 */
package com.mellario.pay.plugin.v1181.common.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The pay server address: the system property "pay.server.url" when set, else server_url from
 * plugin.properties shipped beside this class. It ends with "/".
 */
public class PluginConfig {
	private static String shippedServerUrl;

	public static String getServerUrl() {
		String url = System.getProperty("pay.server.url");
		// The property is read on every call, so setting it before a request redirects that
		// request even after the file has been loaded.
		if (url != null) {
			return url;
		}
		return getShippedServerUrl();
	}

	/**
	 * Synchronized, so concurrent first callers load and assign the file's value only once.
	 */
	private static synchronized String getShippedServerUrl() {
		// A file without server_url leaves the field null, so the file is read again on each call.
		if (shippedServerUrl == null) {
			Properties properties = new Properties();
			try {
				InputStream in = PluginConfig.class.getResourceAsStream("plugin.properties");
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new IllegalStateException("plugin.properties unreadable", e);
			}
			shippedServerUrl = properties.getProperty("server_url");
		}
		return shippedServerUrl;
	}
}
