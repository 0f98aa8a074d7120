/*
 * An Android service that passes create, start, bind and destroy to one
 * CheckResultBackgroundAPKService, giving the body this service as its context. It is the service
 * Host creates on demand when a start intent names it in a Robolectric run.
 */
package com.mellario.pay.third.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mellario.pay.plugin.v1181.third.service.CheckResultBackgroundAPKService;

/** Host service: forwards its lifecycle to the plug-in body CheckResultBackgroundAPKService. */
public class CheckResultBackgroundService extends Service {
    private final CheckResultBackgroundAPKService body = new CheckResultBackgroundAPKService();

    @Override
    public void onCreate() {
        super.onCreate();
        body.onCreate(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        body.onStart(this, intent, startId);
        // START_NOT_STICKY means a killed instance is not recreated unless start intents are still
        // pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return body.onBind(intent);
    }

    @Override
    public void onDestroy() {
        body.onDestroy();
        super.onDestroy();
    }
}
