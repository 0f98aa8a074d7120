/*
 * status moves from IDLE to PROMPT on a channel result and from PROMPT to SENDING on confirm. It
 * returns to IDLE when sending ends, on a cancel at the prompt, or on a service stop. Sending is a
 * loop driven by sent broadcasts: sendNextSms hands one SMS to SmsManager, its result comes back
 * through onSmsSent, and only an OK result moves sendIndex to the next SMS. finishSending marks
 * each SMS sent or failed by its position relative to sendIndex. All entry points are synchronized
 * on the controller.
 */
package com.mellario.pay.plugin.v1181.sms.control;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.common.service.BasePayCtrlService;
import com.mellario.pay.plugin.v1181.common.service.PayCtrlServiceDelegate;
import com.mellario.pay.plugin.v1181.sms.helper.SynDataInfoHelper;
import com.mellario.payment.android.model.common.OperatorChannelInfo;
import com.mellario.payment.android.model.sms.PaySmsInfo;
import com.mellario.payment.android.model.sms.SmsStaInfo;
import com.mellario.payment.android.model.sms.SmsSynDataInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs an SMS payment (pay method 100): shows the price prompt, and on confirm sends the channel's
 * pay SMS one after the other, each to its spCode with its feeCode as text. The payment succeeds
 * once every SMS is reported sent; the first failure ends it, or moves it to the reserve channel.
 * The outcome is saved as sync data under the pay id.
 */
public class SmsPayController extends BasePayCtrlService {
    /**
     * Prefix of the sent-result action. Each controller appends its own number, so results meant
     * for another controller never reach it.
     */
    public static final String ACTION_SMS_SENT = "com.mellario.pay.plugin.v1181.sms.SMS_SENT.";
    /** Position in the channel's SMS list of the SMS a sent result belongs to. */
    public static final String EXTRA_SMS_INDEX = "sms_index";

    static final int STATUS_IDLE = 0;
    /** The price prompt is shown and waits for confirm or cancel. */
    static final int STATUS_PROMPT = 1;
    static final int STATUS_SENDING = 2;

    /** pay_status values of the results: 100 sending, 101 failed, 102 paid. */
    public static final int PAY_STATUS_SENDING = 100;
    public static final int PAY_STATUS_FAILED = 101;
    public static final int PAY_STATUS_SUCCESS = 102;

    /** Fail code and status of an SMS that was not sent, as saveSmsFailedSynData records them. */
    public static final int SMS_FAIL_CODE = 507;
    public static final int SMS_STATUS_FAILED = -1;
    static final int SMS_STATUS_SENT = 1;

    /**
     * Shared across instances so each controller gets its own suffix: the first one built listens
     * on ACTION_SMS_SENT + "1", the second on ACTION_SMS_SENT + "2".
     */
    private static final AtomicInteger controllerCount = new AtomicInteger();

    private final Context context;
    private final PayCtrlServiceDelegate delegate;
    private final String sentAction = ACTION_SMS_SENT + controllerCount.incrementAndGet();
    private SmsSentReceiver sentReceiver;

    private String payId;
    private int smsPrice;
    private OperatorChannelInfo channelInfo;
    /**
     * True when this run is already on the reserve channel, which stops finishSending from
     * switching channels again.
     */
    private boolean isBackupChannel;
    private int status = STATUS_IDLE;
    /** Index of the SMS being sent; every SMS before it has been sent. */
    private int sendIndex;

    public SmsPayController(Context context, PayCtrlServiceDelegate delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    /**
     * priceFen is in fen, so payResult(102, 600) gives
     * "msg_code=100&pay_status=102&pay_price=600".
     */
    public static String payResult(int payStatus, int priceFen) {
        return "msg_code=100&pay_status=" + payStatus + "&pay_price=" + priceFen;
    }

    /**
     * Ends a simulated payment (channel result 418): reports it final with the given pay status
     * (102 paid, 101 failed) and price in fen, and records it under the pay id.
     */
    public synchronized void finishPay(int payStatus, int priceFen) {
        // The record holds only the pay id and price, without the per-SMS list that
        // buildSynDataInfo fills.
        SmsSynDataInfo synDataInfo = new SmsSynDataInfo();
        synDataInfo.setPayId(this.payId);
        synDataInfo.setRealPrice(priceFen);
        saveSynData(synDataInfo);
        this.delegate.retPayResultReal(payResult(payStatus, priceFen), true);
        this.delegate.stopSelfReal();
    }

    @Override
    public synchronized void onChannelResult(int smsPrice, OperatorChannelInfo operatorChannelInfo, boolean isBackupChannel) {
        this.smsPrice = smsPrice;
        this.channelInfo = operatorChannelInfo;
        this.isBackupChannel = isBackupChannel;
        // The channel's pay id replaces any value set earlier through setPayId.
        this.payId = operatorChannelInfo.getPayId();
        this.status = STATUS_PROMPT;
        showPricePrompt(this.delegate, smsPrice);
    }

    /** The price prompt with its confirm and cancel buttons, also shown for game-base billing. */
    public static void showPricePrompt(PayCtrlServiceDelegate delegate, int smsPrice) {
        // String.format fills the tip with the price as given, so the resource's pattern must take
        // one argument that accepts an int.
        delegate.retUIInfoReal(
                String.format(ResourceLookup.getString("R.string.STRING_HINT_PAY_PRICE_TIP"), smsPrice),
                ResourceLookup.getString("R.string.STRING_HINT_CONFIRM"),
                ResourceLookup.getString("R.string.STRING_HINT_CANCEL"));
    }

    /**
     * Confirm: starts sending. Ignored unless the prompt is waiting, so a second confirm sends
     * nothing twice.
     */
    @Override
    public synchronized void startPay() {
        if (this.status != STATUS_PROMPT) {
            return;
        }
        this.status = STATUS_SENDING;
        // Reported with false as an interim state before any SMS goes out; every ending result is
        // reported with true.
        this.delegate.retPayResultReal(payResult(PAY_STATUS_SENDING, 0), false);
        this.delegate.retUIInfoReal(ResourceLookup.getString("R.string.STRING_HINT_SENDING_SMS"), null, null);
        this.sentReceiver = new SmsSentReceiver(this);
        // The receiver is registered before the first send, so a result that arrives quickly is
        // not missed.
        this.context.registerReceiver(this.sentReceiver, new IntentFilter(this.sentAction));
        this.sendIndex = 0;
        sendNextSms();
    }

    private void sendNextSms() {
        List<PaySmsInfo> paySmsInfos = this.channelInfo.getPaySmsInfos();
        // Reaching the end of the list is the success case, so an empty list succeeds without
        // sending anything.
        if (this.sendIndex >= paySmsInfos.size()) {
            finishSending(true);
            return;
        }
        PaySmsInfo paySmsInfo = paySmsInfos.get(this.sendIndex);
        Intent intent = new Intent(this.sentAction);
        // Setting the package keeps the sent broadcast inside this app.
        intent.setPackage(this.context.getPackageName());
        // The index travels with the result, so onSmsSent can compare it with sendIndex.
        intent.putExtra(EXTRA_SMS_INDEX, this.sendIndex);
        // Using sendIndex as the request code gives one PendingIntent per SMS. With the same code
        // and an equal intent, Android would return the earlier PendingIntent with its old extras.
        PendingIntent sentIntent = PendingIntent.getBroadcast(this.context, this.sendIndex, intent,
                PendingIntent.FLAG_IMMUTABLE);
        try {
            // No delivery intent is passed, so a success result means the SMS left the phone, not
            // that it arrived.
            SmsManager.getDefault().sendTextMessage(paySmsInfo.getSpCode(), null,
                    paySmsInfo.getFeeCode(), sentIntent, null);
        } catch (Exception e) {
            // SmsManager refuses an empty number or text, or the app lacks SEND_SMS.
            finishSending(false);
        }
    }

    /**
     * Sent result of the SMS at smsIndex; resultCode is Activity.RESULT_OK when it was sent.
     */
    synchronized void onSmsSent(int smsIndex, int resultCode) {
        // Drops results that come after sending ended or belong to an earlier SMS, so a repeated
        // broadcast cannot advance the loop twice.
        if (this.status != STATUS_SENDING || smsIndex != this.sendIndex) {
            return;
        }
        // Any other code fails the whole run at this SMS.
        if (resultCode == Activity.RESULT_OK) {
            this.sendIndex++;
            sendNextSms();
        } else {
            finishSending(false);
        }
    }

    private void finishSending(boolean allSent) {
        // Status and receiver are cleared first, so no further sent result reaches onSmsSent while
        // the outcome is being reported.
        this.status = STATUS_IDLE;
        unregisterSentReceiver();
        // Saved for every outcome, including the switch to the reserve channel, and always built
        // from sendIndex as it stands at this moment.
        saveSynData(buildSynDataInfo());
        // There are three outcomes. If all SMS were sent, success is reported with smsPrice × 100
        // fen (smsPrice 6 gives pay_price=600). If this is not a backup run and a reserve channel
        // exists, the payment moves to the reserve. Any other failure reports error_code=507.
        if (allSent) {
            this.delegate.retPayResultReal(payResult(PAY_STATUS_SUCCESS, this.smsPrice * 100), true);
        } else if (!this.isBackupChannel && this.channelInfo.getReserveOperatorChannelInfo() != null) {
            // The delegate stops this controller and prompts again for the reserve channel.
            this.delegate.startPayByBackUpChannel(this.channelInfo.getReserveOperatorChannelInfo());
            return;
        } else {
            this.delegate.retPayResultReal("msg_code=101&error_code=" + SMS_FAIL_CODE, true);
        }
        this.delegate.stopSelfReal();
    }

    /**
     * Every SMS of the channel with its state: those before sendIndex were sent, the rest not.
     */
    private SmsSynDataInfo buildSynDataInfo() {
        SmsSynDataInfo synDataInfo = new SmsSynDataInfo();
        List<SmsStaInfo> smsStaInfos = new ArrayList<SmsStaInfo>();
        List<PaySmsInfo> paySmsInfos = this.channelInfo.getPaySmsInfos();
        int realPrice = 0;
        // Example: prices 100, 200 and 300 with a failure on the second SMS leave sendIndex at 1.
        // The first SMS is marked 1 and counted, the other two get status -1 and fail code 507,
        // and realPrice is 100. If all three are sent, realPrice is 600.
        for (int i = 0; i < paySmsInfos.size(); i++) {
            PaySmsInfo paySmsInfo = paySmsInfos.get(i);
            SmsStaInfo smsStaInfo = new SmsStaInfo();
            smsStaInfo.setSmsId(paySmsInfo.getSmsId());
            smsStaInfo.setPrice(paySmsInfo.getPrice());
            smsStaInfo.setFeeCode(paySmsInfo.getFeeCode());
            smsStaInfo.setSpCode(paySmsInfo.getSpCode());
            if (i < this.sendIndex) {
                smsStaInfo.setSmsStatus(SMS_STATUS_SENT);
                // realPrice sums the per-SMS prices, so it has the unit of PaySmsInfo.getPrice and
                // is not derived from smsPrice.
                realPrice += paySmsInfo.getPrice();
            } else {
                smsStaInfo.setSmsFailCode(SMS_FAIL_CODE);
                smsStaInfo.setSmsStatus(SMS_STATUS_FAILED);
            }
            smsStaInfos.add(smsStaInfo);
        }
        synDataInfo.setPayId(this.payId);
        synDataInfo.setSystemId(this.channelInfo.getSystemId());
        synDataInfo.setSmsStaInfos(smsStaInfos);
        synDataInfo.setRealPrice(realPrice);
        return synDataInfo;
    }

    /**
     * Saved with status 0, so the data goes to the server with the next order commit.
     */
    private void saveSynData(SmsSynDataInfo synDataInfo) {
        // The status is set only after a successful save; a failed save leaves the status as it
        // was.
        if (SynDataInfoHelper.saveSynDataInfo(this.context, synDataInfo)) {
            SynDataInfoHelper.setSynDataStatus(this.context, 0);
        }
    }

    private void unregisterSentReceiver() {
        // The null check lets finishSending, cancelPay and onServiceStopped all call this, because
        // unregistering a receiver that is no longer registered would throw
        // IllegalArgumentException.
        if (this.sentReceiver != null) {
            this.context.unregisterReceiver(this.sentReceiver);
            this.sentReceiver = null;
        }
    }

    /**
     * Cancel at the prompt: the payment fails, as the simulated pay's "failed" button does.
     */
    @Override
    public synchronized void resumePay() {
        if (this.status != STATUS_PROMPT) {
            return;
        }
        // Status goes to IDLE first, so a second cancel or a late confirm is ignored.
        this.status = STATUS_IDLE;
        this.delegate.retPayResultReal(payResult(PAY_STATUS_FAILED, 0), true);
        this.delegate.stopSelfReal();
    }

    /**
     * The client is gone. SMS already handed to the system still report their results, after
     * which the service stops; otherwise it stops now.
     */
    @Override
    public synchronized void cancelPay() {
        // While sending, the run is left to end through onSmsSent, which finishes with
        // stopSelfReal or with the switch to the reserve channel.
        if (this.status == STATUS_SENDING) {
            return;
        }
        this.status = STATUS_IDLE;
        unregisterSentReceiver();
        this.delegate.stopSelfReal();
    }

    @Override
    public synchronized int getPayStatus() {
        return this.status;
    }

    @Override
    public synchronized void onServiceStopped() {
        this.status = STATUS_IDLE;
        unregisterSentReceiver();
        // Clearing the channel relies on the status reset and the receiver removal above: after
        // them, neither a sent result nor a late confirm can reach sendNextSms.
        this.channelInfo = null;
    }
}
