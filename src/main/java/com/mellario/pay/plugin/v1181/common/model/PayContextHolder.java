package com.mellario.pay.plugin.v1181.common.model;

import android.os.Handler;

/**
 * Process-wide static holder. Both values start as null, and each setter replaces the previous
 * value for every caller.
 */
public final class PayContextHolder {
    private static String tag = null;
    private static Handler handler = null;
    
    public static String getTag() {
        return tag;
    }
    public static void setHandler(Handler handler) {
        PayContextHolder.handler = handler;
    }
    public static void setTag(String tag) {
        PayContextHolder.tag = tag;
    }
    public static Handler getHandler() {
        return handler;
    }    
}
