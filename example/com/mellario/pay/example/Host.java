/*
 * Runs host services and the main looper for a Robolectric test. The constructor grants the phone
 * and SMS permissions and sets robolectric.bindRealServices, so bindService reaches real service
 * instances. deliverStartedServices drains every intent the app has passed to startService and
 * calls onStartCommand on the matching service in the services map. A service is created on first
 * use only if its type is listed in STARTED. runUntil alternates idling the main looper with
 * delivering started services, and polls a condition every 20 ms until it holds or the timeout
 * passes.
 */
package com.mellario.pay.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.mellario.pay.third.service.CheckResultBackgroundService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric, which does not run services by itself: bindService creates
 * and binds the real host service (Robolectric's real bound services), started intents are delivered
 * to onStartCommand, and the main looper runs while the plug-in's threads work, as Android would.
 */
public final class Host {
    /**
     * Only these classes are created when a start intent names them. Intents for any other
     * component are drained and dropped unless a service of that name is already in the map.
     */
    private static final Class<?>[] STARTED = {CheckResultBackgroundService.class};

    private final Application app;
    /**
     * Keyed by fully qualified class name, which is the same form an intent's component class name
     * has.
     */
    private final Map<String, Service> services = new HashMap<String, Service>();
    /**
     * Pre-incremented on each delivery, so the first start handed out gets startId 1.
     */
    private int startId;

    public Host(Application app) {
        this.app = app;
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.SEND_SMS,
                android.Manifest.permission.RECEIVE_SMS);
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @SuppressWarnings("unchecked")
    private Service create(Class<?> type) {
        // create() runs the service's onCreate, so its body is set up before the first
        // onStartCommand reaches it.
        Service service = Robolectric.buildService((Class<? extends Service>) type).create().get();
        services.put(type.getName(), service);
        return service;
    }

    /** The running instance of a host service, created on its first start. */
    public Service service(Class<?> type) {
        return services.get(type.getName());
    }

    /** Hands every intent given to startService to its service's onStartCommand. */
    public void deliverStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // An intent with no component gives a null name, which matches neither a map entry nor
            // a STARTED type, so it is dropped.
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            Service service = services.get(name);
            if (service == null) {
                for (Class<?> type : STARTED) {
                    if (type.getName().equals(name)) {
                        service = create(type);
                    }
                }
            }
            if (service != null) {
                service.onStartCommand(intent, 0, ++startId);
            }
        }
    }

    /** Runs the main looper and delivers started services until done holds or the time is up. */
    public boolean runUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Idling runs what is queued on the main looper, such as handler messages posted from
            // the plug-in's threads. This has to happen before done is checked, so that their
            // effects are visible to the check.
            shadowOf(Looper.getMainLooper()).idle();
            deliverStartedServices();
            if (done.getAsBoolean()) {
                return true;
            }
            // The condition has just been checked, so a timeout is reported only when done was
            // false on the final pass.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // When interrupted, the loop stops and reports whether the condition holds at that
                // moment.
                return done.getAsBoolean();
            }
        }
    }
}
