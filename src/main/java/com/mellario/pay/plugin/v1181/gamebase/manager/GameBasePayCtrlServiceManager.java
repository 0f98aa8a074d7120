/*
 * status moves from IDLE to PROMPT on a channel result and from PROMPT to PAYING on confirm. It
 * returns to IDLE through finish, a cancel at the prompt, or a service stop. payNext and
 * onBillingResult form a loop driven by the billing's callbacks, one point at a time, with
 * payIndex as the shared cursor. Every public entry and the callback are synchronized on the
 * manager, so a callback that arrives on another thread sees consistent state.
 */
package com.mellario.pay.plugin.v1181.gamebase.manager;

import android.content.Context;

import com.gamebase.billing.GameBaseBilling;
import com.mellario.pay.plugin.v1181.sms.control.SmsPayController;
import com.mellario.pay.plugin.v1181.common.service.BasePayCtrlService;
import com.mellario.pay.plugin.v1181.common.service.PayCtrlServiceDelegate;
import com.mellario.payment.android.model.common.GameBaseInfo;
import com.mellario.payment.android.model.common.OperatorChannelInfo;

import java.util.List;

/**
 * Runs a game-base payment (pay method 101): shows the price prompt, and on confirm bills the
 * channel's billing points one after the other through the carrier's game-base billing. The
 * payment succeeds once every point is paid; the first unpaid answer ends it with the billing's
 * result code as error code.
 */
public class GameBasePayCtrlServiceManager extends BasePayCtrlService {
    static final int STATUS_IDLE = 0;
    /** The price prompt is shown and waits for confirm or cancel. */
    static final int STATUS_PROMPT = 1;
    static final int STATUS_PAYING = 2;

    private final Context context;
    private final PayCtrlServiceDelegate delegate;
    private int smsPrice;
    private List<GameBaseInfo> gameBaseInfos;
    private int status = STATUS_IDLE;
    /** Index of the billing point being billed; every point before it is paid. */
    private int payIndex;

    public GameBasePayCtrlServiceManager(Context context, PayCtrlServiceDelegate delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public synchronized void onChannelResult(int smsPrice, OperatorChannelInfo operatorChannelInfo, boolean isBackupChannel) {
        this.smsPrice = smsPrice;
        // Only the game-base part of the channel is kept. The list must be non-null when startPay
        // runs, because payNext reads its size.
        this.gameBaseInfos = operatorChannelInfo.getGameBaseChannelInfo().getGameBaseInfos();
        this.status = STATUS_PROMPT;
        SmsPayController.showPricePrompt(this.delegate, smsPrice);
    }

    /**
     * Confirm: starts billing. Ignored unless the prompt is waiting.
     */
    @Override
    public synchronized void startPay() {
        if (this.status != STATUS_PROMPT) {
            return;
        }
        this.status = STATUS_PAYING;
        this.payIndex = 0;
        payNext();
    }

    private void payNext() {
        // An empty list reaches success at once without any billing call. For the price, smsPrice
        // 5 reports pay_price=500.
        if (this.payIndex >= this.gameBaseInfos.size()) {
            finish(SmsPayController.payResult(SmsPayController.PAY_STATUS_SUCCESS, this.smsPrice * 100));
            return;
        }
        // Each call gets a new callback bound to the current index. The next point is billed only
        // from inside the previous point's answer.
        GameBaseBilling.pay(this.context, this.gameBaseInfos.get(this.payIndex).getBillingIndex(),
                new BillingResultCallback(this, this.payIndex));
    }

    synchronized void onBillingResult(int index, int resultCode) {
        // Drops answers that come after the payment ended or belong to an earlier point, so a
        // duplicate or late callback can neither bill twice nor finish twice.
        if (this.status != STATUS_PAYING || index != this.payIndex) {
            return;
        }
        if (resultCode == GameBaseBilling.RESULT_PAID) {
            this.payIndex++;
            payNext();
        } else {
            // Any code other than RESULT_PAID ends the whole payment at this point. The billing's
            // code is passed through unchanged, so code 3 gives "msg_code=101&error_code=3".
            finish("msg_code=101&error_code=" + resultCode);
        }
    }

    private void finish(String result) {
        // Status goes to IDLE before the delegate calls, so any callback they trigger finds the
        // payment already ended.
        this.status = STATUS_IDLE;
        this.delegate.retPayResultReal(result, true);
        this.delegate.stopSelfReal();
    }

    /**
     * Cancel at the prompt: the payment fails.
     */
    @Override
    public synchronized void resumePay() {
        if (this.status != STATUS_PROMPT) {
            return;
        }
        finish(SmsPayController.payResult(SmsPayController.PAY_STATUS_FAILED, 0));
    }

    /**
     * The client is gone. A billing under way still answers and then stops the service;
     * otherwise it stops now.
     */
    @Override
    public synchronized void cancelPay() {
        if (this.status == STATUS_PAYING) {
            return;
        }
        this.status = STATUS_IDLE;
        this.delegate.stopSelfReal();
    }

    @Override
    public synchronized int getPayStatus() {
        return this.status;
    }

    @Override
    public synchronized void onServiceStopped() {
        // Clearing the list relies on the status reset: a late billing answer fails the status
        // check before payNext could read the list.
        this.status = STATUS_IDLE;
        this.gameBaseInfos = null;
    }
}
