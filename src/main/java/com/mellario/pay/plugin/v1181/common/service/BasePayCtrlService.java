package com.mellario.pay.plugin.v1181.common.service;

import com.mellario.payment.android.model.common.OperatorChannelInfo;

public abstract class BasePayCtrlService extends PayCtrlServiceStub {

    public abstract void onChannelResult(int smsPrice, OperatorChannelInfo operatorChannelInfo, boolean isBackupChannel);
    public abstract void onServiceStopped();

    /** The UI closed: the prompt is held, and nothing is paid unless a confirm comes. */
    @Override
    public final void pausePay() {
    }

    @Override
    public final void registerCallback(PayCtrlCallback callback) {
    }

    @Override
    public final void unregisterCallback(PayCtrlCallback callback) {
    }

    @Override
    public final void setPayParams(String params) {
    }

}
