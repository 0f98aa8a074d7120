/*
 * Sends payment API requests off the main thread and answers each one by broadcast. A caller
 * enqueues an Intent carrying request_type_tag, action_tag and extras specific to the request.
 * enqueue starts a HandlerThread with a RequestHandler and a ThirdPayNetworkManager only when none
 * is running, and RequestHandler passes each intent back to handleRequest, then stops the thread
 * once pendingCount returns to zero. Every reply is a new Intent whose action is the caller's tag
 * and whose response_info_type extra holds the server's ResponseInfo. Each request combines
 * ChargeSession's order info with the device's PhoneInfo parameters, so the session must be filled
 * before requests are sent.
 */
package com.mellario.pay.plugin.v1181.third.service;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.mellario.pay.plugin.v1181.common.model.PhoneInfo;
import com.mellario.pay.plugin.v1181.common.util.LogTag;
import com.mellario.pay.plugin.v1181.third.network.ThirdPayNetworkManager;
import com.mellario.pay.plugin.v1181.third.helper.ParamBuilder;
import com.mellario.pay.plugin.v1181.third.model.ChargeSession;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.CardOrder;
import com.mellario.payment.android.model.third.Confirm;
import com.mellario.payment.android.model.third.Grid;

public final class RequestService {
	private static LogTag logger = LogTag.create("[OpensocialNetService]");
	private volatile Looper looper;
	private volatile RequestHandler handler;
	/**
	 * Requests queued but not finished; it changes only under this object's lock, in enqueue and
	 * in RequestHandler.
	 */
	volatile int pendingCount;
	private ThirdPayNetworkManager apiClient;
	private Context context;
	/**
	 * Reply action of the request being handled; it is overwritten for each request, and requests
	 * run one at a time on the single worker thread.
	 */
	private String actionTag = null;

	private String threadName;

	public RequestService(Context context, String threadName) {
		this.context = context;
		this.threadName = threadName;
	}

	/**
	 * Quits the worker looper and drops the client; the next enqueue sees pendingCount 0 and
	 * builds new ones.
	 */
	public final void shutdown() {
		looper.quit();
		this.apiClient = null;
	}

	// Runs the request on the worker thread and broadcasts the response to the action tag.
	protected final void handleRequest(Intent intent) {
		this.actionTag = intent.getStringExtra("action_tag");
		// A missing type defaults to 0, which matches no case, so no request is made and no reply
		// is broadcast.
		int reqType = intent.getIntExtra("request_type_tag", 0);
		switch (reqType) {
		case 1000:
			Intent reqList = new Intent();
			String reqListParams = ParamBuilder.appendParam(ChargeSession
					.getOrderInfo(),
					PhoneInfo.getInstance(context).toParamString());
			reqList.putExtra("response_info_type",
					apiClient.getIndex(reqListParams));
			reqList.setAction(this.actionTag);
			context.sendBroadcast(reqList);

			break;

		case 1001:

			Intent reqGrid = new Intent();

			Grid grid = (Grid) intent
					.getSerializableExtra("grid_type");
			String reqGridParams = ParamBuilder
					.buildFunParams(grid.getGridType(), grid.getData(),
							ChargeSession.getOrderInfo(),
							PhoneInfo.getInstance(context).toParamString());

			ResponseInfo responseInfo = apiClient.getCard(reqGridParams);

			// Besides the response, the reply carries the grid's data and type.
			reqGrid.putExtra("grid_data_tag", grid.getData());
			reqGrid.putExtra("grid_type_tag", grid.getGridType());
			reqGrid.putExtra("response_info_type", responseInfo);
			reqGrid.setAction(this.actionTag);
			context.sendBroadcast(reqGrid);
			break;
		case 1002:
			Intent reqDeal = new Intent();
			CardOrder cardOrder = (CardOrder) intent
					.getSerializableExtra("card_order_type");

			// Builds the same parameters as request 2002 but calls commit instead of check.
			String orderCardParams = ParamBuilder.buildCardOrderParams(
					cardOrder, ChargeSession.getOrderInfo(), PhoneInfo
							.getInstance(context).toParamString());

			reqDeal.putExtra("response_info_type",
					apiClient.commit(orderCardParams));
			reqDeal.setAction(this.actionTag);
			context.sendBroadcast(reqDeal);
			break;
		case 1003:
			Intent reqDetail = new Intent();
			String skyChargeId = intent.getStringExtra("sky_charge_id_type");
			String detailParams = ParamBuilder.buildSkyChargeParams(skyChargeId,
					ChargeSession.getOrderInfo(), PhoneInfo.getInstance(
							context).toParamString());
			reqDetail.putExtra("response_info_type",
					apiClient.getRecordDetail(detailParams));
			reqDetail.setAction(this.actionTag);

			context.sendBroadcast(reqDetail);
			break;

		case 1004:
			// Start index and page size reach the builder as strings: a start of 20 with 10 per
			// page gives "20" and "10", and missing extras give "0".
			String index = intent.getIntExtra("start_index_tag", 0)
					+ "";

			String page = intent.getIntExtra("items_perpage_tag", 0)
					+ "";

			Intent reqHistory = new Intent();

			String recordListParams = ParamBuilder.buildQueryParams(
					intent.getIntExtra("days_tag", 0), index, page,
					ChargeSession.getOrderInfo(), PhoneInfo.getInstance(
							context).toParamString());

			reqHistory
					.putExtra("response_info_type",
							apiClient.getRecordList(recordListParams));
			reqHistory.setAction(this.actionTag);

			context.sendBroadcast(reqHistory);
			break;

		case 2001:
			Intent cardMenuReply = new Intent();
			// Uses the fixed function type 6 and the card type index stored in ChargeSession, not
			// values taken from the intent.
			String cardMenuParams = ParamBuilder.buildFunParams(
					6, ChargeSession.getCardTypeIndex(),
					ChargeSession.getOrderInfo(), PhoneInfo.getInstance(
							context).toParamString());
			cardMenuReply.putExtra("response_info_type",
					apiClient.getCard(cardMenuParams));
			cardMenuReply.setAction(this.actionTag);
			context.sendBroadcast(cardMenuReply);
			break;

		case 2002:

			Intent reqValidateCard = new Intent();

			CardOrder orderCard = (CardOrder) intent
					.getSerializableExtra("card_order_type");

			String reqOrderParams = ParamBuilder.buildCardOrderParams(
					orderCard, ChargeSession.getOrderInfo(), PhoneInfo
							.getInstance(context).toParamString());

			reqValidateCard.putExtra("response_info_type",
					apiClient.check(reqOrderParams));
			reqValidateCard.setAction(this.actionTag);
			context.sendBroadcast(reqValidateCard);
			break;

		case 2003:
			Intent reqConfirm = new Intent();
			Confirm confirm = (Confirm) intent
					.getSerializableExtra("card_confirm_type");
			String confirmParams = ParamBuilder.buildConfirmParams(confirm,
					ChargeSession.getOrderInfo(), PhoneInfo
							.getInstance(context).toParamString());
			reqConfirm.putExtra("response_info_type",
					apiClient.confirm(confirmParams));
			reqConfirm.setAction(this.actionTag);
			context.sendBroadcast(reqConfirm);
			break;

		default:
			break;
		}
	}

	/**
	 * The first request of a burst, when pendingCount is 0, starts a new thread, and later ones
	 * reuse it. For example, three quick calls share one thread, and the third completion quits
	 * it. It always returns 0.
	 */
	public final synchronized int enqueue(Intent requestIntent) {
		if (pendingCount == 0) {
			HandlerThread thread = new HandlerThread("IntentService["
					+ threadName + "]");
			thread.start();

			this.looper = thread.getLooper();
			this.handler = new RequestHandler(this, looper);
			this.apiClient = new ThirdPayNetworkManager(this.context);
		}
		pendingCount++;

		Message msg = handler.obtainMessage();
		msg.obj = requestIntent;
		handler.sendMessage(msg);
		return 0;
	}

}
