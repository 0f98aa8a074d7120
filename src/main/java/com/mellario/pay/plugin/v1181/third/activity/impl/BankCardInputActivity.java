package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.Vibrator;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellario.pay.plugin.v1181.third.model.AppInfo;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.CardInfoMenu;
import com.mellario.payment.android.model.third.CardResult;
import com.mellario.payment.android.model.third.Grid;
import com.mellario.payment.android.model.third.HelpInfo;
import com.mellario.payment.android.model.third.PayResultInfo;
import com.mellario.payment.android.model.third.ValidateResult;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.common.util.FileCache;
import com.mellario.pay.plugin.v1181.common.util.FormObjectConverter;
import com.mellario.pay.plugin.v1181.common.util.LogTag;
import com.mellario.pay.plugin.v1181.sms.aidl.SmsService;
import com.mellario.pay.plugin.v1181.sms.aidl.SmsServiceCallbackStub;
import com.mellario.pay.plugin.v1181.sms.helper.SmsPayRuleHelper;
import com.mellario.pay.plugin.v1181.third.activity.base.BaseFunsDelegate;
import com.mellario.pay.plugin.v1181.third.helper.DialogFactory;
import com.mellario.pay.plugin.v1181.third.helper.ResultDialog;
import com.mellario.pay.plugin.v1181.third.model.ActivityCallback;
import com.mellario.pay.plugin.v1181.third.model.ChargeSession;
import com.mellario.pay.plugin.v1181.third.service.RequestService;

import java.net.URLEncoder;

/**
 * Screen for entering bank card details and confirming a card payment, run inside the host
 * activity given to the constructor. Each server answer arrives through a broadcast receiver
 * registered per request, and the matching static handle method updates the layout. Every handler
 * returns false when it only showed an error popup, and true once it acted on a parsed answer.
 */
public final class BankCardInputActivity extends ActivityCallback {
	private static LogTag LOG = LogTag.create("[InputBankCardInfoActivity]");

	ResultDialog dialog = null;
	private TextView backButton = null;
	ImageView cardImage = null;
	private Button confirmButton = null;
	private Button continueButton = null;
	private Button bindContinueButton = null;
	private BankCardImageLoadTask imageTask = null;
	FileCache imageCache = null;
	String cardImageUrl = null;

	EditText cardNumberInput = null;
	EditText nameInput = null;
	EditText idNumberInput = null;
	EditText areaInput = null;
	EditText phoneInput = null;
	EditText confirmInput = null;
	
	View bankCardView;
	Vibrator vibrator ;
	/**
	 * 1 by default and 2 when the card index is 200. Mode 2 also checks the area field, and mode 1
	 * hides the ll_khdq row after the card number passes validation.
	 */
	int cardMode = 1;
	HelpInfo helpInfo;
	
	private TextView titleHint = null;
	private TextView bottomHint = null;
	private TextView bindHint = null;
	private TextView bindBottomHint = null;
	TextView confirmHint = null;
	TextView tipHint = null;
	Intent intent = null;
	BroadcastReceiver resultReceiver = null;
	CardInfoMenu cardInfoMenu = null;

	/**
	 * Amount in yuan (the text shown next to it ends in 元). It stays 0 until a fixed price or a
	 * grid item sets it, and 0 with amount items present fails the input checks.
	 */
	double amount = 0;
	BaseFunsDelegate host = null;
	RequestService payService = null;
	private GridView amountGrid = null;
	private AmountGridAdapter amountAdapter = null;
	private AppInfo appInfo = null;

	SmsService smsService = null;
	Integer bindLock = 0;
	String[] monitorNums = null;
	String smsCode = null;

	public BankCardInputActivity(BaseFunsDelegate host) {
		this.host = host;
	}

	/**
	 * Only drops the reference without unregistering, so onClose will not try to unregister this
	 * receiver a second time.
	 */
	static void clearResultReceiver(BankCardInputActivity owner) {
		owner.resultReceiver = null;
	}

	static void requestMainInfo(BankCardInputActivity owner, Grid grid) {
		// The receiver is registered before the request is sent so the reply broadcast for this
		// action cannot arrive unheard.
		owner.registerResultReceiver("mainInfoAction");
		owner.intent = new Intent();
		owner.intent.putExtra("grid_type", grid);
		owner.intent.putExtra("action_tag", "mainInfoAction");
		owner.intent.putExtra("request_type_tag", 1001);
		owner.payService.enqueue(owner.intent);
	}

	// handles the server answer to the card info submission
	static boolean handleSubmitResult(BankCardInputActivity owner, ResponseInfo info) {
		boolean handled;
		if (info.getMsgCode() != 200) {
			String message = ResourceLookup.getString("R.string.STRING_HINT_SERVER_RET_ERROR");
			if (info.getMsgTip() != null) {
				message = info.getMsgTip();
			}
			if (info.getMsgCode() == 401) {
				owner.host.showExitDialog(ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), message);
			} else {
				owner.host.showPopupWindow(owner.bankCardView, ResourceLookup.getResourceId("R.drawable.sm_fail"),
						ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), message);
			}
			handled = false;
		} else {
			CardResult result = (CardResult) FormObjectConverter.fromJson(info.getResponseData(),
					new CardResultTypeToken(owner).getType());
			if (result == null) {
				owner.host.showPopupWindow(owner.bankCardView, ResourceLookup.getResourceId("R.drawable.sm_fail"),
						ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"),
						ResourceLookup.getString("R.string.GET_DATA_TIMROUT_HINT"));
				handled = false;
			} else {
				// The pay result is stored before any branching, so it is set even when the screen
				// then asks for re-input. Status 201 carries the charge id; 202 carries id 0.
				ChargeSession.setPayResult(!result.isNeedReInput()
						? "msg_code=100&3rdpay_status=" + "201&pay_price=0&skyChargeId=" + result.getSkyChargeId()
						: "msg_code=100&3rdpay_status=" + "202&pay_price=0&skyChargeId=0");
				ChargeSession.setCardResult(result);
				owner.host.closeDialog();
				// && binds tighter than ||. The error branch runs for re-input with certificate
				// re-input and no certificate tip, or for any re-input whose fail code is not
				// "136032".
				if (result.isNeedReInput() && result.isCertNoReInput() && result.getCertNoTip() == null
						|| result.isNeedReInput() && !result.getFailCode().equals("136032")) {
					if (result.getCertNoTip() != null) {
						owner.tipHint.setTextColor(Color.RED);
						owner.tipHint.setText(Html.fromHtml(result.getCertNoTip()));
					} else if (result.getTip() != null) {
						owner.tipHint.setTextColor(Color.RED);
						owner.tipHint.setText(Html.fromHtml(result.getTip()));
					}
					owner.host.showPopupWindow(owner.bankCardView, ResourceLookup.getResourceId("R.drawable.sm_fail"),
							ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), result.getTip());
				} else {
					if (result.getCertNoTip() != null) {
						owner.tipHint.setTextColor(Color.parseColor("#FF5B6E7C"));
						owner.tipHint.setText(Html.fromHtml(result.getCertNoTip()));
					} else if (result.getTip() != null) {
						owner.tipHint.setTextColor(Color.parseColor("#FF5B6E7C"));
						owner.tipHint.setText(Html.fromHtml(result.getTip()));
					}
					// Only mode 1 moves to the confirmation step. The card info and amount
					// selection are hidden and the confirm block is shown with the scale
					// animation.
					if (owner.cardMode == 1 && result.isCertNoReInput()) {
						// switch to the confirmation step
						if (!owner.cardInfoMenu.isHasBind()) {
							ScrollView infoView = (ScrollView) owner.host.activity.findViewById(ResourceLookup
									.getResourceId("R.id.bank_card_info_ll"));
							if (infoView.getVisibility() == View.VISIBLE) {
								infoView.setVisibility(View.GONE);
							}
						} else {
							LinearLayout bindInfo = (LinearLayout) owner.host.activity.findViewById(ResourceLookup
									.getResourceId("R.id.bank_card_bind_info_ll"));
							if (bindInfo.getVisibility() == View.VISIBLE) {
								bindInfo.setVisibility(View.GONE);
							}
						}
						// With an amount of at least 1 the fixed amount line replaces the grid.
						// The text is written only when the line was hidden, so it is not reset on
						// repeat.
						if (owner.amount >= 1) {
							LinearLayout amountSelect = (LinearLayout) owner.host.activity.findViewById(ResourceLookup
									.getResourceId("R.id.amount_select_ll"));
							if (amountSelect.getVisibility() == View.VISIBLE) {
								amountSelect.setVisibility(View.GONE);
							}
							LinearLayout amountHint = (LinearLayout) owner.host.activity.findViewById(ResourceLookup
									.getResourceId("R.id.amount_hint_ll"));
							if (amountHint.getVisibility() == View.GONE) {
								amountHint.setVisibility(View.VISIBLE);
								((TextView) owner.host.activity.findViewById(ResourceLookup
										.getResourceId("R.id.amount_hint_tv"))).setText(owner.amount + " " + "元");
							}
						}
						LinearLayout confirmLayout = (LinearLayout) owner.host.activity.findViewById(ResourceLookup
								.getResourceId("R.id.bank_confirm_ll"));
						confirmLayout.startAnimation(AnimationUtils.loadAnimation(owner.host.activity,
								ResourceLookup.getResourceId("R.anim.sm_bank_info_scale")));
						confirmLayout.setVisibility(View.VISIBLE);
					} else if (!result.isCertNoReInput() || result.getFailCode().equals("0")) {
						owner.showResult();
					}
				}
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Replaces the resultReceiver field and opens a non-cancelable wait dialog whose dismiss
	 * listener is tied to this screen. Always returns true.
	 */
	private boolean registerResultReceiver(String action) {
		resultReceiver = new PayActionReceiver(this);
		IntentFilter filter = new IntentFilter(action);
		host.activity.registerReceiver(resultReceiver, filter);
		host.showWaitDialog(ResourceLookup.getString("R.string.GET_DATA_WAITING_HINT"), false,
				null, new DismissUnregisterListener(this));
		return true;
	}

	/**
	 * Cache files are named by the URL-encoded image URL, so a URL with slashes maps to one flat
	 * file under the cache base dir. A cached file that fails to decode is deleted so the next
	 * start downloads it again. A null URL gives null.
	 */
	final Bitmap loadCachedBitmap(String imgUrl) {
		String codedImgUrl = imgUrl != null ? URLEncoder.encode(imgUrl) : null;
		Bitmap bitmap = null;
		if (codedImgUrl != null) {
			if (imageCache.exists("Android/data/com.mellario.pay/res/" + codedImgUrl)) {
				bitmap = ResourceLookup.loadBitmap(imageCache, "Android/data/com.mellario.pay/res/",
						codedImgUrl, false);
				if (bitmap == null) {
					imageCache.getFile("Android/data/com.mellario.pay/res/" + codedImgUrl).delete();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Shows the final dialog for the card result stored in ChargeSession, so setCardResult must
	 * have run first. On failure the dialog offers re-input. On success the broadcast and the
	 * background service start right away, and dismissing the dialog finishes the screen.
	 */
	final void showResult() {
		host.closeDialog();
		final CardResult result = ChargeSession.getCardResult();
		if (result.isNeedReInput()) {
			dialog = (ResultDialog) DialogFactory.createSubmitFailedDialog(
					host.activity,
					ResourceLookup.getString("R.string.SUBMIT_FAILED"),
					"失败原因：" + result.getTip() + "\n " + "如有疑问，请致电支付客服专线：000-00000000",
					new BankCardHelpClickListener(this), new ReInputClickListener(this));
		} else {
			dialog = (ResultDialog) DialogFactory.createSubmitSuccessDialog(
					host.activity,
					ResourceLookup.getString("R.string.SUBMIT_SUCCESS"),
					result.getTip(), new BankCardCheckResultClickListener(this),
					new ReInputClickListener(this));
			dialog.setOnDismissListener(new DismissFinishListener(this));
			intent = new Intent();
			intent.setAction("start_action");
			host.activity.sendBroadcast(intent);
			intent = new Intent();
			intent.putExtra("app_info_type", ChargeSession.getAppInfo());
			intent.putExtra("sky_charge_id_type", ChargeSession.getCardResult().getSkyChargeId());
			intent.setClassName(host.activity.getPackageName(), "com.mellario.pay.third.service.CheckResultBackgroundService");
			host.activity.startService(intent);
		}
	}

	// handles the server answer to the payment result query
	static boolean handlePayResult(BankCardInputActivity owner, ResponseInfo info) {
		boolean handled;
		if (info.getMsgCode() != 200) {
			String message = ResourceLookup.getString("R.string.STRING_HINT_SERVER_RET_ERROR");
			if (info.getMsgTip() != null) {
				message = info.getMsgTip();
			}
			if (info.getMsgCode() == 401) {
				owner.host.showExitDialog(ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), message);
			} else {
				owner.host.showPopupWindow(owner.dialog.getContentView(), ResourceLookup.getResourceId("R.drawable.sm_fail"),
						ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), message);
			}
			handled = false;
		} else {
			String title = ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE");
			String message = ResourceLookup.getString("R.string.GET_DATA_TIMROUT_HINT");
			PayResultInfo payResult = (PayResultInfo) FormObjectConverter.fromJson(info.getResponseData(),
					new PayResultInfoToken(owner).getType());
			if (payResult == null) {
				owner.host.showPopupWindow(owner.dialog.getContentView(), ResourceLookup.getResourceId("R.drawable.sm_fail"),
						ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"),
						ResourceLookup.getString("R.string.GET_DATA_TIMROUT_HINT"));
				handled = false;
			} else {
				boolean succeeded;
				if (payResult != null) {
					title = payResult.getStatus();
					if (payResult.isSuccess()) {
						ChargeSession.setPayResult("msg_code=100&3rdpay_status=203&pay_price="
								+ payResult.getRealAmount() + "&skyChargeId=" + payResult.getSkyChargeId());
						// Real amount is in hundredths of a yuan: 1500 becomes 15.0 元.
						message = "指易付提醒您：本次已成功充值 " + payResult.getRealAmount() / 100.0F + "元";
						succeeded = true;
					} else {
						message = payResult.getRemark() != null && payResult.getRemark().length() != 0
								? "指易付提醒您：" + payResult.getRemark()
								: "指易付提醒您：" + title;
						// Only status code 5 overwrites the stored pay result, with status 204;
						// other failures keep the earlier value.
						if (payResult.getStatusCode() == 5) {
							ChargeSession.setPayResult("msg_code=100&3rdpay_status=204&pay_price=0&skyChargeId="
									+ payResult.getSkyChargeId());
						}
						succeeded = false;
					}
				} else {
					succeeded = false;
				}
				// Success gets the success icon, status code 1 the warning icon, and every other
				// failure the fail icon.
				int icon = succeeded ? ResourceLookup.getResourceId("R.drawable.sm_succes")
						: payResult.getStatusCode() == 1
						? ResourceLookup.getResourceId("R.drawable.sm_warning")
						: ResourceLookup.getResourceId("R.drawable.sm_fail");
				owner.host.showPopupWindow(owner.dialog.getContentView(), icon, title, message);
				handled = true;
			}
		}
		return handled;
	}

	static boolean registerReceiverFor(BankCardInputActivity owner, String action) {
		return owner.registerResultReceiver(action);
	}

	/**
	 * onClose runs first so receivers, the SMS binding and the keyboard are released before the
	 * main menu replaces this screen or the activity finishes. The main menu is shown only while
	 * the session status is 0 and a main menu exists.
	 */
	final void handleBack() {
		onClose();
		if (ChargeSession.getCardTypeIndex() == 0
				&& ChargeSession.getMainMenu() != null) {
			new MainMenuActivity(host).onCreate(null);
		} else {
			host.activity.finish();
		}
	}

	// handles the server answer to the help request
	static boolean handleHelpInfo(BankCardInputActivity owner, ResponseInfo info) {
		boolean handled;
		if (info.getMsgCode() != 200) {
			String message = ResourceLookup.getString("R.string.STRING_HINT_SERVER_RET_ERROR");
			if (info.getMsgTip() != null) {
				message = info.getMsgTip();
			}
			if (info.getMsgCode() == 401) {
				owner.host.showExitDialog(ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), message);
			} else {
				owner.host.showPopupWindow(owner.bankCardView, ResourceLookup.getResourceId("R.drawable.sm_fail"),
						ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), message);
			}
			handled = false;
		} else {
			owner.helpInfo = (HelpInfo) FormObjectConverter.fromJson(info.getResponseData(),
					new HelpInfoTypeToken(owner).getType());
			// Help opens only when the parsed info has both a title and data; anything less is
			// treated like a failed read.
			if (owner.helpInfo != null && owner.helpInfo.getTitle() != null && owner.helpInfo.getData() != null) {
				owner.host.closeDialog();
				ChargeSession.setHelpInfo(owner.helpInfo);
				Intent helpIntent = new Intent();
				helpIntent.setClassName(owner.host.activity.getPackageName(), "com.mellario.pay.third.activity.impl.HelpActivity");
				owner.host.activity.startActivity(helpIntent);
				handled = true;
			} else {
				owner.host.showPopupWindow(owner.dialog.getContentView(), ResourceLookup.getResourceId("R.drawable.sm_fail"),
						ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"),
						ResourceLookup.getString("R.string.GET_DATA_TIMROUT_HINT"));
				handled = false;
			}
		}
		return handled;
	}

	// checksum test of an 18 digit resident ID number
	static boolean validateIdCard(String idCard) {
		int length = idCard.length();
		int val = 0;
		int sum = 0;
		int checkValue = 0;
		// Seventeen weights, one per leading character, so the input must not be longer than 18.
		int[] weightArray = { 0x07, 0x09, 0x0a, 0x05, 0x08, 0x04, 0x02, 0x01, 0x06,
				0x03, 0x07, 0x09, 0x0a, 0x05, 0x08, 0x04, 0x02 };

		for (int i = 0; i < length; i++) {
			if ('0' <= idCard.charAt(i) && idCard.charAt(i) <= '9') {
				val = idCard.charAt(i) - '0';
			} else if ('a' <= idCard.charAt(i) && idCard.charAt(i) <= 'f') {
				// Hex letters count as 10 to 15, so 'a' and 'A' both weigh in as 10.
				val = idCard.charAt(i) - 'a' + 0x0a;
			} else if ('A' <= idCard.charAt(i) && idCard.charAt(i) <= 'F') {
				val = idCard.charAt(i) - 'A' + 0x0a;
			} else if ('X' == idCard.charAt(i)) {
				val = 0x0a;
			}

			if (i <= length - 2) {
				val *= weightArray[i];
				sum += val;
			} else {
				// The last character is not weighted but kept as the check value for the table
				// below.
				checkValue = val;
			}
		}

		sum = sum % 11;
		// The 'X' case reads index 17 directly, so the caller only sends 18-character input here.
		// Lower-case 'x' is not accepted.
		boolean passed = (0 == sum && 1 == checkValue) || (1 == sum && 0 == checkValue)
				|| (2 == sum && 'X' == idCard.charAt(17)) || (3 == sum && 9 == checkValue)
				|| (4 == sum && 8 == checkValue) || (5 == sum && 7 == checkValue)
				|| (6 == sum && 6 == checkValue) || (7 == sum && 5 == checkValue)
				|| (8 == sum && 4 == checkValue) || (9 == sum && 3 == checkValue)
				|| (10 == sum && 2 == checkValue);
		return passed;
	}

	// handles the server answer to the bank card number validation
	static boolean handleCardValidateResult(BankCardInputActivity owner, ResponseInfo info) {
		boolean handled;
		if (info.getMsgCode() != 200) {
			String message = ResourceLookup.getString("R.string.STRING_HINT_SERVER_RET_ERROR");
			if (info.getMsgTip() != null) {
				message = info.getMsgTip();
			}
			if (info.getMsgCode() == 401) {
				owner.host.showExitDialog(ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), message);
			} else {
				owner.host.showPopupWindow(owner.bankCardView, ResourceLookup.getResourceId("R.drawable.sm_fail"),
						ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), message);
			}
			handled = false;
		} else {
			ValidateResult result = (ValidateResult) FormObjectConverter.fromJson(info.getResponseData(),
					new ValidateResultTypeToken(owner).getType());
			if (result == null) {
				owner.host.showPopupWindow(owner.bankCardView, ResourceLookup.getResourceId("R.drawable.sm_fail"),
						ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"),
						ResourceLookup.getString("R.string.GET_DATA_TIMROUT_HINT"));
				handled = false;
			} else {
				owner.host.closeDialog();
				// A valid number locks the card field and reveals the remaining fields. The
				// animation runs only on the first reveal, while the block is still gone.
				if (result.isValid()) {
					owner.cardNumberInput.setBackgroundColor(Color.TRANSPARENT);
					owner.cardNumberInput.clearFocus();
					owner.cardNumberInput.setEnabled(false);
					LinearLayout moreLayout = (LinearLayout) owner.host.activity.findViewById(ResourceLookup
							.getResourceId("R.id.bank_card_more"));
					if (moreLayout.getVisibility() == View.GONE) {
						moreLayout.startAnimation(AnimationUtils.loadAnimation(owner.host.activity,
								ResourceLookup.getResourceId("R.anim.sm_bank_info_scale")));
						moreLayout.setVisibility(View.VISIBLE);
						if (owner.cardMode == 1) {
							((LinearLayout) owner.host.activity.findViewById(ResourceLookup
									.getResourceId("R.id.ll_khdq"))).setVisibility(View.GONE);
						}
					}
				} else {
					owner.host.showPopupWindow(owner.bankCardView, ResourceLookup.getResourceId("R.drawable.sm_fail"),
							ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"),
							result.getErrorMessage());
				}
				handled = true;
			}
		}
		return handled;
	}

	// handles the server answer to the confirmation step
	static boolean handleConfirmResult(BankCardInputActivity owner, ResponseInfo info) {
		boolean handled;
		if (info.getMsgCode() != 200) {
			String message = ResourceLookup.getString("R.string.STRING_HINT_SERVER_RET_ERROR");
			if (info.getMsgTip() != null) {
				message = info.getMsgTip();
			}
			if (info.getMsgCode() == 401) {
				owner.host.showExitDialog(ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), message);
			} else {
				owner.host.showPopupWindow(owner.bankCardView, ResourceLookup.getResourceId("R.drawable.sm_fail"),
						ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), message);
			}
			handled = false;
		} else {
			CardResult result = (CardResult) FormObjectConverter.fromJson(info.getResponseData(),
					new CardResultTypeToken(owner).getType());
			if (result == null) {
				owner.host.showPopupWindow(owner.bankCardView, ResourceLookup.getResourceId("R.drawable.sm_fail"),
						ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"),
						ResourceLookup.getString("R.string.GET_DATA_TIMROUT_HINT"));
				handled = false;
			} else {
				ChargeSession.setPayResult(!result.isNeedReInput()
						? "msg_code=100&3rdpay_status=" + "201&pay_price=0&skyChargeId=" + result.getSkyChargeId()
						: "msg_code=100&3rdpay_status=" + "202&pay_price=0&skyChargeId=0");
				ChargeSession.setCardResult(result);
				// The confirmation step is shown again only for certificate re-input with a fail
				// code other than "0"; every other result goes straight to the final dialog.
				if (result.isCertNoReInput() && !result.getFailCode().equals("0")) {
					owner.host.closeDialog();
					if (owner.cardMode == 1 && result.isCertNoReInput()) {
						if (result.getCertNoTip() != null) {
							owner.tipHint.setTextColor(Color.parseColor("#FF5B6E7C"));
							owner.tipHint.setText(Html.fromHtml(result.getCertNoTip()));
						} else if (result.getTip() != null) {
							owner.tipHint.setTextColor(Color.RED);
							owner.tipHint.setText(Html.fromHtml(result.getTip()));
						}
						if (!owner.cardInfoMenu.isHasBind()) {
							ScrollView infoView = (ScrollView) owner.host.activity.findViewById(ResourceLookup
									.getResourceId("R.id.bank_card_info_ll"));
							if (infoView.getVisibility() == View.VISIBLE) {
								infoView.setVisibility(View.GONE);
							}
						} else {
							LinearLayout bindInfo = (LinearLayout) owner.host.activity.findViewById(ResourceLookup
									.getResourceId("R.id.bank_card_bind_info_ll"));
							if (bindInfo.getVisibility() == View.VISIBLE) {
								bindInfo.setVisibility(View.GONE);
							}
						}
						if (owner.amount >= 1) {
							LinearLayout amountSelect = (LinearLayout) owner.host.activity.findViewById(ResourceLookup
									.getResourceId("R.id.amount_select_ll"));
							if (amountSelect.getVisibility() == View.VISIBLE) {
								amountSelect.setVisibility(View.GONE);
							}
							LinearLayout amountHint = (LinearLayout) owner.host.activity.findViewById(ResourceLookup
									.getResourceId("R.id.amount_hint_ll"));
							if (amountHint.getVisibility() == View.GONE) {
								amountHint.setVisibility(View.VISIBLE);
								((TextView) owner.host.activity.findViewById(ResourceLookup
										.getResourceId("R.id.amount_hint_tv"))).setText(owner.amount + " " + "元");
							}
						}
						LinearLayout confirmLayout = (LinearLayout) owner.host.activity.findViewById(ResourceLookup
								.getResourceId("R.id.bank_confirm_ll"));
						confirmLayout.startAnimation(AnimationUtils.loadAnimation(owner.host.activity,
								ResourceLookup.getResourceId("R.anim.sm_bank_info_scale")));
						confirmLayout.setVisibility(View.VISIBLE);
					} else if (!result.isCertNoReInput() || result.getFailCode().equals("0")) {
						owner.showResult();
					}
				} else {
					owner.showResult();
				}
				handled = true;
			}
		}
		return handled;
	}

	static boolean checkConfirmInput(BankCardInputActivity owner) {
		InputMethodManager imm = (InputMethodManager) owner.host.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && owner.confirmInput != null && owner.confirmInput.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(owner.confirmInput.getWindowToken(), 0);
		}
		String confirmText = owner.confirmInput != null ? owner.confirmInput.getText().toString() : null;
		boolean valid;
		// An empty confirm field is rejected. A missing confirm view counts as valid.
		if (confirmText != null && confirmText.length() == 0) {
			String message = ResourceLookup.getString("R.string.INPUT_NULL_CONFIRM_INFO_ERROR_HINT");
			owner.host.showPopupWindow(owner.bankCardView, ResourceLookup.getResourceId("R.drawable.sm_warning"),
					ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), message);
			valid = false;
		} else {
			valid = true;
		}
		return valid;
	}

	// starts and binds the SMS service when the card needs SMS monitoring
	static void startSmsMonitor(BankCardInputActivity owner) {
		// Monitoring starts only when the menu asks for it and lists at least one number. The
		// service is started every time but bound only while no connection is held, and onClose
		// turns the SMS rule helper back off.
		if (owner.cardInfoMenu.isNeedMonitorSms()) {
			owner.monitorNums = owner.cardInfoMenu.getMonitorNums();
			if (owner.monitorNums.length > 0) {
				Intent serviceIntent = new Intent();
				serviceIntent.setClassName(owner.host.activity.getPackageName(), "com.mellario.pay.sms.service.SmsService");
				owner.host.activity.startService(serviceIntent);
				if (owner.smsService == null) {
					Intent bindIntent = new Intent();
					bindIntent.setAction(SmsService.class.getName());
					bindIntent.setClassName(owner.host.activity.getPackageName(), "com.mellario.pay.sms.service.SmsService");
					owner.host.activity.bindService(bindIntent, owner.smsConnection, Context.BIND_AUTO_CREATE);
				}
				new Thread(new SmsMonitorRunnable(owner)).start();
				SmsPayRuleHelper.setEnabled(true);
			}
		}
	}

	static boolean checkCardNumberInput(BankCardInputActivity owner) {
		InputMethodManager imm = (InputMethodManager) owner.host.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && owner.cardNumberInput != null && owner.cardNumberInput.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(owner.cardNumberInput.getWindowToken(), 0);
		}
		String cardNumber = owner.cardNumberInput != null
				? owner.cardNumberInput.getText().toString().replace(" ", "") : null;
		String message;
		// An amount must be picked whenever the card offers amount items.
		if (owner.cardInfoMenu.getCardInfo().getAmountItems().size() != 0 && owner.amount == 0.0) {
			message = ResourceLookup.getString("R.string.INPUT_NULL_AMOUNT_HINT");
		} else {
			// A bound card skips the length check. Otherwise 15 to 19 digits are required after
			// spaces are removed, so "1234 5678 9012 3456" counts as 16.
			if (owner.cardInfoMenu.isHasBind() || cardNumber == null
					|| cardNumber.length() <= 19 && cardNumber.length() >= 15) {
				return true;
			}
			message = ResourceLookup.getString("R.string.INPUT_WRONG_BANKCARD_LENTH_ERROR_HINT")
					+ cardNumber.length() + "位";
		}
		owner.host.showPopupWindow(owner.bankCardView, ResourceLookup.getResourceId("R.drawable.sm_warning"),
				ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), message);
		return false;
	}

	/**
	 * Checks run in a fixed order and only the first failure is shown: amount, card length 15 to
	 * 19, name of at least 2 characters, ID of 15 or 18 characters (18 also passes the checksum),
	 * area in mode 2, then phone.
	 */
	static boolean checkCardInfoInput(BankCardInputActivity owner) {
		InputMethodManager imm = (InputMethodManager) owner.host.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			if (owner.cardNumberInput != null && owner.cardNumberInput.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(owner.cardNumberInput.getWindowToken(), 0);
			}
			if (owner.nameInput != null && owner.nameInput.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(owner.nameInput.getWindowToken(), 0);
			}
			if (owner.idNumberInput != null && owner.idNumberInput.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(owner.idNumberInput.getWindowToken(), 0);
			}
			if (owner.areaInput != null && owner.areaInput.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(owner.areaInput.getWindowToken(), 0);
			}
			if (owner.phoneInput != null && owner.phoneInput.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(owner.phoneInput.getWindowToken(), 0);
			}
		}
		String cardNumber = owner.cardNumberInput != null
				? owner.cardNumberInput.getText().toString().replace(" ", "") : null;
		String name = owner.nameInput != null ? owner.nameInput.getText().toString() : null;
		String idNumber = owner.idNumberInput != null ? owner.idNumberInput.getText().toString() : null;
		String area = owner.areaInput != null ? owner.areaInput.getText().toString() : null;
		String phone = owner.phoneInput != null ? owner.phoneInput.getText().toString() : null;
		String message;
		if (owner.cardInfoMenu.getCardInfo().getAmountItems().size() != 0 && owner.amount == 0.0) {
			message = ResourceLookup.getString("R.string.INPUT_NULL_AMOUNT_HINT");
		} else if (cardNumber != null && (cardNumber.length() > 19 || cardNumber.length() < 15)) {
			message = ResourceLookup.getString("R.string.INPUT_WRONG_BANKCARD_LENTH_ERROR_HINT")
					+ cardNumber.length() + "位";
		} else if (name != null && name.length() < 2) {
			message = ResourceLookup.getString("R.string.INPUT_WRONG_NAME_LENTH_ERROR_HINT");
		} else if (idNumber != null && idNumber.length() != 15 && idNumber.length() != 18
				|| idNumber.length() == 18 && !validateIdCard(idNumber)) {
			message = ResourceLookup.getString("R.string.INPUT_WRONG_ID_LENTH_ERROR_HINT");
		} else if (owner.cardMode == 2 && area != null && area.length() < 2) {
			message = ResourceLookup.getString("R.string.INPUT_WRONG_AREA_LENTH_ERROR_HINT");
		} else {
			// A phone number must have 11 characters and start with "1".
			if (phone == null || phone.length() == 11 && phone.subSequence(0, 1).equals("1")) {
				return true;
			}
			message = ResourceLookup.getString("R.string.INPUT_WRONG_PHONE_LENTH_ERROR_HINT");
		}
		owner.host.showPopupWindow(owner.bankCardView, ResourceLookup.getResourceId("R.drawable.sm_warning"),
				ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), message);
		return false;
	}

	@Override
	public final void onClose() {
		// Nulled after unregistering because a second unregisterReceiver on the same receiver
		// throws.
		if (resultReceiver != null) {
			host.activity.unregisterReceiver(resultReceiver);
			resultReceiver = null;
		}
		if (this.smsService != null) {
			// The callback is removed before unbinding, while the binder is still connected.
			try {
				this.smsService.unregisterCallback(smsCallback);
			} catch (RemoteException e) {
				// do nothing
			}
			this.host.activity.unbindService(smsConnection);
			this.smsService = null;
			SmsPayRuleHelper.setEnabled(false);
		}
		host.closeDialog();
		InputMethodManager imm = (InputMethodManager) host.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			if (cardNumberInput != null && cardNumberInput.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(cardNumberInput.getWindowToken(), 0);
			}
			if (nameInput != null && nameInput.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
			}
			if (idNumberInput != null && idNumberInput.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(idNumberInput.getWindowToken(), 0);
			}
			if (areaInput != null && areaInput.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(areaInput.getWindowToken(), 0);
			}
			if (phoneInput != null && phoneInput.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
			}
			if (confirmInput != null && confirmInput.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(confirmInput.getWindowToken(), 0);
			}
		}
		// Sent last so listeners hear of the close only after this screen has released its own
		// resources.
		Intent intent = new Intent();
		intent.setAction("close_action");
		host.activity.sendBroadcast(intent);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Registered first so answers arriving for this session are routed to this screen.
		ChargeSession.setCallback(this);
		payService = new RequestService(host.activity.getApplicationContext(),
				"[InputBankCardInfoActivity]");
		cardInfoMenu = ChargeSession.getCardInfoMenu();
		appInfo = ChargeSession.getAppInfo();
		if (cardInfoMenu.getCardInfo().getCardIndex() == 200) {
			cardMode = 2;
		}
		
		imageCache = new FileCache(host.activity.getApplicationContext());
		imageCache.createDirectory("Android/data/com.mellario.pay/res/");

		host.activity.setContentView(ResourceLookup
				.getResourceId("R.layout.main_sm_input_bank_card"));
		
		View baseView = host.activity.findViewById(ResourceLookup.getResourceId("R.id.main_input_bank_card_ll"));
		Display display = host.activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The root layout fills the whole display, with 15 dp side and 32 dp top and bottom
		// padding.
		baseView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		baseView.setPadding(FormObjectConverter.dpToPx(host.activity, 15), FormObjectConverter.dpToPx(host.activity, 32), FormObjectConverter.dpToPx(host.activity, 15), FormObjectConverter.dpToPx(host.activity, 32));
		
		bankCardView = host.activity.findViewById(ResourceLookup.getResourceId("R.id.main_input_bank_card"));
		
		continueButton = (Button) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.btn_continue"));
		bindContinueButton = (Button) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.bind_user_btn_continue"));
		if (cardInfoMenu.isHasBind() && cardMode == 2) {
			bindContinueButton.setBackgroundResource(ResourceLookup
					.getResourceId("R.drawable.sm_input_button"));
		}
		confirmButton = (Button) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.btn_confirm"));
		backButton = (TextView) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.back_button"));
		titleHint = (TextView) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.text_card_hint"));
		if (cardInfoMenu.getTitle() != null) {
			titleHint.setText(Html.fromHtml(cardInfoMenu.getTitle()));
		}
		bottomHint = (TextView) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.text_card_hint_buttom"));
		bindHint = (TextView) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.bind_hint_tv"));
		bindBottomHint = (TextView) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.bind_user_bank_card_hint_buttom"));
		confirmHint = (TextView) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.text_card_hint_confirm"));
		tipHint = (TextView) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.get_tip_hint"));
	
		cardNumberInput = (EditText) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.edt_bank_card_num"));
		cardNumberInput.setOnFocusChangeListener(new CardFocusChangeListener(this));
		cardNumberInput.addTextChangedListener(new CardNumberFormatWatcher(this));	
		
		cardNumberInput.setOnFocusChangeListener(new CardFocusChangeListener(this));
		cardNumberInput.addTextChangedListener(new CardNumberFormatWatcher(this));
		nameInput = (EditText) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.edt_bank_card_name"));
		idNumberInput = (EditText) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.edt_bank_card_id"));
		areaInput = (EditText) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.edt_bank_card_area"));
		phoneInput = (EditText) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.edt_bank_card_phonenum"));
		confirmInput = (EditText) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.edt_bank_card_confirm"));

		if (cardInfoMenu.getTip1() != null) {
			bottomHint.setText(Html.fromHtml(cardInfoMenu.getTip1()));
			bindBottomHint.setText(Html.fromHtml(cardInfoMenu.getTip1()));
		}
		cardImage = (ImageView) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.img_card_hint"));
		cardImageUrl = cardInfoMenu.getCardInfo().getSmallImageUrl();
		// show card image if it is cached, otherwise start a task to load it
		Bitmap bitmap = loadCachedBitmap(cardImageUrl);
		if (bitmap != null) {
			cardImage.setImageBitmap(bitmap);

			Animation anim = AnimationUtils.loadAnimation(host.activity,
					ResourceLookup.getResourceId("R.anim.sm_image_scale"));
			cardImage.startAnimation(anim);

		} else if (cardImageUrl != null) {
			if (!imageCache.exists("Android/data/com.mellario.pay/res/" + URLEncoder.encode(cardImageUrl))) {
				imageTask = new BankCardImageLoadTask(this);
				imageTask.execute(cardImageUrl);
			}
		}

		String priceText = appInfo.getPrice();
		double price = 0;
		if (priceText != null) {
			// The app price is in hundredths of a yuan: "150" gives 1.5. Text that is not a number
			// makes parseDouble throw.
			price = Double.parseDouble(priceText) / 100;
		}
		// A fixed price of at least 1 is shown instead of the amount selection
		if (price >= 1) {
			((LinearLayout) host.activity.findViewById(ResourceLookup
					.getResourceId("R.id.amount_select_ll"))).setVisibility(View.GONE);
			amount = price;
			((TextView) host.activity.findViewById(ResourceLookup
					.getResourceId("R.id.amount_hint_tv"))).setText(price + " " + "元");
		} else {
			((LinearLayout) host.activity.findViewById(ResourceLookup
					.getResourceId("R.id.amount_hint_ll"))).setVisibility(View.GONE);
			if (cardInfoMenu.getCardInfo().getAmountItems().size() == 0) {
				((LinearLayout) host.activity.findViewById(ResourceLookup
						.getResourceId("R.id.amount_select_ll")))
						.setVisibility(View.GONE);
			} else {
				amountGrid = (GridView) host.activity.findViewById(ResourceLookup
						.getResourceId("R.id.input_card_gridview"));
				amountAdapter = new AmountGridAdapter(host, cardInfoMenu, cardInfoMenu
						.getAmountMapList().size());
				amountGrid.setAdapter(amountAdapter);
				amountGrid.setOnItemClickListener(new BankCardAmountClickListener(this));
				if (host.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// In landscape a smaller set gets wider side padding: 5 items give (11 - 5) *
					// 15 = 90 px on each side, and 11 or more get none.
					int padding = (11 - cardInfoMenu.getAmountMapList().size()) * 15;
					if ((padding) > 0) {
						amountGrid.setPadding(padding, 0, padding, 0);
					}
					// At most 7 columns in landscape and 4 in portrait; smaller sets use one
					// column per item.
					if (cardInfoMenu.getAmountMapList().size() / 7 > 0) {
						amountGrid.setNumColumns(7);
					} else {
						amountGrid.setNumColumns(cardInfoMenu.getAmountMapList().size());
					}
				} else if (host.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (cardInfoMenu.getAmountMapList().size() / 4 > 0) {
						amountGrid.setNumColumns(4);
					} else {
						amountGrid.setNumColumns(cardInfoMenu.getAmountMapList().size());
					}
				}
			}

		}

		// A bound card shows the bind panel only when tip2 is present. Without tip2 the flag is
		// cleared, and later checks then treat the card as unbound.
		if (cardInfoMenu.isHasBind()) {
			if (cardInfoMenu.getTip2() != null) {
				((ScrollView) host.activity.findViewById(ResourceLookup
						.getResourceId("R.id.bank_card_info_ll")))
						.setVisibility(View.GONE);
				if (amount >= 1) {
					((LinearLayout) host.activity.findViewById(ResourceLookup
							.getResourceId("R.id.amount_hint_ll")))
							.setVisibility(View.GONE);
					if (cardInfoMenu.getTip2() != null) {
						// With a fixed amount, the amount line is hidden and the amount goes into
						// the bind hint instead.
						bindHint.setText("交易金额：" + amount + " 元" + "\n"
								+ Html.fromHtml(cardInfoMenu.getTip2()));
					} else {
						bindHint.setText("交易金额：" + amount + " 元" + "\n");
					}
				} else {
					if (cardInfoMenu.getTip2() != null) {
						bindHint.setText(Html.fromHtml(cardInfoMenu.getTip2()));
					}
				}
			} else {
				((LinearLayout) host.activity.findViewById(ResourceLookup
						.getResourceId("R.id.bank_card_bind_info_ll")))
						.setVisibility(View.GONE);
				cardInfoMenu.setHasBind(false);
			}
		} else {
			((LinearLayout) host.activity.findViewById(ResourceLookup
					.getResourceId("R.id.bank_card_bind_info_ll")))
					.setVisibility(View.GONE);
		}

		((LinearLayout) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.bank_card_more"))).setVisibility(View.GONE);
		((LinearLayout) host.activity.findViewById(ResourceLookup
				.getResourceId("R.id.bank_confirm_ll"))).setVisibility(View.GONE);

		backButton.setOnClickListener(new BankCardBackClickListener(this));
		continueButton.setOnClickListener(new PayClickListener(this));
		bindContinueButton.setOnClickListener(new PayClickListener(this));
		confirmButton.setOnClickListener(new BankCardConfirmListener(this));
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return true;
	}
	
	/**
	 * Field initializers run before the constructor body. Both objects exist before onCreate, so
	 * startSmsMonitor and onClose can use them.
	 */
	ServiceConnection smsConnection = new SmsServiceConnection(this);
	SmsServiceCallbackStub smsCallback = new SmsCodeCallback(this);
}
