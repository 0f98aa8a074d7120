/*
 * Three independent checks, each asking one system service: an active connected network, a SIM in
 * the READY state, and a system not flagged low on memory.
 */
package com.mellario.pay.plugin.v1181.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 支付前的设备状态检查：网络、SIM 卡、内存。
 */
public class DeviceStatus {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean hasSimCard(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Any other SIM state, such as absent, locked or unknown, counts as no SIM.
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean hasEnoughMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		// lowMemory is the system's own flag, so the threshold is the platform's and is not set
		// here.
		return !memoryInfo.lowMemory;
	}
}
