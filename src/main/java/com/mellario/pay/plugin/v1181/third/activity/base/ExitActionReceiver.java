/*
 * Handles exit_action broadcasts registered by BaseFunsImpl by finishing the helper's activity;
 * the isFinishing check skips finish when a repeated broadcast arrives or the activity is already
 * closing.
 */
package com.mellario.pay.plugin.v1181.third.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ExitActionReceiver extends BroadcastReceiver {
    private BaseFunsImpl funsImpl;

    ExitActionReceiver(BaseFunsImpl mBaseFunsImpl) {
        this.funsImpl = mBaseFunsImpl;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        if (!this.funsImpl.activity.isFinishing())
            this.funsImpl.activity.finish();
    }
}
