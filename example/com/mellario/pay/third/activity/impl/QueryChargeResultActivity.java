/*
 * A TabActivity shell whose behaviour lives in one QueryChargeResultAPKActivity. The body receives
 * this activity, which is a TabActivity, and the saved state on create. It then gets every
 * lifecycle step, state save and restore, activity result, configuration change, key and touch. On
 * the way up super runs first; on the way down the body runs first. Unconsumed keys fall back to
 * the default handling, while touches return the body's answer only.
 */
package com.mellario.pay.third.activity.impl;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mellario.pay.plugin.v1181.third.activity.impl.QueryChargeResultAPKActivity;

/** Host activity: forwards its lifecycle, keys and touches to the plug-in body QueryChargeResultAPKActivity. */
public class QueryChargeResultActivity extends TabActivity {
    private final QueryChargeResultAPKActivity body = new QueryChargeResultAPKActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after TabActivity's own onCreate, so the tab host machinery is set up before the
        // body uses it.
        body.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        body.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        body.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        body.onResume();
    }

    @Override
    protected void onPause() {
        // The body is paused before TabActivity's onPause.
        body.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        body.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Body cleanup precedes the framework's destroy.
        body.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        body.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        body.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        body.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        body.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // TabActivity's key handling runs only when the body returns false.
        return body.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result is whatever the body returns; the superclass's onTouchEvent is never called.
        return body.onTouchEvent(event);
    }
}
