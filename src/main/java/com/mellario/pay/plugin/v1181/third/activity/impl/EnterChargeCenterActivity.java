package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.common.util.FormObjectConverter;
import com.mellario.pay.plugin.v1181.common.util.LogTag;
import com.mellario.pay.plugin.v1181.third.activity.base.BaseFunsDelegate;
import com.mellario.pay.plugin.v1181.third.model.ActivityCallback;
import com.mellario.pay.plugin.v1181.third.model.AppInfo;
import com.mellario.pay.plugin.v1181.third.model.ChargeSession;
import com.mellario.pay.plugin.v1181.third.service.RequestService;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.sms.RetApkInfo;
import com.mellario.payment.android.model.third.CardInfoMenu;
import com.mellario.payment.android.model.third.MainMenu;

/**
 * 充值中心入口。保存订单信息，请求主菜单（或指定卡类型的卡信息菜单），再进入对应的界面。
 */
public final class EnterChargeCenterActivity {
	/**
	 * 本地日志记录。
	 */
	private static LogTag LOG = LogTag.create("[EnterChargeCenterActivity]");

	/**
	 * 充值中心请求结果的广播动作。
	 */
	private static final String ACTION = "chargeCenterAction";

	/**
	 * 当前的充值中心，供静态的dismissWaitDialog使用。
	 */
	private static EnterChargeCenterActivity current = null;

	// 界面容器
	BaseFunsDelegate dialogHost = null;

	// 广播接收器，用于从服务器端获取信息
	BroadcastReceiver resultReceiver = null;

	// 插件更新信息，为null时不更新
	RetApkInfo retApkInfo = null;

	// 插件下载进度与结果的处理
	Handler handler = null;

	// 显示更新进度的文字
	TextView progressView = null;

	// 交互连接服务
	private RequestService service = null;

	// 已发出的请求类型：1000 主菜单，2001 卡信息菜单
	private int requestType = 1000;

	/**
	 * 读取订单信息，保存AppInfo，然后打开充值页面。
	 * @param data EnterChargeAPKCenter传入的订单数据，"MAINACTIVITY"为界面容器
	 */
	public final void init(Bundle data) {
		current = this;
		dialogHost = (BaseFunsDelegate) data.getSerializable("MAINACTIVITY");

		AppInfo appInfo = new AppInfo();
		appInfo.setMerchantId(data.getString("merchantId_tag"));
		appInfo.setMerchantSign(data.getString("merchantSign_tag"));
		appInfo.setSkyId(data.getString("sky_id_tag"));
		appInfo.setOrderId(data.getString("orderId_tag"));
		appInfo.setProductName(data.getString("productName_tag"));
		appInfo.setAppId(data.getString("appId_tag"));
		appInfo.setAppHint(data.getString("appHint_tag"));
		appInfo.setToken(data.getString("token_tag"));
		appInfo.setNotifyAddress(data.getString("notify_address_tag"));
		appInfo.setPortalId(data.getString("protal_id_tag"));
		appInfo.setPrice(data.getString("price_tag"));
		ChargeSession.setAppInfo(appInfo);

		openChargePage();
	}

	/**
	 * 注册接收器，显示等待对话框，并请求主菜单；订单指定了卡类型时请求该卡的信息菜单。
	 */
	final void openChargePage() {
		resultReceiver = new ResponseReceiver(this);
		dialogHost.activity.registerReceiver(resultReceiver, new IntentFilter(ACTION));
		dialogHost.showWaitDialog(ResourceLookup.getString("R.string.GET_DATA_WAITING_HINT"), true,
				new FinishOnCancelListener(this), new UnregisterOnDismissListener(this));

		requestType = (ChargeSession.getCardTypeIndex() != 0) ? 2001 : 1000;
		Intent intent = new Intent();
		intent.putExtra("action_tag", ACTION);
		intent.putExtra("request_type_tag", requestType);
		service = new RequestService(dialogHost.activity.getApplicationContext(), "[EnterChargeCenterActivity]");
		service.enqueue(intent);
	}

	/**
	 * 处理主菜单或卡信息菜单请求的返回结果。
	 * @return 是否处理成功
	 */
	static boolean handleResponse(EnterChargeCenterActivity activity, ResponseInfo info) {
		String title = ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE");
		if (info.getMsgCode() != 200) {
			String message = ResourceLookup.getString("R.string.STRING_HINT_SERVER_RET_ERROR");
			if (info.getMsgTip() != null) {
				message = info.getMsgTip();
			}
			if (info.getMsgCode() == 401) {
				activity.dialogHost.showExitDialog(title, message);
			} else {
				activity.dialogHost.showErrorDialog(title, message, new ChargeCenterFinishOnDismissListener(activity));
			}
			return false;
		}
		if (activity.requestType == 1000) {
			MainMenu mainMenu = (MainMenu) FormObjectConverter.fromJson(info.getResponseData(),
					new MainMenuTypeToken(activity).getType());
			if (mainMenu == null || mainMenu.getGridList() == null) {
				activity.dialogHost.showErrorDialog(title, ResourceLookup.getString("R.string.GET_DATA_TIMROUT_HINT"),
						new ChargeCenterFinishOnDismissListener(activity));
				return false;
			}
			activity.dialogHost.closeDialog();
			ChargeSession.setMainMenu(mainMenu);
			new MainMenuActivity(activity.dialogHost).onCreate(null);
		} else {
			CardInfoMenu cardInfoMenu = (CardInfoMenu) FormObjectConverter.fromJson(info.getResponseData(),
					new CardInfoMenuTypeToken(activity).getType());
			if (cardInfoMenu == null || cardInfoMenu.getCardInfo() == null || cardInfoMenu.getConstraints() == null) {
				activity.dialogHost.showErrorDialog(title, ResourceLookup.getString("R.string.GET_DATA_TIMROUT_HINT"),
						new ChargeCenterFinishOnDismissListener(activity));
				return false;
			}
			activity.dialogHost.closeDialog();
			ChargeSession.setCardInfoMenu(cardInfoMenu);
			// 根据卡类型进入不同的输入界面
			int cardIndex = cardInfoMenu.getCardInfo().getCardIndex();
			if (cardIndex != 58 && cardIndex != 200) {
				new InputCardInfoPresenter(activity.dialogHost).onCreate(null);
			} else {
				new BankCardInputActivity(activity.dialogHost).onCreate(null);
			}
		}
		return true;
	}

	static void clearReceiver(EnterChargeCenterActivity activity) {
		activity.resultReceiver = null;
	}

	/**
	 * 关闭当前充值中心的等待对话框。
	 */
	static void dismissWaitDialog() {
		if (current != null) {
			current.dialogHost.closeDialog();
		}
	}

	/**
	 * 返回键交给当前界面处理；还没有界面时关闭充值中心。
	 */
	public final boolean handleKeyDown(int keyCode, KeyEvent event) {
		ActivityCallback callback = ChargeSession.getCallback();
		if (callback != null) {
			return callback.onKeyDown(keyCode, event);
		}
		dialogHost.activity.finish();
		return true;
	}

	/**
	 * 充值中心退出时，关闭当前界面并注销接收器。
	 */
	public final void release() {
		ActivityCallback callback = ChargeSession.getCallback();
		if (callback != null) {
			callback.onClose();
			// 下一次进入充值中心时，不再把按键交给这次的界面
			ChargeSession.setCallback(null);
		}
		if (resultReceiver != null) {
			dialogHost.activity.unregisterReceiver(resultReceiver);
			resultReceiver = null;
		}
		if (current == this) {
			current = null;
		}
	}
}
