package com.mellario.pay.plugin.v1181.common.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Both methods may throw RemoteException because the callback can sit in another process.
 */
public interface PayCtrlCallback
extends IInterface{
    void retUIInfo(String infoText, String yesBtnName, String noBtnName)
	throws RemoteException;
    void retPayResult(String resultInfo, boolean isFinal)
    throws RemoteException;
}
