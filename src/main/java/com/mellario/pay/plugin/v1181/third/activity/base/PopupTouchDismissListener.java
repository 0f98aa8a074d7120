/*
 * Closes the helper's warning popup, as a touch interceptor on the first ACTION_DOWN and as a
 * click listener on the first click. Both read popupWindow when the event arrives, so
 * showWarningPopup must have stored it by then.
 */
package com.mellario.pay.plugin.v1181.third.activity.base;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchDismissListener implements View.OnClickListener, View.OnTouchListener {
    private BaseFunsImpl funsImpl;

    PopupTouchDismissListener(BaseFunsImpl mBaseFunsImpl) {
        this.funsImpl = mBaseFunsImpl;
    }

    @Override
    public final void onClick(View view) {

        this.funsImpl.popupWindow.dismiss();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        // Returning false lets the popup still process the touch itself.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.funsImpl.popupWindow.dismiss();
        }

        return false;
    }
}
