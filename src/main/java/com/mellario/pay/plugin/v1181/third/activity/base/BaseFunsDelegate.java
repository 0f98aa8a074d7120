/*
 * Gives activity-like classes a shared BaseFunsImpl that owns their dialogs, warning popup and
 * exit broadcast receiver. attach must run first: it stores the activity, creates the helper and
 * calls onInit, which registers the receiver, and every other method dereferences funsImpl. Each
 * show method calls closeDialog before showing, so the previous popup or dialog tracked by the
 * helper is dismissed first. onDestroy goes through onExit to unregister the receiver.
 */
package com.mellario.pay.plugin.v1181.third.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

public class BaseFunsDelegate {
    /** BaseFunsImpl. */
    private BaseFunsImpl funsImpl;

    public Activity activity = null;

    protected final void attach(Activity activity) {
        this.activity = activity;
        this.funsImpl = new BaseFunsImpl(this.activity);
        onInit();
    }

    public void closeDialog() {
        this.funsImpl.dismissPopups();
    }

    public BaseFunsImpl getFunsImpl() {
        return funsImpl;
    }

    protected void onDestroy() {
        onExit();
    }

    /**
     * An override of onExit or onInit that skips super leaves the receiver registered, or never
     * registers it.
     */
    public void onExit() {
        funsImpl.unregisterExitReceiver();
    }

    public void onInit() {
        // Registers the exit receiver.
        this.funsImpl.registerExitReceiver();
    }

    public void showErrorDialog(String title, String message, DialogInterface.OnDismissListener dismissListener) {
        this.closeDialog();
        this.funsImpl.showErrorDialog(title, message, dismissListener);
    }

    public void showExitDialog(String title, String message) {
        this.closeDialog();
        this.funsImpl.showExitDialog(title, message);
    }

    public void showPopupWindow(View view, int image, String title, String message) {
        this.closeDialog();
        this.funsImpl.showWarningPopup(view, image, title, message);
    }

    public void showWaitDialog(String title, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                               DialogInterface.OnDismissListener dismissListener) {
        this.closeDialog();
        this.funsImpl.showWaitDialog(title, cancelable, cancelListener, dismissListener);
    }
}
