/*
 * Polls the server in the background for the final state of submitted charges and reports each
 * result to the user. A host Service forwards its lifecycle calls here. onCreate, or the first
 * onStart, registers ActionReceiver and starts a worker thread whose ResultPollHandler checks the
 * newest queued intent every 30 seconds, and onDestroy tears both down. ActionReceiver flips
 * inBackground and lastCloseTime when the payment screen starts or closes, and it passes finished
 * results to showChargeResult, which records ChargeSession's pay result and shows a toast or a
 * notification. The intents list is the queue shared by onStart, the receiver and the poll
 * handler.
 */
package com.mellario.pay.plugin.v1181.third.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.common.util.LogTag;
import com.mellario.pay.plugin.v1181.common.util.DeviceStatus;
import com.mellario.pay.plugin.v1181.third.network.ThirdPayNetworkManager;
import com.mellario.pay.plugin.v1181.third.model.ChargeSession;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CheckResultBackgroundAPKService {

	private static LogTag logger = LogTag
			.create("[CheckResultBackgroundAPKService]");
	private BroadcastReceiver receiver;
	private boolean receiverRegistered = false;
	/**
	 * Set by ActionReceiver; it chooses a notification over a toast and enables the five-minute
	 * cutoff in ResultPollHandler.
	 */
	boolean inBackground = false;
	private volatile Looper looper;
	private volatile ResultPollHandler handler;

	private String threadName;
	private boolean started;
	/**
	 * Millisecond time at which the screen last closed; it is zero while the screen is open.
	 */
	long lastCloseTime = 0;
	/**
	 * Counts failed checks across all queued intents and is read and raised only by shouldStop.
	 */
	private int failedCheckCount = 0;

	/**
	 * The host Service, used to register the receiver, to reach the application context and for
	 * stopSelf.
	 */
	Service ctx = null;

	/**
	 * Charges to poll; ResultPollHandler always works on the last element, so the most recently
	 * started charge is checked first.
	 */
	ArrayList<Intent> intents = new ArrayList<Intent>();
	ThirdPayNetworkManager apiClient;

	public CheckResultBackgroundAPKService() {
		threadName = "CheckResultBackgroundService";
		receiver = null;
	}

	public void onCreate(Service ctx) {
		attachService(ctx);
	}
	
	/**
	 * The receiver is registered only while the flag is false, but every call creates a new
	 * HandlerThread, handler and network client; onStart calls this only while started is false.
	 */
	private void attachService(Service ctx) {
		this.ctx = ctx;

		if (!receiverRegistered) {
			receiverRegistered = true;
			receiver = new ActionReceiver(this);
			IntentFilter filter = new IntentFilter(
					"start_action");
			filter.addAction("close_action");
			filter.addAction("notify_charge_result_action");
			ctx.registerReceiver(receiver, filter);
		}

		HandlerThread thread = new HandlerThread("IntentService["
				+ threadName + "]");
		thread.start();

		this.looper = thread.getLooper();
		this.handler = new ResultPollHandler(this, looper);

		apiClient = new ThirdPayNetworkManager(ctx.getApplicationContext());
		started = true;
	}

	public void onStart(Service ctx, Intent intent, int startId) {
		if (!started) {
			attachService(ctx);
		}
		// The intent is queued before the size check, so a second charge arriving during polling
		// joins the list without posting another message, and only one poll chain runs.
		intents.add(intent);
		// The first intent starts the polling; while intents remain, the handler reschedules itself.
		if (intents.size() == 1) scheduleCheck(0);
	}

	/**
	 * Quitting the looper drops any scheduled poll, and clearing the flag lets a later
	 * attachService register the receiver again.
	 */
	public void onDestroy() {
		intents.clear();
		looper.quit();
		ctx.unregisterReceiver(receiver);
		receiverRegistered = false;
		apiClient = null;
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	// Gives up when the network is unavailable or after three failed retries.
	final boolean shouldStop() {
		// Trace: failures one to three raise the count to 3 and return false, so polling
		// continues; the fourth returns true. An unavailable network returns true without
		// counting.
		boolean result = false;
		if (!DeviceStatus.isNetworkAvailable(ctx.getApplicationContext()))
			result = true;
		else if (failedCheckCount >= 3)
			result = true;
		else
			failedCheckCount++;
		return result;
	}

	/**
	 * Posts an empty message; ResultPollHandler ignores its contents, so only the delay matters.
	 * attachService must have created the handler first.
	 */
	final void scheduleCheck(long timeInMs) {
		Message msg = handler.obtainMessage();
		handler.sendMessageDelayed(msg, timeInMs);
	}

	public void showChargeResult(Context context, Intent intent) {
		// An intent without a PayResultInfo under payment_history_type produces no message and no
		// result.
		PayResultInfo resultInfo = (PayResultInfo) intent
				.getSerializableExtra("payment_history_type");
		if (resultInfo != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
			String tickResult = "";
			tickResult += "您于";

			tickResult += format.format(resultInfo.getCreateTime());
			tickResult += "使用";
			tickResult += resultInfo.getPayType();
			tickResult += "充值。";
			tickResult += resultInfo.getStatus();
			// Only status code 4 with a nonzero real amount appends the amount, divided by 100:
			// 1250 becomes 12.5.
			if (resultInfo.getStatusCode() == 4) {
				if (resultInfo.getRealAmount() != 0) {
					tickResult += (resultInfo.getRealAmount() / 100f);
					tickResult += "元";
				}

			}
			// Charges whose screen had closed before the result arrived carry
			// is_background_operate, so they leave ChargeSession's pay result unchanged.
			if(!intent.getBooleanExtra("is_background_operate", false)) {
				StringBuilder buffer = new StringBuilder();
				buffer.append("msg_code").append("=")
				.append(100).append("&");
				// Success reports status 203 with the real amount as pay_price; failure reports
				// 204 with a pay_price of 0. Both carry the sky charge id.
				if(resultInfo.isSuccess()) {
					buffer.append("3rdpay_status").append("=")
					.append(203).append("&")
					.append("pay_price").append("=")
					.append(resultInfo.getRealAmount()).append("&")
					.append("skyChargeId").append("=")
					.append(resultInfo.getSkyChargeId());
				} else {
					buffer.append("3rdpay_status").append("=")
					.append(204).append("&")
					.append("pay_price").append("=")
					.append(0).append("&")
					.append("skyChargeId").append("=")
					.append(resultInfo.getSkyChargeId());
				}
				ChargeSession.setPayResult(buffer.toString());
			}
			
			// In the background the result becomes an auto-cancelling notification with an empty
			// content intent; in the foreground it becomes a long toast.
			if (this.inBackground) {
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, new Intent(),
						PendingIntent.FLAG_UPDATE_CURRENT);
				int icon = ResourceLookup
						.getResourceId("R.drawable.sm_icon");
				Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker("有新的充值结果")
						.setWhen(System.currentTimeMillis()).setContentTitle("充值结果").setContentText(tickResult)
						.setContentIntent(contentIntent).build();
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				final NotificationManager nm = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(
						(int) System.currentTimeMillis() / 100 % 100,
						notification);

			} else {
				Toast.makeText(context, tickResult, Toast.LENGTH_LONG).show();
			}

		}
	}
}
