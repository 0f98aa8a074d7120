/*
 * Performs one result check per message for CheckResultBackgroundAPKService, always on the newest
 * queued intent. The intent is dropped when it lacks a charge id or app info, hits the five-minute
 * background limit, is closed on the server, or shouldStop gives up; otherwise it is kept. After
 * either choice the check is scheduled again in 30 seconds. A closed charge is broadcast as
 * notify_charge_result_action for showChargeResult. When the queue becomes empty the host Service
 * is stopped and the chain ends.
 */
package com.mellario.pay.plugin.v1181.third.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.pay.plugin.v1181.common.model.PhoneInfo;
import com.mellario.pay.plugin.v1181.common.util.FormObjectConverter;
import com.mellario.pay.plugin.v1181.third.helper.ParamBuilder;
import com.mellario.pay.plugin.v1181.third.model.AppInfo;
import com.mellario.pay.plugin.v1181.third.model.ChargeSession;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.PayResultInfo;

final class ResultPollHandler extends Handler {

	private CheckResultBackgroundAPKService service;

	public ResultPollHandler(CheckResultBackgroundAPKService service,
			Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		if ((this.service.intents.isEmpty())
				|| (this.service.intents.size() == 0)) {
			this.service.ctx.stopSelf();
			return;
		}

		int size = this.service.intents.size();

		Intent intent = this.service.intents.get(size - 1);
		// A null entry stops the host without being removed from the list.
		if (intent == null) {
			this.service.ctx.stopSelf();
			return;
		}

		boolean removeIntent = false;
		// Stop polling five minutes after the payment screen was closed.
		if ((this.service.inBackground)
				&& (System.currentTimeMillis() - this.service.lastCloseTime >= 300000L)) {
			// Resetting the close time gives the next queued intent its own five minutes instead
			// of dropping it at once.
			this.service.lastCloseTime = System.currentTimeMillis();
			removeIntent = true;
		} else {
			String skyChargeId = intent
					.getStringExtra("sky_charge_id_type");

			AppInfo appInfo = (AppInfo) intent
					.getSerializableExtra("app_info_type");
			if ((skyChargeId == null) || (appInfo == null)) {
				removeIntent = true;
			} else {
				String detailParams = ParamBuilder.buildSkyChargeParams(
						skyChargeId, ChargeSession.getOrderInfo(),
						PhoneInfo.getInstance(this.service.ctx.getApplicationContext())
								.toParamString());
				
				ResponseInfo detailResponse = this.service.apiClient
						.getRecordDetail(detailParams);
				
				// A reply other than 200, or a body that parses to null, counts as a failure, and
				// shouldStop decides whether to drop the intent.
				if (detailResponse.getMsgCode() != 200) {
					removeIntent = this.service.shouldStop();
				} else {

					String responseData = detailResponse
							.getResponseData();

					PayResultInfo resultObj = (PayResultInfo) FormObjectConverter
							.fromJson(responseData,
									new ResultTypeToken(this.service).getType());
					// A charge that is not yet closed leaves removeIntent false and is checked
					// again in 30 seconds.
					if (resultObj == null) {
						removeIntent = this.service.shouldStop();
					} else if (resultObj.isClosed()) {
						removeIntent = true;

						Intent notifyIntent = new Intent();
						notifyIntent.putExtra(
								"payment_history_type", resultObj);
						// Passes on the background flag that ActionReceiver set at close time, so
						// showChargeResult skips recording the pay result.
						notifyIntent
								.putExtra(
										"is_background_operate",
										intent.getBooleanExtra(
												"is_background_operate",
												false));
						notifyIntent
								.setAction("notify_charge_result_action");
						this.service.ctx.sendBroadcast(notifyIntent);
					}
				}
			}
		}
		if (removeIntent) {
			this.service.intents.remove(size - 1);

			if (this.service.intents.isEmpty()) {
				this.service.ctx.stopSelf();
				return;
			}
		}
		this.service.scheduleCheck(30000L);
	}
}
