/*
 * Stand-in for the carrier's game-base billing SDK (pay method 101), which is not available here.
 * It charges nothing: every billing answers RESULT_UNPAID, unless a test's own call to
 * setPaid(true) made it answer RESULT_PAID.
 */
package com.gamebase.billing;

import android.content.Context;

public final class GameBaseBilling {
    public static final int RESULT_PAID = 1;
    public static final int RESULT_UNPAID = 2;

    /** Answer of one billing. */
    public interface BillingCallback {
        void onBillingResult(String billingIndex, int resultCode);
    }

    private static volatile boolean paid;

    private GameBaseBilling() {
    }

    /** For tests: makes later billings answer paid (true) or unpaid (false). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Bills the billing point billingIndex and answers through the callback. */
    public static void pay(Context context, String billingIndex, BillingCallback callback) {
        callback.onBillingResult(billingIndex, paid ? RESULT_PAID : RESULT_UNPAID);
    }
}
