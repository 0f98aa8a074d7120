/*
 * Instances come only from create, which wraps the given text unchanged.
 */
package com.mellario.pay.plugin.v1181.common.util;

/**
 * Named log tag held by a class in a static field.
 */
public class LogTag {
	private final String tag;

	private LogTag(String tag) {
		this.tag = tag;
	}

	public static LogTag create(String tag) {
		return new LogTag(tag);
	}
}
