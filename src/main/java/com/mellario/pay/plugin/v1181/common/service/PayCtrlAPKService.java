package com.mellario.pay.plugin.v1181.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;

import com.mellario.pay.plugin.v1181.common.model.PhoneInfo;
import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.common.storage.ChannelStore;
import com.mellario.pay.plugin.v1181.common.util.CollectTimerUtil;
import com.mellario.pay.plugin.v1181.common.util.DeviceUtils;
import com.mellario.pay.plugin.v1181.common.util.FormObjectConverter;
import com.mellario.pay.plugin.v1181.common.util.LogTag;
import com.mellario.pay.plugin.v1181.gamebase.manager.GameBasePayCtrlServiceManager;
import com.mellario.pay.plugin.v1181.sms.control.SmsPayController;
import com.mellario.pay.plugin.v1181.sms.helper.SynDataInfoHelper;
import com.mellario.payment.android.model.common.OperatorChannelInfo;
import com.mellario.payment.android.model.sms.PaySmsInfo;
import com.mellario.payment.android.model.sms.ProviderConfigInfo;
import com.mellario.payment.android.model.sms.RetApkInfo;
import com.mellario.payment.android.model.sms.SmsStaInfo;
import com.mellario.payment.android.model.sms.SmsSynDataInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Work done for a hosting Service: it checks the order and channel, then hands payment to the SMS
 * or game-base handler chosen by pay method.
 */
public class PayCtrlAPKService implements PayCtrlServiceDelegate {
	private static LogTag log = LogTag
			.create("[PayCtrlAPKService]");
    private final PayCtrlServiceStub binder = new PayCtrlServiceImpl(this);
	boolean stopOnFinish;
	private boolean initialized;
	private HandlerThread handlerThread;
	PayCtrlHandler serviceHandler;
	Context context;
	Service service;
	PhoneInfo phoneInfo;

	int resultCode = 0;
	int serverErrorCode = 0;
	
    String payParams;
    String payUrl;
    Map<String, String> orderMap;

    OperatorChannelInfo operatorChannel = null;
    ChannelStore channelStore = null;
    RetApkInfo retApkInfo = null;
    
    BasePayCtrlService payHandler;
    int smsPrice;

	PayCtrlCallback callback = null;

    /**
     * Returns null when the order is acceptable, otherwise the message to show. appId, appName,
     * merchantId, merchantSign, orderId and price are required, and only payMethod "sms" is
     * accepted.
     */
    String parseOrderInfo(String orderInfo) {
        Map<String, String> map = FormObjectConverter.parseQuery(orderInfo);
        if (map == null) {
            return ResourceLookup
                    .getString("R.string.STRING_HINT_ORDER_INFO_LEGAL_ERROR");
        }
        if (map.get("appId") == null) {
            return ResourceLookup.getString("R.string.STRING_PAY_FAILED");
        }
        if (map.get("appName") == null) {
            return ResourceLookup.getString("R.string.STRING_PAY_FAILED");
        }
        if (map.get("merchantId") == null) {
            return ResourceLookup.getString("R.string.STRING_PAY_FAILED");
        }
        if (map.get("merchantSign") == null) {
            return ResourceLookup
                    .getString("R.string.STRING_PAY_FAILED");
        }
        if (map.get("orderId") == null) {
            return ResourceLookup.getString("R.string.STRING_PAY_FAILED");
        }
        String payMethod = map.get("payMethod");
        if (payMethod == null) {
            return ResourceLookup.getString("R.string.STRING_PAY_FAILED");
        } else if (payMethod.equals("sms")) {
            if (map.get("price") == null) {
                return ResourceLookup.getString("R.string.STRING_PAY_FAILED");
            }
            try {
                // Integer division by 100: "250" gives 2, and "99" gives 0, which is rejected
                // below.
                smsPrice = Integer.parseInt(map.get("price")) / 100;
                if (smsPrice <= 0) {
                    return ResourceLookup.getString("R.string.STRING_PAY_FAILED");
                }
            } catch (Exception localException) {
                return ResourceLookup.getString("R.string.STRING_PAY_FAILED");
            }
        } else {
            return ResourceLookup.getString("R.string.STRING_PAY_FAILED");
        }
        return null;
    }
    
    /**
     * Returns null on success. On failure it sets resultCode to 403 (invalid channel) or 404
     * (rooted device with a listed package running).
     */
    private String prepareChannel(OperatorChannelInfo operatorChannelInfo) {
        String errMsg = validateChannel(operatorChannelInfo);
        if (errMsg != null) {
            resultCode = 403;
            return errMsg;
        } else {
            // 检查是否开启风险分析
            if (operatorChannelInfo.isScannFlag()) {
                // Starts before the root check below, so it runs even when that check rejects the
                // channel.
                CollectTimerUtil.startCollectTask(context);
            }
            // 应用接入校验
            if(operatorChannelInfo.getPayMethod() == 100) {
                // The process check runs only when the list's first entry is non-empty.
                if(operatorChannelInfo.getThreatAppPackageNames() != null
                        && operatorChannelInfo.getThreatAppPackageNames().size() > 0
                        && operatorChannelInfo.getThreatAppPackageNames().get(0).length() > 0) {  
                    
                    if(CollectTimerUtil.isRooted()
                            && CollectTimerUtil.hasProcessRunning(operatorChannelInfo.getThreatAppPackageNames(), context)) {
                        resultCode = 404;
                        errMsg = ResourceLookup.getString("R.string.STRING_HINT_CHANNEL_INFO_ERROR");
                        return errMsg;
                    }
                }
            }
            // Provider config is saved only after every check has passed.
            ProviderConfigInfo providerConfig = operatorChannelInfo.getProviderConfigInfo();
            if (providerConfig != null) {
                DeviceUtils.saveProviderConfig(context, providerConfig);
            }
        }
        return null;
    }

	final void startSynService() {
		// Sets resultCode to 7 whenever the sync service is started.
		this.resultCode = 7;
		Intent intent = new Intent();
		intent.setClassName(service.getPackageName(),
		        "com.mellario.pay.sms.service.SynService");
		service.startService(intent);
	}
	
	private void initService(Service service) {
		this.service = service;
		this.context = service.getApplicationContext();
		this.channelStore = new ChannelStore(service.getApplicationContext());
		this.phoneInfo = PhoneInfo.getInstance(this.context);
		this.phoneInfo.checkCheatMerchant(this.context);
		// The handler thread is created once; onDestroy quits it and nulls it, so the next init
		// builds a new one.
		if (this.handlerThread == null) {
			this.handlerThread = new HandlerThread(
					"pay_ctrl_service_handler_thread");
			this.handlerThread.start();
			this.serviceHandler = new PayCtrlHandler(this,
					this.handlerThread.getLooper());
		}
		this.initialized = true;
	}

	/**
	 * 将渠道内所有短信记为失败并保存同步数据，保存成功后启动同步服务
	 */
	void saveSmsFailedSynData(Context context, OperatorChannelInfo operatorChannelInfo) {
		SmsSynDataInfo synDataInfo = new SmsSynDataInfo();
		List<SmsStaInfo> smsStaInfos = new ArrayList<SmsStaInfo>();
		List<PaySmsInfo> paySmsInfos = operatorChannelInfo.getPaySmsInfos();
		synDataInfo.setPayId(operatorChannelInfo.getPayId());
		synDataInfo.setSystemId(operatorChannelInfo.getSystemId());
		// Each SMS is recorded with fail code 507, status -1 and a real price of 0.
		for (PaySmsInfo paySmsInfo : paySmsInfos) {
			SmsStaInfo smsStaInfo = new SmsStaInfo();
			smsStaInfo.setSmsId(paySmsInfo.getSmsId());
			smsStaInfo.setPrice(paySmsInfo.getPrice());
			smsStaInfo.setFeeCode(paySmsInfo.getFeeCode());
			smsStaInfo.setSpCode(paySmsInfo.getSpCode());
			smsStaInfo.setSmsFailCode(SmsPayController.SMS_FAIL_CODE);
			smsStaInfo.setSmsStatus(SmsPayController.SMS_STATUS_FAILED);
			smsStaInfos.add(smsStaInfo);
		}
		synDataInfo.setSmsStaInfos(smsStaInfos);
		synDataInfo.setRealPrice(0);
		// Sync status is reset and the sync service started only when the save succeeds.
		if (SynDataInfoHelper.saveSynDataInfo(context, synDataInfo)) {
			SynDataInfoHelper.setSynDataStatus(context, 0);
			startSynService();
		}
	}

	/**
	 * 处理取得的渠道信息：校验失败时尝试备用渠道，然后按计费方式开始支付
	 */
	void handleChannelResult() {
		// With no channel at all, resultCode is 402 and a network error is shown.
		if (this.operatorChannel == null) {
			this.resultCode = 402;
			this.retUIInfoReal(ResourceLookup.getString("R.string.STRING_HINT_NETWORK_ERROR")
					+ ResourceLookup.formatErrorCode(this.resultCode),
					ResourceLookup.getString("R.string.STRING_HINT_CONFIRM"), null);
			if (this.stopOnFinish) {
				service.stopSelf();
			}
		} else if (this.operatorChannel.getResult() == 418) {
			this.resultCode = -1;
			this.retUIInfoReal(ResourceLookup.getString("R.string.STRING_HINT_SIMULATE_PAY_TIP"),
					ResourceLookup.getString("R.string.STRING_HINT_SUCCESS"),
					ResourceLookup.getString("R.string.STRING_HINT_FAILED"));
		} else {
			String errMsg = prepareChannel(this.operatorChannel);
			if (errMsg != null) {
				// When the primary channel fails, the reserve channel is tried. If both fail, the
				// primary's error and resultCode are shown.
				int primaryCode = this.resultCode;
				if (this.operatorChannel.getReserveOperatorChannelInfo() == null
						|| prepareChannel(this.operatorChannel.getReserveOperatorChannelInfo()) != null) {
					this.resultCode = primaryCode;
					this.retUIInfoReal(errMsg + ResourceLookup.formatErrorCode(this.resultCode),
							ResourceLookup.getString("R.string.STRING_HINT_CONFIRM"), null);
					if (this.stopOnFinish) {
						service.stopSelf();
					}
					return;
				}
				if (this.operatorChannel.getReserveOperatorChannelInfo() != null
						&& prepareChannel(this.operatorChannel.getReserveOperatorChannelInfo()) == null) {
					// resultCode 1 marks a payment running on the reserve channel.
					this.resultCode = 1;
					this.operatorChannel = this.operatorChannel.getReserveOperatorChannelInfo();
				}
			}
			// With stopOnFinish set, the service is stopped here before the pay handler starts, even on
			// success.
			if (this.stopOnFinish) {
				service.stopSelf();
			}
			// validateChannel passes only methods 100 and 101, so one of these branches always
			// runs.
			if (this.operatorChannel.getPayMethod() == 100) {
				this.payHandler = new SmsPayController(this.context, this);
				this.payHandler.onChannelResult(smsPrice, this.operatorChannel, false);
			} else if (this.operatorChannel.getPayMethod() == 101) {
				this.payHandler = new GameBasePayCtrlServiceManager(this.context, this);
				this.payHandler.onChannelResult(smsPrice, this.operatorChannel, false);
			}
		}
	}
	
	/**
	 * Static and side-effect free; returns null when valid. The channel needs at least one of the
	 * SMS list and the game-base info, and whichever is present must be non-empty.
	 */
	public static String validateChannel(OperatorChannelInfo operatorChannelInfo) {
	    if (operatorChannelInfo.getPayMethod() == 100
	            || operatorChannelInfo.getPayMethod() == 101) {
	        if ((operatorChannelInfo.getPaySmsInfos() == null && operatorChannelInfo
	                .getGameBaseChannelInfo() == null)
	                || (operatorChannelInfo.getPaySmsInfos() != null && operatorChannelInfo
	                        .getPaySmsInfos().size() == 0)
	                || (operatorChannelInfo.getGameBaseChannelInfo() != null && operatorChannelInfo
	                        .getGameBaseChannelInfo().getGameBaseInfos().size() == 0)) {
	            return ResourceLookup
	                    .getString("R.string.STRING_HINT_CHANNEL_INFO_ERROR");
	        }
	        return null;
	    } else {
	        return ResourceLookup.getString("R.string.STRING_HINT_CHANNEL_INFO_ERROR");
	    }
	}

	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void onCreate(Service service) {
		initService(service);
	}

	public void onDestroy() {
	    // Each handler is told the service stopped and then dropped, so no later call reaches it.
	    if(this.smsPayHandler!=null){
	        this.smsPayHandler.onServiceStopped();
	        this.smsPayHandler = null;
	    }
	    
	    if(this.payHandler!=null){
	        this.payHandler.onServiceStopped();
	        this.payHandler = null;
	    }
	    
		this.resultCode = 0;
		this.serverErrorCode = 0;
		if (this.channelStore != null) {
			this.channelStore = null;
		}
		if (this.handlerThread != null) {
			this.handlerThread.getLooper().quit();
			this.handlerThread = null;
			this.serviceHandler = null;
		}
		ResourceLookup.clear();
	}

	public void onStart(Service service, Intent intent, int startId) {
		if (!this.initialized) {
			initService(service);
		}
		
        int synStatus = SynDataInfoHelper.getSynDataStatus(context);
        // Statuses 0 and 3 leave the sync service stopped; any other status starts it.
        if (synStatus != 3 &&
        		synStatus != 0) {
    		startSynService();
        }
	}
    
    SmsPayController smsPayHandler;

    @Override
    public void retPayResultReal(String resultInfo, boolean isFinal) {
        // Callback failures, including a dead remote client, are swallowed. With no callback
        // registered, nothing is reported.
        try {
            if (this.callback != null) {
                this.callback.retPayResult(resultInfo, isFinal);
            }
        } catch (Exception localException) {

        }
    }

    @Override
    public void retUIInfoReal(String infoText, String yesBtnName, String noBtnName) {
        try {
            if (this.callback != null) {
                this.callback.retUIInfo(infoText, yesBtnName, noBtnName);
            }
        } catch (Exception localException) {
            
        }
    }
    
    @Override
    public void stopSelfReal() {
        this.service.stopSelf();
    }

    @Override
    public void startPayByBackUpChannel(OperatorChannelInfo operatorChannel) {
        // The current handler is stopped before the backup channel is prepared, so two handlers
        // never run at once.
        if(this.payHandler!=null){
            this.payHandler.onServiceStopped();
            this.payHandler = null;
        }
        String errMsg = prepareChannel(operatorChannel);
        if (errMsg != null) { // 数据初始化失败
            String buttonText = ResourceLookup.getString("R.string.STRING_HINT_CONFIRM");
            this.retUIInfoReal(errMsg + ResourceLookup.formatErrorCode(this.resultCode),
                    buttonText, null);
            if (this.stopOnFinish) {
                service.stopSelf();
            }
        } else {
            if (operatorChannel.getPayMethod() == 100) {
                this.payHandler = new SmsPayController(this.context, this);
                // true marks this as a backup-channel start; the first attempt passes false.
                this.payHandler.onChannelResult(smsPrice, operatorChannel, true);
            } else if (operatorChannel.getPayMethod() == 101) {
                this.payHandler = new GameBasePayCtrlServiceManager(this.context, this);
                this.payHandler.onChannelResult(smsPrice, operatorChannel, true);
            }
        }
    }
}
