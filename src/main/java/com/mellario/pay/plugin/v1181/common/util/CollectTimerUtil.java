/*
 * Keeps risk-collection state in the private "collect_timer" SharedPreferences: the start time as
 * millisecond text, a CollectInfo holding a list of pay start times, and the latest upload string.
 * startCollectTask must run first, because it creates the CollectInfo that appendPayStartDate
 * reads back. The record is written as Base64 JSON through CryptoUtil.instance.netEncrypt and read
 * back through the decryptor installed in CryptoUtil, so one that reverses netEncrypt must be set
 * before loading. The root check probes fixed su paths, and the process check compares process and
 * package names with a caller's list.
 */
package com.mellario.pay.plugin.v1181.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.mellario.payment.android.model.common.CollectInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 风险信息采集：记录采集开始时间和支付开始时间（CollectInfo，按 netEncrypt 的形式存放），
 * 保存待上传的加密数据，以及 root 和威胁进程检查。
 */
public class CollectTimerUtil {
	private static final String PREFS_NAME = "collect_timer";
	private static final String KEY_START_TIME = "start_time";
	private static final String KEY_COLLECT_INFO = "collect_info";
	private static final String KEY_PENDING_UPLOAD = "pending_upload";

	/**
	 * Probed in order by isRooted; the first path that exists ends the loop with true.
	 */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
			"/data/local/xbin/su", "/su/bin/su" };

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Starts collecting: records now as the start time and creates the stored CollectInfo when
	 * there is none yet.
	 */
	public static void startCollectTask(Context context) {
		// One editor collects both writes, so the start time and a new CollectInfo land in a
		// single commit. A later call only moves the start time and keeps the stored pay dates.
		SharedPreferences.Editor editor = prefs(context).edit();
		editor.putString(KEY_START_TIME, String.valueOf(System.currentTimeMillis()));
		if (!prefs(context).contains(KEY_COLLECT_INFO)) {
			CollectInfo info = new CollectInfo();
			info.setPayStartDates(new ArrayList<Long>());
			editor.putString(KEY_COLLECT_INFO, CryptoUtil.instance.netEncrypt(FormObjectConverter.toJson(info)));
		}
		editor.commit();
	}

	/** 采集开始时间（毫秒数的文本），未开始采集时为 null。 */
	public static String getStartTime(Context context) {
		return prefs(context).getString(KEY_START_TIME, null);
	}

	/** The stored CollectInfo, or null while collecting has not been started. */
	public static CollectInfo loadCollectInfo(Context context) {
		String stored = prefs(context).getString(KEY_COLLECT_INFO, null);
		if (stored == null) {
			return null;
		}
		// Reverses netEncrypt through CryptoUtil.getDecryptor(). Text that Gson cannot parse makes
		// fromJson return null, which callers treat the same as having no record.
		return (CollectInfo) FormObjectConverter.fromJson(CryptoUtil.getDecryptor().decrypt(stored),
				CollectInfo.class);
	}

	/** Adds a pay start time to the stored CollectInfo; nothing is recorded before collecting starts. */
	public static void appendPayStartDate(Context context, long date) {
		CollectInfo info = loadCollectInfo(context);
		if (info == null) {
			return;
		}
		List<Long> dates = info.getPayStartDates();
		// A stored record may come back without its list, so a fresh list is made instead of
		// adding to null.
		if (dates == null) {
			dates = new ArrayList<Long>();
		}
		dates.add(Long.valueOf(date));
		info.setPayStartDates(dates);
		prefs(context).edit()
				.putString(KEY_COLLECT_INFO, CryptoUtil.instance.netEncrypt(FormObjectConverter.toJson(info)))
				.commit();
	}

	/**
	 * Keeps the encrypted upload (no sender for it is here); each upload carries the whole record, so the
	 * latest one replaces the one before.
	 */
	public static void startSmsTask(Context context, String encryptedJson) {
		prefs(context).edit().putString(KEY_PENDING_UPLOAD, encryptedJson).commit();
	}

	/** 是否存在 su 程序。 */
	public static boolean isRooted() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/** Whether a running process belongs to one of the given packages. */
	public static boolean hasProcessRunning(List<String> packageNames, Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// A process matches when its process name or any package loaded in it is in the list;
			// a null pkgList is only skipped.
			if (packageNames.contains(process.processName)) {
				return true;
			}
			if (process.pkgList != null) {
				for (String pkg : process.pkgList) {
					if (packageNames.contains(pkg)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
