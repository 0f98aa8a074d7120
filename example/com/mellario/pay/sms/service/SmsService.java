/*
 * A host service for the plug-in's SMS monitor: create, bind and destroy are forwarded to one
 * SmsMonitorAPKService, which gets this service as its context. There is no onStartCommand
 * override, so start intents get Service's default handling and never reach the body.
 */
package com.mellario.pay.sms.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mellario.pay.plugin.v1181.sms.service.SmsMonitorAPKService;

/** Host service: forwards its lifecycle to the plug-in's SMS monitor body. */
public class SmsService extends Service {
    private final SmsMonitorAPKService body = new SmsMonitorAPKService();

    @Override
    public void onCreate() {
        super.onCreate();
        body.onCreate(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return body.onBind(intent);
    }

    @Override
    public void onDestroy() {
        // The monitor body is stopped before the framework's onDestroy runs.
        body.onDestroy();
        super.onDestroy();
    }
}
