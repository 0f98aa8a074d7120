package com.mellario.pay.plugin.v1181.common.service;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface PayCtrlService extends IInterface {
  public abstract void startPay() throws RemoteException;

  public abstract void registerCallback(PayCtrlCallback callback) throws RemoteException;

  public abstract void setPayParams(String params) throws RemoteException;

  public abstract void resumePay() throws RemoteException;

  public abstract void unregisterCallback(PayCtrlCallback callback) throws RemoteException;

  public abstract void pausePay() throws RemoteException;

  public abstract int getPayStatus() throws RemoteException;

  public abstract void cancelPay() throws RemoteException;
}
