package com.mellario.pay.plugin.v1181.common.model;

import android.os.Handler;

/**
 * Process-wide static holder. Both values start as null, and each setter replaces the previous
 * value for every caller.
 */
public final class PayContextHolder {
    private static String session = null;
    private static Handler handler = null;
    
    public static String getSession() {
        return session;
    }
    public static void setHandler(Handler handler) {
        PayContextHolder.handler = handler;
    }
    public static void setSession(String session) {
        PayContextHolder.session = session;
    }
    public static Handler getHandler() {
        return handler;
    }    
}
