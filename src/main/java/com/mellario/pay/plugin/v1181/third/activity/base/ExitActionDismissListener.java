/*
 * When the exit dialog is dismissed by any means, sends an exit_action broadcast through the
 * helper's activity, and each registered ExitActionReceiver, including this activity's own, then
 * finishes its activity.
 */
package com.mellario.pay.plugin.v1181.third.activity.base;

import android.content.DialogInterface;
import android.content.Intent;

final class ExitActionDismissListener implements DialogInterface.OnDismissListener {
    private BaseFunsImpl funsImpl;

    ExitActionDismissListener(BaseFunsImpl mBaseFunsImpl) {
        this.funsImpl = mBaseFunsImpl;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {

        Intent exitIntent = new Intent();
        exitIntent.setAction("exit_action");
        this.funsImpl.activity.sendBroadcast(exitIntent);
    }
}
