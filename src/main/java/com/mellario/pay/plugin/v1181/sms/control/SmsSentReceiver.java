package com.mellario.pay.plugin.v1181.sms.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the sent result of a pay SMS (the broadcast of its sentIntent) and hands the SMS index
 * and result code to the controller.
 */
final class SmsSentReceiver extends BroadcastReceiver {
    private SmsPayController controller;

    SmsSentReceiver(SmsPayController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.controller.onSmsSent(intent.getIntExtra(SmsPayController.EXTRA_SMS_INDEX, -1), getResultCode());
    }
}
