/*
 * An Android service that passes create, start, bind and destroy to one SkyPayRemoteAPKService
 * built with it. On create and start the body receives this service as its context. The binder the
 * body returns from onBind is what clients receive.
 */
package com.mellario.pay.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mellario.pay.plugin.v1181.services.SkyPayRemoteAPKService;

/** Host service: forwards its lifecycle to the plug-in body SkyPayRemoteAPKService. */
public class SkyPayRemoteService extends Service {
    private final SkyPayRemoteAPKService body = new SkyPayRemoteAPKService();

    @Override
    public void onCreate() {
        super.onCreate();
        body.onCreate(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        body.onStart(this, intent, startId);
        // With START_NOT_STICKY, the system does not restart this service by itself after killing
        // it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return body.onBind(intent);
    }

    @Override
    public void onDestroy() {
        // The body is released before the framework's onDestroy.
        body.onDestroy();
        super.onDestroy();
    }
}
