/*
 * Confirm-button listener for the exit dialog in BaseFunsImpl; onClick takes no action, so exiting
 * depends on the dialog's dismiss listener, not on this click.
 */
package com.mellario.pay.plugin.v1181.third.activity.base;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    private BaseFunsImpl funsImpl;

    DialogClickListener(BaseFunsImpl mBaseFunsImpl) {
        this.funsImpl = mBaseFunsImpl;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
