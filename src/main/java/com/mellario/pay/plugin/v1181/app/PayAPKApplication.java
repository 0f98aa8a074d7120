/*
 * Holds one static mutable marketChannel string that the whole process shares and that starts out
 * null.
 */
package com.mellario.pay.plugin.v1181.app;

import android.app.Application;

/**
 * The plug-in's Application; marketChannel is the distribution channel copied into each order
 * commit when set.
 */
public class PayAPKApplication extends Application {
	public static String marketChannel;
}
