/*
 * Fixes the index at creation, so the manager can tell an answer for the current point from a late
 * one; the billingIndex the billing passes back is ignored.
 */
package com.mellario.pay.plugin.v1181.gamebase.manager;

import com.gamebase.billing.GameBaseBilling;

/**
 * Hands the billing's answer for the billing point at payIndex to the manager.
 */
final class BillingResultCallback implements GameBaseBilling.BillingCallback {
    private GameBasePayCtrlServiceManager manager;
    private int payIndex;

    BillingResultCallback(GameBasePayCtrlServiceManager manager, int payIndex) {
        this.manager = manager;
        this.payIndex = payIndex;
    }

    @Override
    public void onBillingResult(String billingIndex, int resultCode) {
        this.manager.onBillingResult(this.payIndex, resultCode);
    }
}
