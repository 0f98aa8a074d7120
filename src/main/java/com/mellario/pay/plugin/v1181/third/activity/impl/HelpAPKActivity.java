/*
 * Shows the help screen in a host activity. onCreate sets the help layout, sizes its root to the
 * full display with fixed dp padding and wires the back button. It then fills the title and body
 * from the HelpInfo held by ChargeSession, falling back to resource strings when there is none.
 * The back key finishes the host, every key and touch is reported handled, and teardown goes
 * through the base delegate, which unregisters the exit receiver.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellario.payment.android.model.third.HelpInfo;
import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.common.util.FormObjectConverter;
import com.mellario.pay.plugin.v1181.common.util.LogTag;
import com.mellario.pay.plugin.v1181.third.activity.base.BaseFunsDelegate;
import com.mellario.pay.plugin.v1181.third.model.ChargeSession;

public class HelpAPKActivity extends BaseFunsDelegate {

    private static LogTag logger = LogTag.create("[HelpAPKActivity]");

    private HelpInfo helpInfo;

    private TextView helpTextView;

    private TextView titleTextView;

    private TextView backButton;

    Activity hostActivity;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** 帮助界面的创建. */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // attach comes first so the helper and its exit receiver exist before any view work.
        super.attach(activity);
        this.hostActivity = activity;
        hostActivity.setContentView(ResourceLookup.getResourceId("R.layout.main_sm_help"));
        // 动态适配
        FrameLayout.LayoutParams params;
        int screenWidth;
        int screenHeight;
        View linearLayout = hostActivity.findViewById(ResourceLookup.getResourceId("R.id.main_help_ll"));
        Display display = hostActivity.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Display width and height are in pixels, so a 720 by 1280 display gives the root 720 by
        // 1280 params whatever the layout file declares.
        params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        linearLayout.setLayoutParams(params);
        linearLayout.setPadding(FormObjectConverter.dpToPx(hostActivity, 15.0F), FormObjectConverter.dpToPx(hostActivity, 32.0F),
                FormObjectConverter.dpToPx(hostActivity, 15.0F), FormObjectConverter.dpToPx(hostActivity, 32.0F));

        backButton = (TextView) hostActivity.findViewById(ResourceLookup.getResourceId("R.id.back_button"));
        backButton.setOnClickListener(new FinishOnClickListener(this));

        titleTextView = (TextView) hostActivity.findViewById(ResourceLookup.getResourceId("R.id.help_title_tv"));
        helpTextView = (TextView) hostActivity.findViewById(ResourceLookup.getResourceId("R.id.help_tv"));

        helpInfo = ChargeSession.getHelpInfo();
        // Title and body are set separately: a null field leaves that view's layout text, and
        // non-null ones pass through Html.fromHtml so markup renders.
        if (helpInfo != null) {
            if (helpInfo.getTitle() != null) {
                titleTextView.setText(Html.fromHtml(helpInfo.getTitle()));
            }
            if (helpInfo.getData() != null) {
                helpTextView.setText(Html.fromHtml(helpInfo.getData()));
            }
        } else {
            titleTextView.setText(ResourceLookup.getString("R.string.HELP_ACTIVITY_TITLE"));
            helpTextView.setText(ResourceLookup.getString("R.string.TEXT_INFO_NULL_ERROR"));
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Back finishes the host, and every key, back or not, returns true, so the host runs no
     * default handling for any key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hostActivity.finish();
        }
        return true;
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Every touch is reported as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
