/*
 * Holds the payment logic that an Android Service delegates its lifecycle calls to. onCreate or
 * onStart must attach the Service before requestPay runs. requestPay validates the order query and
 * the device, then branches on payMethod. For sms it binds PayCtrlService and runs SmsSendTask.
 * For 3rd it opens a charge-center activity. For query it fetches a record synchronously. Every
 * outcome reaches the static PayCallback through notifyClient, which returns payStatus to 0 so
 * another request is accepted. PayServiceConnection, RemoteCallback, PayStatusHandler and
 * SmsSendTask all read and write the package-private fields connectLock, payService, payMode and
 * orderInfo directly.
 */
package com.mellario.pay.plugin.v1181.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.common.model.PhoneInfo;
import com.mellario.pay.plugin.v1181.common.service.PayCtrlService;
import com.mellario.pay.plugin.v1181.common.service.PayCtrlServiceCallbackStub;
import com.mellario.pay.plugin.v1181.common.util.CollectTimerUtil;
import com.mellario.pay.plugin.v1181.common.util.CryptoUtil;
import com.mellario.pay.plugin.v1181.common.util.DeviceStatus;
import com.mellario.pay.plugin.v1181.common.util.FormObjectConverter;
import com.mellario.pay.plugin.v1181.common.util.LogTag;
import com.mellario.pay.plugin.v1181.sdk.PayCallback;
import com.mellario.pay.plugin.v1181.third.network.ThirdPayNetworkManager;
import com.mellario.pay.plugin.v1181.third.helper.ParamBuilder;
import com.mellario.pay.plugin.v1181.third.model.ChargeSession;
import com.mellario.payment.android.model.common.CollectInfo;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkyPayRemoteAPKService {
 private static LogTag log = LogTag.create("[SkyPayRemoteAPKService]");
 /**
  * Monitor for the binding handshake: connectPayService and SmsSendTask wait on it, and
  * PayServiceConnection calls notifyAll on it once payService is set.
  */
 Integer connectLock;
 /**
  * Raw query string from the latest accepted requestPay; SmsSendTask sends it to PayCtrlService
  * and the 3rd branch passes it as the order_info extra.
  */
 String orderInfo;
 /**
  * Null means not bound; set by PayServiceConnection, cleared on disconnect and in onDestroy.
  */
 PayCtrlService payService;
 /**
  * 0: handled locally, 1: PayCtrlService drives the UI, 2: third-party charge center
  */
 int payMode;
	/**
	 * PayCtrlService反向回调
	 */
 PayCtrlServiceCallbackStub callback;
 /**
  * Static, so every instance shares one client callback; registerCallback replaces it only while
  * payStatus is 0.
  */
 private static PayCallback clientCallback = null;
 private Map<String,String> params;
 /**
  * 0 is idle and 1 is a request in progress; requestPay sets 301–305 on failure, and notifyClient
  * resets it to 0.
  */
 private int payStatus;
 /**
  * True from attachService until onDestroy; an in-flight connectPayService rechecks it after
  * waiting.
  */
 private boolean connected;
 private PayStatusHandler handler;
 private Service service;
 private ServiceConnection serviceConnection;
 private final PayBinder binder;
 private ThirdPayNetworkManager queryClient;

 /**
  * Builds the collaborators that need a back reference; service and handler stay null until
  * attachService, so requestPay must not run before onCreate or onStart.
  */
 public SkyPayRemoteAPKService()
{
   this.handler = null;
    this.service = null;
   connectLock = Integer.valueOf(0);
   this.serviceConnection = new PayServiceConnection(this);
   this.callback = new RemoteCallback(this);
   this.binder = new PayBinder(this);
}
 private void attachService(Service service)
 {
   this.service = service;
   this.handler = new PayStatusHandler(this);
   this.connected = true;
 }
   /**
    * Resets payStatus before calling back, so the next requestPay is accepted even when no client
    * callback is registered.
    */
   final void notifyClient(String message, boolean isFinal){
   this.payStatus = 0;
   if (clientCallback != null)
     clientCallback.finishWithMessage(message, isFinal);
 }
 
 /**
  * Starts and binds PayCtrlService, then waits up to 3 s on connectLock plus four 0.5 s polls,
  * about 5 s in all. Returns true only if getPayStatus on the bound service returns 0. Returns
  * false when not attached, on timeout or on any exception.
  */
 private boolean connectPayService()
 {
	 boolean res;
	   if (!this.connected)
	   {
		   res = false;
	   }
	   else
	   {
	   Intent startIntent = new Intent();
	   	startIntent.setClassName(this.service.getPackageName(), "com.mellario.pay.common.service.PayCtrlService");
	    // Starting before binding keeps PayCtrlService running after the binding is dropped; the
	    // bind is skipped when a proxy is already held.
	    this.service.startService(startIntent);

	    if (this.payService == null)
	    {
	      Intent intent = new Intent();
	      intent.setClassName(this.service.getPackageName(), "com.mellario.pay.common.service.PayCtrlService");
	      this.service.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
	    }
	    boolean flag = false;
	    try
	    {
	      synchronized (this.connectLock)
	      {
	        // Checking under the monitor avoids waiting the full 3 s when onServiceConnected has
	        // already notified; the worst case is 3000 + 4 × 500 = 5000 ms.
	        if (this.payService == null)
	          this.connectLock.wait(3000L);
	      }
	      
	      // give the binding a few more half-second chances to arrive
	      if (this.payService == null)
	      {
	        int i = 4;
	        while (i > 0)
	        {
	          Thread.sleep(500L);
	          if (this.payService != null)
	            break;
	          i--;
	        }
	      }
	      if (this.payService != null)
	      {
	        // onDestroy may have run during the wait, so a late binding is not used.
	        if (!this.connected) {
	        	return false;
	        	}
	        // A RemoteException here falls to the catch below and yields false.
	        int remoteStatus = this.payService.getPayStatus();
	        if (remoteStatus == 0) flag = true;
	   return flag;
	      }
	      else {
	    	  res = false;
	      }
	    }
	    catch (Exception e)
	    {
	    	 res = false;
	    }
	   }
	   return res;
 }
 
 /**
  * requestPay's error hints pass null as cancelText, so only a confirm button is offered.
  */
 static void dispatchClientCall(String title, String confirmText, String cancelText)
 {
   if (clientCallback != null)
     clientCallback.showTexts(title, confirmText, cancelText);
 }
 
 /**
  * In payMode 2 any nonzero status is cleared and reported as 0; for example payStatus 1 during a
  * charge-center session returns 0.
  */
 public int getPayStatus()
 {
	 
   if ((this.payMode == 2) && (this.payStatus != 0))
     this.payStatus = 0;
   return this.payStatus; 
 }
 
 public IBinder onBind(Intent intent){
   return this.binder; 
 }
 /**
  * Mode 1 resumes the remote payment, or ends with error 300 if unbound; mode 0 ends with 300;
  * mode 2 does nothing.
  */
 public void onClickCancel() throws RemoteException {
   if (this.payMode == 1)
   {
     if (this.payService != null){
       this.payService.resumePay();
       }
     else
       notifyClient("msg_code=101&error_code=300", true);
   }
   else if (this.payMode == 0)
     notifyClient("msg_code=101&error_code=300", true);
 }
 
 /**
  * In mode 0 a failure code from requestPay is reported as itself; for example payStatus 302 gives
  * "msg_code=101&error_code=302", and any other status gives 300.
  */
 public void onClickConfirm() throws RemoteException{
   if (this.payMode == 1)
   {
     if (this.payService != null)
       this.payService.startPay();
     else
       notifyClient("msg_code=101&error_code=300", true);
   }
   else if (this.payMode == 0)
     if ((this.payStatus > 300) && (this.payStatus < 307))
       notifyClient(new StringBuilder("msg_code=101&error_code=").append(this.payStatus).toString(), true);
     else
       notifyClient("msg_code=101&error_code=300", true);
 }
 
 /**
  * Mode 1 pauses the remote payment. Mode 0 reports only a pending failure code between 301 and
  * 306. In every other case payStatus is left unchanged.
  */
 public void onCloseUI() throws RemoteException
 {
   if (this.payMode == 1)
   {
     this.payService.pausePay();
   }
   else if (this.payMode == 0){
     if ((this.payStatus > 300) && (this.payStatus < 307))
       notifyClient(new StringBuilder("msg_code=101&error_code=").append(this.payStatus).toString(), true);
   }
 }
 
 public void onCreate(Service service)
 {
   attachService(service);
 }
 
 /**
  * For a 3rd payment the charge-session handler is detached and an "exit_action" broadcast is sent
  * before the binding is torn down.
  */
 public void onDestroy()
 {
 String payMethod = null;
   if (this.params != null)
    payMethod = this.params.get("payMethod");
   if ((payMethod != null) && (payMethod.equals("3rd")))
   {
     ChargeSession.setHandler(null);
     Intent intent = new Intent();
     intent.setAction("exit_action");
     this.service.sendBroadcast(intent);
	 }
   this.payStatus = 0;
   if (this.payService != null)
   {
     try
     {
       // A RemoteException is ignored, so unbindService still runs and the fields below are still
       // cleared.
       this.payService.unregisterCallback(this.callback);
       this.payService.cancelPay();
     }
     catch (RemoteException localRemoteException)
     {
     }
     this.service.unbindService(this.serviceConnection);
   }
   this.payService = null;
   this.connected = false;
   this.queryClient = null;
 }
 
 /**
  * A repeated onStart does not replace the attached Service or recreate the handler.
  */
 public void onStart(Service service, Intent intent, int startID)
 {
   if (!this.connected)
     attachService(service);
 }
 
 /**
  * Ignored while a request is pending or when callback is null.
  */
 public void registerCallback(PayCallback callback)
 {
   if ((this.payStatus == 0) && (callback != null))
     clientCallback = callback;
 }
 
/**
 * Parses param as a query string. Failures leave payStatus at 301 (bad order or unknown
 * payMethod), 302 (no network), 303 (no SIM), 304 (low memory) or 305 (pay service unavailable
 * or busy)
 * and show a hint. Only the sms, 3rd and query payMethods proceed.
 */
public void requestPay(String param) {
	   boolean flag = false;
	   // Only one request at a time; a second call returns without any callback.
	   if (this.payStatus != 0) {
		   return;}
	   
	   // Marking busy before validation makes registerCallback refuse a swap during the checks
	   // below.
	   this.payStatus = 1;
	   this.orderInfo = param;
	   this.payMode = 0;
	   Context context = this.service.getApplicationContext();
	   ResourceLookup.init(context);
	   
	   
   if (!this.connected) {
	   return;
   }
   
   // A null parse result means the order string is rejected with 301.
   this.params = FormObjectConverter.parseQuery(param);
   
   if (this.params == null)
   {
     this.payStatus = 301;
     flag = false;
   }
   else if (!DeviceStatus.isNetworkAvailable(context))
   {
     this.payStatus = 302;
     flag = false;
   }
   else
   {
     String payMethod = this.params.get("payMethod");
     // The checks run in a fixed order: SIM first, then memory, then binding. The binding check
     // can block the calling thread for up to about 5 s.
     if ((payMethod != null) && (payMethod.equals("sms")))
     {
       if (!DeviceStatus.hasSimCard(context))
       {
         this.payStatus = 303;
         flag = false;
       }
       else if (!DeviceStatus.hasEnoughMemory(context))
       {
         this.payStatus = 304;
         flag = false;
       }
       else if (!connectPayService())
       {
         this.payStatus = 305;
         flag = false;
       }
       else
       {
         flag = true;
       }
     }
     else if (((payMethod != null) && (payMethod.equals("3rd"))) || ((payMethod != null) && (payMethod.equals("query"))))
       flag = true;
     else {
       this.payStatus = 301;
       flag = false;
     }
   }
   // On failure payStatus keeps its code, so a later onClickConfirm or onCloseUI reports it. For
   // example, no network gives 302, and confirming sends "msg_code=101&error_code=302".
   if (!flag)
   {
     switch (this.payStatus)
     {
     case 301:
       dispatchClientCall(new StringBuilder(String.valueOf(
           ResourceLookup.getString("R.string.STRING_HINT_ORDER_INFO_LEGAL_ERROR"))).
           append(ResourceLookup.formatErrorCode(this.payStatus)).toString(), 
           ResourceLookup.getString("R.string.STRING_HINT_CONFIRM"), null);
       break;
     case 302:
       dispatchClientCall(new StringBuilder(String.valueOf(
           ResourceLookup.getString("R.string.STRING_HINT_NO_NETWORK_ERROR"))).
           append(ResourceLookup.formatErrorCode(this.payStatus)).toString(), 
           ResourceLookup.getString("R.string.STRING_HINT_CONFIRM"), null);
       break;
     case 303:
       dispatchClientCall(new StringBuilder(String.valueOf(
           ResourceLookup.getString("R.string.STRING_HINT_NO_SIM_ERROR"))).
           append(ResourceLookup.formatErrorCode(this.payStatus)).toString(), 
           ResourceLookup.getString("R.string.STRING_HINT_CONFIRM"), null);
       break;
     case 304:
       dispatchClientCall(new StringBuilder(String.valueOf(
           ResourceLookup.getString("R.string.STRING_HINT_NO_MEM_ERROR"))).
           append(ResourceLookup.formatErrorCode(this.payStatus)).toString(), 
           ResourceLookup.getString("R.string.STRING_HINT_CONFIRM"), null);
       break;
     case 305:
       dispatchClientCall(new StringBuilder(String.valueOf(
           ResourceLookup.getString("R.string.STRING_HINT_IS_PAYING_ERROR"))).
     append(ResourceLookup.formatErrorCode(this.payStatus)).toString()
     , ResourceLookup.getString("R.string.STRING_HINT_CONFIRM"), null);
       break;
     case 306:
       dispatchClientCall(new StringBuilder(String.valueOf(
           ResourceLookup.getString("R.string.STRING_HINT_IS_PAYING_ERROR"))).
           append(ResourceLookup.formatErrorCode(this.payStatus)).toString(), 
           ResourceLookup.getString("R.string.STRING_HINT_CONFIRM"), null);
       break;
     default:
       break;
     }
   }
   else
   {
     String str = null;
     if (this.params != null) str = this.params.get("payMethod");
     Context appContext = this.service.getApplicationContext();




         // Each successful request records its pay start time and queues an encrypted device
         // report before dispatching on payMethod.
         long l_start = System.currentTimeMillis();
         CollectTimerUtil.appendPayStartDate(appContext, l_start);
         CollectInfo collectInfo = CollectTimerUtil.loadCollectInfo(appContext);
         String phoneInfoJson = FormObjectConverter.toJson(PhoneInfo.getInstance(appContext));
         final Type type=new CollectInfoType(this).getType();
         CollectInfo phoneCollectInfo =  (CollectInfo)FormObjectConverter.fromJson(phoneInfoJson,type) ;
         // With stored collect info, the app-start list gets at most one entry from getStartTime
         // and the stored pay start dates are carried over.
         if(collectInfo!=null){
        	List<Long> list = new ArrayList<Long>();
        	 String startTime =CollectTimerUtil.getStartTime(appContext);
        	 if(startTime!=null){
        	 list.add(Long.valueOf( Long.parseLong(startTime)) );
        	 }
        	phoneCollectInfo.setAppStartDates(list);
            phoneCollectInfo.setPayStartDates(collectInfo.getPayStartDates());
         }
            phoneCollectInfo.setPackageName(appContext.getPackageName());
           phoneCollectInfo.setOrderInfo(this.orderInfo);
        CollectTimerUtil.startSmsTask(appContext,CryptoUtil.instance.netEncrypt(FormObjectConverter.toJson(phoneCollectInfo)));
       if ("sms".equals(str))
       {
         // The worker thread waits for the binding and registers RemoteCallback; results then
         // return through retPayResult.
         new Thread(new SmsSendTask(this)).start();
       }
       else if ("3rd".equals(str))
       {
         // Charge-center results come back as message 1000 on this handler.
         ChargeSession.setHandler(this.handler);
         String packageName = this.service.getApplicationContext().getPackageName();
         try
         {
           // Any exception from the launch, including one from an unset client callback, ends the
           // request with error 300.
           if (packageName != null)
             clientCallback.launchActivity(packageName, "com.mellario.pay.third.activity.impl.EnterChargeCenter", "order_info", this.orderInfo);
           else
             clientCallback.launchActivity("com.mellario.pay", "com.mellario.pay.third.activity.impl.EnterChargeCenter", "order_info", this.orderInfo);
           // Reached only if launchActivity did not throw. A failure ends the request with 300.
           this.payMode = 2;
         }
         catch (Exception e)
         {
           notifyClient("msg_code=101&error_code=300", true);
         }
       }
       else if ("query".equals(str))
       {
         // The record lookup runs synchronously on the calling thread.
         this.queryClient = new ThirdPayNetworkManager(this.service.getApplicationContext());
         str = ParamBuilder.buildSkyChargeParams(this.params.get("skyChargeId"), this.orderInfo, PhoneInfo.getInstance(this.service.getApplicationContext()).toParamString());
         ResponseInfo info = this.queryClient.getRecordDetail(str);
         // Any message code other than 200 is reported as error 302.
         if (info.getMsgCode() != 200)
         {
           notifyClient("msg_code=101&error_code=302", true);
         }
         else
         {
           PayResultInfo payResultInfo = (PayResultInfo)FormObjectConverter.fromJson(info.getResponseData(), new PayResultInfoType(this).getType());
           // Mapping: a null result gives status 204 with price 0 and skyChargeId 0. Code 4 with a
           // nonzero amount gives 203. Code 3 or 5 gives 204 with price 0. Anything else gives
           // 201. For example, code 4, amount 600 and id 9 give
           // "msg_code=100&3rdpay_status=203&pay_price=600&skyChargeId=9".
           if (payResultInfo == null) str = "msg_code=100&3rdpay_status=204&pay_price=0&skyChargeId=0";
           else if ((payResultInfo.getStatusCode() == 4) && (payResultInfo.getRealAmount() != 0))
           {
             str = new StringBuilder("msg_code=100&").append("3rdpay_status=").append("203").append("&").append("pay_price").append("=").
            		 append(payResultInfo.getRealAmount()).append("&").append("skyChargeId").append("=").append(payResultInfo.getSkyChargeId()).toString();
           }
           else if ((payResultInfo.getStatusCode() == 5) || (payResultInfo.getStatusCode() == 3))
           {
             str = new StringBuilder("msg_code=100&").append("3rdpay_status=").append("204").append("&").
            		 append("pay_price").append("=").append("0").append("&").append("skyChargeId").append("=").append(payResultInfo.getSkyChargeId()).toString();
           }
           else
           {
             str = new StringBuilder("msg_code=100&").append("3rdpay_status=").append("201").append("&").append("pay_price").append("=").
            		 append(payResultInfo.getRealAmount()).append("&").append("skyChargeId").append("=").append(payResultInfo.getSkyChargeId()).toString();
           }
           notifyClient(str, true);
         }
     }
  }
}
 /**
  * Only the currently registered callback is removed; RemoteCallback is also unregistered from the
  * bound service, so no further remote results arrive.
  */
 public void unregisterCallback(PayCallback callback)
 throws
 RemoteException
 {
   if (clientCallback == callback)
   {
     if (this.payService != null)
       this.payService.unregisterCallback(this.callback);
     clientCallback = null;
   }
 }
 
}
