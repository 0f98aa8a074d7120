/*
 * Shows and tracks one activity's current dialog or warning popup, and ties that activity to an
 * "exit_action" broadcast. registerExitReceiver creates the popup touch listener and registers an
 * ExitActionReceiver that finishes the activity when the action arrives. The exit dialog's dismiss
 * listener sends that same action, so closing it finishes each activity whose receiver is
 * registered. The show methods store what they build in dialog or popupWindow, and dismissPopups
 * closes and clears both. unregisterExitReceiver is the teardown pair of registerExitReceiver.
 */
package com.mellario.pay.plugin.v1181.third.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.common.util.FormObjectConverter;
import com.mellario.pay.plugin.v1181.common.util.LogTag;
import com.mellario.pay.plugin.v1181.third.helper.DialogFactory;

public final class BaseFunsImpl {
    Activity activity;
    /**
     * Holds the dialog from the latest show call; a new show call overwrites it without dismissing
     * the old one, so callers close it first, as the delegate does.
     */
    private Dialog dialog;
    private PopupTouchDismissListener popupTouchListener;
    private ExitActionReceiver exitReceiver;
    /**
     * Package-visible so PopupTouchDismissListener can dismiss it directly; null until
     * showWarningPopup runs and again after dismissPopups clears it.
     */
    PopupWindow popupWindow;
    private static LogTag logger = LogTag.create("[BaseFunsImpl]");
    public BaseFunsImpl(Activity activity) {
        this.activity = activity;
    }

    /**
     * While the activity is finishing, nothing is dismissed and both references stay set; a popup
     * or dialog that is not showing also keeps its reference.
     */
    public final void dismissPopups() {
        if (!this.activity.isFinishing()) {
            if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
                this.popupWindow.dismiss();
                this.popupWindow = null;
            }
        }

        if (!this.activity.isFinishing()) {
            if ((this.dialog != null) && (this.dialog.isShowing())) {
                this.dialog.dismiss();
                this.dialog = null;
            }
        }
    }

    public final void showWarningPopup(View view, int imageResId, String titleText, String contentText) {

        Activity context = this.activity;
        // popupTouchListener is created only in registerExitReceiver. Before that runs, the popup
        // gets a null touch interceptor.

        ViewGroup mPopupContentView = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                ResourceLookup.getResourceId("R.layout.main_sm_warning_popup"), null, true);

        ImageView image = (ImageView) mPopupContentView.findViewById(ResourceLookup.getResourceId("R.id.image_hint"));
        image.setImageResource(imageResId);

        TextView titleView = (TextView) mPopupContentView.findViewById(ResourceLookup.getResourceId("R.id.text_hint_title"));
        if (titleText != null) {
            titleView.setText(Html.fromHtml(titleText));
        }

        TextView contentView = (TextView) mPopupContentView.findViewById(ResourceLookup.getResourceId("R.id.text_hint"));
        contentView.setText(contentText);

        PopupWindow mPopupwindow;
        // Width is a fixed 228 dp converted to pixels, height wraps the content, and focusable
        // true lets the popup take key events such as back.
        mPopupwindow = new PopupWindow(mPopupContentView, FormObjectConverter.dpToPx(context, 228.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background, even a transparent one, is what lets the popup react to outside
        // touches and back.
        mPopupwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupwindow.setAnimationStyle(ResourceLookup.getResourceId("R.style.PopupAnimation"));
        // The popup is centred in view's window.
        mPopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // With PopupTouchDismissListener as interceptor, the first ACTION_DOWN the popup sees
        // dismisses it.
        mPopupwindow.setTouchInterceptor(this.popupTouchListener);
        mPopupwindow.update();
        // Stored so dismissPopups and the touch listener can reach the same popup.
        this.popupWindow = mPopupwindow;

    }

    public final void showExitDialog(String title, String message) {

        // The dismiss listener set next broadcasts exit_action, so any way this dialog is
        // dismissed finishes the registered activities, not just a confirm click.
        this.dialog = DialogFactory.createAlertDialog(this.activity, title, message, ResourceLookup.getString("R.string.STRING_HINT_CONFIRM"),
                new DialogClickListener(this));
        this.dialog.setOnDismissListener(new ExitActionDismissListener(this));
    }

    public final void showErrorDialog(String title, String message, DialogInterface.OnDismissListener dismissListener) {

        // Same dialog shape as the exit dialog, but dismissal runs the caller's listener instead
        // of broadcasting exit_action.
        this.dialog = DialogFactory.createAlertDialog(this.activity, title, message, ResourceLookup.getString("R.string.STRING_HINT_CONFIRM"),
                new ConfirmClickListener(this));
        this.dialog.setOnDismissListener(dismissListener);
    }

    /**
     * cancelable decides whether back can cancel the dialog. A null listener leaves that callback
     * unset.
     */
    public final void showWaitDialog(String title, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                                     DialogInterface.OnDismissListener dismissListener) {

        // On Android a cancel also dismisses, so a cancel runs cancelListener and then
        // dismissListener.
        this.dialog = DialogFactory.createWaitDialog(this.activity, title);

        this.dialog.setCancelable(cancelable);
        if (cancelListener != null) {
            this.dialog.setOnCancelListener(cancelListener);
        }

        if (dismissListener != null) {
            this.dialog.setOnDismissListener(dismissListener);
        }
    }

    public final void registerExitReceiver() {

        // Call once per activity: each call makes a new receiver and overwrites exitReceiver, and
        // unregisterExitReceiver removes only the one it holds.
        this.popupTouchListener = new PopupTouchDismissListener(this);

        // Matches only the exit_action string that ExitActionDismissListener broadcasts.
        IntentFilter filter = new IntentFilter("exit_action");
        this.exitReceiver = new ExitActionReceiver(this);
        this.activity.registerReceiver(this.exitReceiver, filter);
    }

    public final void unregisterExitReceiver() {

        // The null check and reset make a repeated call, or a call before registering, do nothing.
        if (this.exitReceiver != null) {
            this.activity.unregisterReceiver(this.exitReceiver);
            this.exitReceiver = null;
        }
    }

    /**
     * May return null, or a dialog that has already been dismissed.
     */
    public final Dialog getDialog() {
        return dialog;
    }
}
