/*
 * Confirm-button listener for the error dialog built in BaseFunsImpl; its onClick takes no action
 * of its own, whatever button index is passed.
 */
package com.mellario.pay.plugin.v1181.third.activity.base;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private BaseFunsImpl funsImpl;

    ConfirmClickListener(BaseFunsImpl mBaseFunsImpl) {
        this.funsImpl = mBaseFunsImpl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
