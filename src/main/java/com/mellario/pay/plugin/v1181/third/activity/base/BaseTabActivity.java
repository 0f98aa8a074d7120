/*
 * Gives a tab activity the same exit_action handling as the delegate: the receiver is registered
 * in onCreate after super and unregistered in onDestroy before super, so an exit broadcast
 * finishes this activity.
 */
package com.mellario.pay.plugin.v1181.third.activity.base;

import android.app.TabActivity;
import android.os.Bundle;

public class BaseTabActivity extends TabActivity {

    private BaseFunsImpl funsImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* init BaseFunsImpl. */
        this.funsImpl = new BaseFunsImpl(this);
        this.funsImpl.registerExitReceiver();
    }

    @Override
    protected void onDestroy() {
        this.funsImpl.unregisterExitReceiver();
        super.onDestroy();
    }
}
