/*
 * An Android service that passes its create, start, bind and destroy calls to one
 * PayCtrlAPKService, which is built together with it. On create and start the body also receives
 * this service to use as its context. Whatever the body returns from onBind is what clients bind
 * to.
 */
package com.mellario.pay.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mellario.pay.plugin.v1181.common.service.PayCtrlAPKService;

/** Host service: forwards its lifecycle to the plug-in body PayCtrlAPKService. */
public class PayCtrlService extends Service {
    private final PayCtrlAPKService body = new PayCtrlAPKService();

    @Override
    public void onCreate() {
        super.onCreate();
        body.onCreate(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        body.onStart(this, intent, startId);
        // START_NOT_STICKY means the system does not recreate this service on its own after
        // killing it, unless start intents are still pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return body.onBind(intent);
    }

    @Override
    public void onDestroy() {
        // The body is torn down before the framework's own onDestroy, the reverse of the order
        // used in onCreate.
        body.onDestroy();
        super.onDestroy();
    }
}
