package com.mellario.pay.plugin.v1181.services;

/**
 * Waits for the binding as connectPayService does, then registers the remote callback before
 * requesting payment so no result arrives unheard. Reports error 300 if still unbound or if a call
 * to the service throws.
 */
final class SmsSendTask implements Runnable{

  private SkyPayRemoteAPKService service;
  
	SmsSendTask(SkyPayRemoteAPKService remoteService)
  {
    service = remoteService;
  }
  @Override
  public final void run(){
    	try { 
        synchronized (service.connectLock)
        {
        if (service.payService == null)
         service.connectLock.wait(3000L);
        }

       if (service.payService == null)
       {
         int i = 4;
         while (i > 0)
         {
           Thread.sleep(500L);
           if (service.payService != null) break;
            i--;
          }
       }
         if (service.payService == null)
         {
      service.notifyClient("msg_code=101&error_code=300", true);
         	return;
         }
         service.payService.registerCallback(service.callback);
         service.payService.setPayParams(service.orderInfo);}
   catch (Exception localException){
      service.notifyClient("msg_code=101&error_code=300", true);
   }
 }
}
