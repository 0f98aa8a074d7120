package com.mellario.pay.plugin.v1181.sms.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellario.pay.plugin.v1181.common.util.FormObjectConverter;
import com.mellario.payment.android.model.sms.SmsSynDataInfo;

/**
 * Keeps the SMS sync data still to be reported (as JSON) and its sync status in the plug-in's
 * shared preferences. A status of 0 or 3 means the sync service need not run.
 */
public class SynDataInfoHelper {
    private static final String PREFS_NAME = "sms_syn_data";
    private static final String KEY_SYN_DATA_INFO = "syn_data_info";
    private static final String KEY_SYN_DATA_STATUS = "syn_data_status";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the saved sync data, or null when none is saved or it cannot be read.
     */
    public static SmsSynDataInfo getSmsSynDataInfo(Context context) {
        String json = getPreferences(context).getString(KEY_SYN_DATA_INFO, null);
        return (SmsSynDataInfo) FormObjectConverter.fromJson(json, SmsSynDataInfo.class);
    }

    public static boolean saveSynDataInfo(Context context, SmsSynDataInfo synDataInfo) {
        return getPreferences(context).edit()
                .putString(KEY_SYN_DATA_INFO, FormObjectConverter.toJson(synDataInfo)).commit();
    }

    public static void setSynDataStatus(Context context, int status) {
        getPreferences(context).edit().putInt(KEY_SYN_DATA_STATUS, status).commit();
    }

    public static int getSynDataStatus(Context context) {
        return getPreferences(context).getInt(KEY_SYN_DATA_STATUS, 0);
    }
}
