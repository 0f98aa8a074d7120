/*
 * Runs one payment at a time for a host activity. init stores the caller's handlers, and pay
 * stores the views and starts StartPayTask, which shows a first text and calls startRemotePay to
 * bind the pay service and run PayRequestTask. Worker threads, the service connection and the
 * callbacks all share this object's package-private fields. connectLock guards the wait for the
 * binding and actionLock guards the button clicks. payState goes from STATE_IDLE to STATE_PAY, and
 * onDestroy returns it to idle, unbinds, reports a 208 result if none was sent, and clears the
 * per-payment fields.
 */
package com.mellario.pay.plugin.v1181.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.mellario.pay.plugin.v1181.common.model.PayContextHolder;
import com.mellario.pay.plugin.v1181.common.util.CryptoUtil;
import com.mellario.pay.plugin.v1181.common.util.LocalDataDecryptorImpl;
import com.mellario.pay.plugin.v1181.common.util.LogTag;
import com.mellario.pay.plugin.v1181.services.SkyPayRemoteAPKService;

public class SkyPayPluginServer {
  private static final int STATE_IDLE = 0;
  /**
   * payState can also be 12, set by PayRequestTask when the service reports another payment under
   * way. Checks for this value then fail, so the callbacks do nothing.
   */
  static final int STATE_PAY = 11;
  Activity activity;
  PayCallback callback;
  Button cancelButton;
  /**
   * This field outlives payments: init replaces it only with a non-null handler, and onDestroy
   * never clears it.
   */
  Handler clientHandler = null;
  /**
   * This boxed Integer serves only as a monitor. PayRequestTask waits on it for the binding, and
   * RemoteConnection notifies it.
   */
  Integer connectLock = 0;
  Button confirmButton;
  private Context context;
  private Handler callbackHandler;
  private ForwardHandler forwardHandler = null;
  /**
   * onDestroy sets this flag so that UiHandler and ServerCallback stop updating the views during
   * teardown.
   */
  boolean destroying;
  private RemoteConnection serviceConnection;
  SkyPayRemoteAPKService remoteService;
  /**
   * Set true once any result has been handed to sendToCallback. onDestroy checks it to avoid
   * sending a second result (the 208 one) and then resets it.
   */
  private boolean resultSent;
  String payParams;
  TextView titleView;
  UiHandler uiHandler;
  int payState;

  private static LogTag logger = LogTag.create("[SkyPayPluginServer]");
  /**
   * The click tasks hold this monitor while they call the service.
   */
  Integer actionLock = 0;

  public SkyPayPluginServer() {
    payState = STATE_IDLE;
    this.callback = new ServerCallback(this);
  }

  final void sendToCallback(Message msg) {
    // The flag is set even when callbackHandler is null, so a result dropped here still stops the
    // 208 result.
    this.resultSent = true;

    if (this.callbackHandler != null) {
      this.callbackHandler.sendMessage(msg);
    }
  }
  
  public void dealCancelBtnOnClick() {
    // Each click reaches the service from a new thread, not from the caller's thread.
    new Thread(new CancelClickTask(this)).start();
  }

  public void dealConfirmBtnOnClick() {
    new Thread(new ConfirmClickTask(this)).start();
  }

  /**
   * Returns 1 while a payment is active, -1 for a null callback handler, and 0 otherwise. A null
   * clientHandler keeps the one set earlier.
   */
  public int init(Handler callbackHandler, Handler clientHandler) {
    if (this.payState != STATE_IDLE) {
      return 1;
    }

    if (callbackHandler == null) {
      return -1;
    }

    this.callbackHandler = callbackHandler;

    if (clientHandler != null) {
      this.clientHandler = clientHandler;
    }

    return 0;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  public void onConfigurationChanged(Configuration newConfig) {
  }

  public void onDestroy() {
    onDestroy(true, false);
  }

  /**
   * With resetState false, this only sets destroying and drops the activity, and the binding and
   * state are kept. With dontNotify true, both the 208 result and the exit broadcast are skipped.
   * ForwardHandler calls it with (true, true): the state goes idle and the service is unbound, and
   * the client gets the forwarded message in place of a 208 result.
   */
  public synchronized void onDestroy(boolean resetState, boolean dontNotify) {
    // An idle server has nothing to release, so repeated calls do nothing.
    if (this.payState != STATE_IDLE) {
      this.destroying = true;
      this.activity = null;

      if (resetState) {
        // Going idle first makes ServerCallback ignore anything the service sends during the rest
        // of teardown.
        this.payState = STATE_IDLE;

        if (this.remoteService != null) {
          try {
            // Failures are swallowed so that teardown still goes on when the service call fails.
            this.remoteService.unregisterCallback(this.callback);
          } catch (Exception e) {
          }

          this.remoteService = null;
        }

        if (this.serviceConnection != null) {
          this.context.unbindService(this.serviceConnection);
          this.serviceConnection = null;
        }

        if (!dontNotify) {
          if (!resultSent) {
            Message message = new Message();
            message.what = 1000;
            message.obj = "msg_code=101&error_code=208";

            sendToCallback(message);
          }

          Intent intent = new Intent();
          intent.setAction("exit_ation_sdk");
          this.context.sendBroadcast(intent);
        }

        // uiHandler is kept, but with the views now null it ignores any later messages.
        this.forwardHandler = null;
        this.resultSent = false;
        this.context = null;
        this.callbackHandler = null;
        this.payParams = null;
        this.titleView = null;
        this.confirmButton = null;
        this.cancelButton = null;
        this.destroying = false;
      }
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return (keyCode == KeyEvent.KEYCODE_BACK);
  }

  public void onPause() {
  }

  public void onRestart() {
  }

  public void onRestoreInstanceState(Bundle savedState) {
  }

  public void onResume() {
  }

  public void onSaveInstanceState(Bundle outState) {
  }

  public void onStart() {
  }

  public void onStop() {
  }

  public boolean onTouchEvent(MotionEvent event) {
    return true;
  }

  /**
   * Returns 2 before init, -1 for a null activity, order, title view or button, 1 while busy, and 0
   * once started. The forward handler is replaced even on those early returns.
   */
  public synchronized int pay(Activity activity, String params, String session, TextView titleView, Button confirmButton,
      Button cancelButton) {
    if (this.clientHandler != null) {
      this.forwardHandler = new ForwardHandler(this, Looper.getMainLooper());
      PayContextHolder.setHandler(this.forwardHandler);
    } else {
      // Without a client handler, PayContextHolder gets null, so there is nothing to forward to.
      PayContextHolder.setHandler(null);
    }

    if (this.callbackHandler == null) {
      return 2;
    }

    if ((activity == null) || (params == null) || (titleView == null) || (confirmButton == null) || (cancelButton == null)) {
      return -1;
    }

    if (this.payState != STATE_IDLE) {
      return 1;
    }

    this.activity = activity;
    // The application context, not the activity, is used later to bind, unbind and broadcast.
    // onDestroy clears activity before it uses context.
    this.context = this.activity.getApplicationContext();
    this.payParams = params;
    this.titleView = titleView;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;

    // A decryptor is installed only when none is set, so one set earlier is kept.
    if (CryptoUtil.getDecryptor() == null) {
      CryptoUtil.setDecryptor(new LocalDataDecryptorImpl());
    }

    // A new UI handler is made for each payment on the activity's main looper, so view updates run
    // on the UI thread.
    this.uiHandler = new UiHandler(this, activity.getMainLooper());

    PayContextHolder.setSession(session);
    // pay returns 0 at once; the first text and the binding happen on the new thread.
    new Thread(new StartPayTask(this)).start();
    return 0;
  }

  public synchronized void startRemotePay() {
    // Does nothing while already paying. Because the method is synchronized, it cannot overlap pay
    // or onDestroy.
    if (this.payState != STATE_PAY) {
      this.payState = STATE_PAY;

      // Binds only when no service is held. bindService returns before the connection arrives,
      // which is why PayRequestTask waits up to 3 seconds on connectLock.
      if ((this.context != null) && (this.remoteService == null)) {
        Intent intent = new Intent();
        intent.setClassName(this.context.getPackageName(), "com.mellario.pay.services.SkyPayRemoteService");
        this.serviceConnection = new RemoteConnection(this);
        context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
      }

      if (this.context != null) {
        new Thread(new PayRequestTask(this)).start();
      }
    }
  }
}
