/*
 * A sample game activity that builds a title and two buttons in code and hands them to a
 * SkyPayPluginServer, which runs the pay flow. onCreate wires the confirm and cancel clicks to the
 * server. When the launching intent carries an order extra, onCreate calls pay, which runs
 * server.init with the callback handler and calls server.pay only if init returns 0. After that,
 * every lifecycle, saved-state, activity-result, configuration, key and touch event is forwarded
 * to the same server. Messages with what 1000 that reach the handler are appended to results as
 * strings.
 */
package com.mellario.pay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.pay.plugin.v1181.sdk.SkyPayPluginServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's pay screen: a title and two buttons handed to SkyPayPluginServer. The order comes in
 * the extra "order"; every result the game's callback handler receives is kept in {@link #results}.
 */
public class SkyPayActivity extends Activity {
    public static final String EXTRA_ORDER = "order";

    /**
     * Created with the activity and never replaced, so one server instance serves the whole
     * lifetime of the activity.
     */
    final SkyPayPluginServer server = new SkyPayPluginServer();
    public final List<String> results = new ArrayList<String>();
    public TextView titleView;
    public Button confirmButton;
    public Button cancelButton;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. Messages sent to it therefore land in results only when that looper runs, which is
     * why Host.runUntil idles it.
     */
    private final Handler callbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                // msg.obj is cast to String. A what-1000 message that carries any other type
                // throws ClassCastException here.
                results.add((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        confirmButton = new Button(this);
        cancelButton = new Button(this);
        layout.addView(titleView);
        layout.addView(confirmButton);
        layout.addView(cancelButton);
        setContentView(layout);
        // The listeners are set before pay is called, so the buttons are already routed to the
        // server when it receives them.
        confirmButton.setOnClickListener(v -> server.dealConfirmBtnOnClick());
        cancelButton.setOnClickListener(v -> server.dealCancelBtnOnClick());
        String order = getIntent().getStringExtra(EXTRA_ORDER);
        // Without the extra, no payment starts; pay can still be called directly later.
        if (order != null) {
            pay(order);
        }
    }

    /** Starts a payment for the order string; returns what SkyPayPluginServer.pay returns. */
    public int pay(String order) {
        int ready = server.init(callbackHandler, null);
        // A nonzero result from init is returned unchanged and server.pay is skipped.
        if (ready != 0) {
            return ready;
        }
        return server.pay(this, order, null, titleView, confirmButton, cancelButton);
    }

    @Override
    protected void onStart() {
        super.onStart();
        server.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        server.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        server.onResume();
    }

    @Override
    protected void onPause() {
        // On the way down the server is told first and the framework after, the reverse of onStart
        // and onResume.
        server.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        server.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        server.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        server.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        server.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        server.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        server.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the server does not consume fall through to Activity's default handling.
        return server.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches never reach Activity's own onTouchEvent; the server's answer is returned as it
        // stands.
        return server.onTouchEvent(event);
    }
}
