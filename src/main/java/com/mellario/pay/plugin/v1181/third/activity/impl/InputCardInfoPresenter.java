/*
 * Drives the screen where the user picks an amount and enters a prepaid card's number and
 * password, then reacts to the server's replies. onCreate reads the card menu from ChargeSession,
 * builds the amount grid and shows only the input fields that the first constraint needs. Before
 * submitting, the user's input goes through checkInput. Each request first calls waitForResult,
 * which registers a broadcast receiver and shows a wait dialog; the static handle* methods then
 * turn each ResponseInfo into popups, dialogs, session state or a started activity or service.
 * onClose and finishPayment unregister the receiver, close dialogs, hide the keyboard and
 * broadcast "close_action".
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import android.widget.TextView;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.common.util.FileCache;
import com.mellario.pay.plugin.v1181.common.util.FormObjectConverter;
import com.mellario.pay.plugin.v1181.common.util.LogTag;
import com.mellario.pay.plugin.v1181.third.activity.base.BaseFunsDelegate;
import com.mellario.pay.plugin.v1181.third.helper.DialogFactory;
import com.mellario.pay.plugin.v1181.third.helper.ResultDialog;
import com.mellario.pay.plugin.v1181.third.model.ActivityCallback;
import com.mellario.pay.plugin.v1181.third.model.ChargeSession;
import com.mellario.pay.plugin.v1181.third.service.RequestService;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.CardConstraint;
import com.mellario.payment.android.model.third.CardInfo;
import com.mellario.payment.android.model.third.CardInfoMenu;
import com.mellario.payment.android.model.third.CardResult;
import com.mellario.payment.android.model.third.Grid;
import com.mellario.payment.android.model.third.HelpInfo;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.net.URLEncoder;
import java.util.List;

/**
 * Holds its UI state in package-visible fields so the listener and task classes that receive this
 * presenter can read and change them.
 */
public final class InputCardInfoPresenter extends ActivityCallback {
  private static LogTag   log     = LogTag.create("[InputCardInfoActivity]");
  /**
   * Result dialog from the last submit; handlePayResult and handleHelpInfo anchor their popups on
   * its content view, so they rely on it being set.
   */
  ResultDialog            dialog  = null;
  private TextView        backButton;                                                           // 返回按钮
  ImageView               cardImage;                                                            // 显示卡的图片
  private Button          submitButton;                                                         // 提交按钮
  private CardImageLoadTask  imageLoadTask;                                                        // 图片异步加载器
  FileCache               imageCache;                                                           // 图片文件缓存器
  String                  smallImageUrl;
  EditText                cardNumEdit;
  EditText                cardPwdEdit;
  private TextView        titleText;
  private TextView        bottomHintText;
  private SubmitChargeClickListener submitListener;
  /**
   * Scratch intent that is overwritten for each request, broadcast or service start.
   */
  Intent                 intent;
  BroadcastReceiver      resultReceiver;
  CardInfoMenu           cardInfoMenu;
  HelpInfo               helpInfo;
  /**
   * Chosen amount; 0 means none is chosen yet, which checkInput rejects whenever the card offers
   * amount items.
   */
  int                    selectedAmount = 0;
  BaseFunsDelegate       host;
  RequestService         serviceClient;
  View                   cardView;
  Vibrator               vibrator;
  private GridView       amountGrid;
  private AmountGridAdapter amountAdapter;

  public InputCardInfoPresenter(BaseFunsDelegate host) {
    this.host = host;
  }

  /**
   * 请求主菜单信息
   */
  static void requestMainInfo(InputCardInfoPresenter presenter, Grid grid) {
    // The receiver is registered before the request is queued, so a reply cannot arrive before
    // anything is listening; the same string is both the filter action and the "action_tag" extra.
    presenter.waitForResult("mainInfoAction");
    presenter.intent = new Intent();
    presenter.intent.putExtra("grid_type", grid);
    presenter.intent.putExtra("action_tag", "mainInfoAction");
    presenter.intent.putExtra("request_type_tag", 1001);
    presenter.serviceClient.enqueue(presenter.intent);
  }

  /**
   * 处理提交充值卡的返回结果
   */
  static boolean handleSubmitResult(InputCardInfoPresenter presenter, ResponseInfo info) {
    boolean handled;
    // Any code other than 200 fails: the server's tip replaces the default text, 401 opens the
    // exit dialog, and anything else shows a popup on the card view.
    if (info.getMsgCode() != 200) {
      String tip = ResourceLookup.getString("R.string.STRING_HINT_SERVER_RET_ERROR");
      if (info.getMsgTip() != null) {
        tip = info.getMsgTip();
      }
      if (info.getMsgCode() == 401) {
        presenter.host.showExitDialog(ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), tip);
      } else {
        presenter.host.showPopupWindow(presenter.cardView, ResourceLookup.getResourceId("R.drawable.sm_fail"),
            ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), tip);
      }
      handled = false;
    } else {
      CardResult result = (CardResult) FormObjectConverter.fromJson(info.getResponseData(),
          new CardResultTypeToken(presenter).getType());
      if (result == null) {
        presenter.host.showPopupWindow(presenter.cardView, ResourceLookup.getResourceId("R.drawable.sm_fail"),
            ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"),
            ResourceLookup.getString("R.string.GET_DATA_TIMROUT_HINT"));
        handled = false;
      } else {
        // The recorded result takes the real charge id only when no re-input is needed; otherwise
        // the id is 0.
        ChargeSession.setPayResult(!result.isNeedReInput()
            ? "msg_code=100&3rdpay_status=201&pay_price=0&skyChargeId=" + result.getSkyChargeId()
            : "msg_code=100&3rdpay_status=202&pay_price=0&skyChargeId=0");
        ChargeSession.setCardResult(result);
        presenter.host.closeDialog();
        presenter.host.closeDialog();
        CardResult cardResult = ChargeSession.getCardResult();
        // Re-input opens a failure dialog with help and close actions; success opens a dialog that
        // finishes the payment when dismissed, broadcasts "start_action", and starts a background
        // service with the app info and charge id.
        if (cardResult.isNeedReInput()) {
          // 提交失败，提示重新输入
          presenter.dialog = (ResultDialog) DialogFactory.createSubmitFailedDialog(presenter.host.activity,
              ResourceLookup.getString("R.string.SUBMIT_FAILED"),
              "失败原因：" + cardResult.getTip()
              + "\n 如有疑问，请致电支付客服专线：000-00000000",
              new CardHelpClickListener(presenter), new CloseDialogClickListener(presenter));
        } else {
          presenter.dialog = (ResultDialog) DialogFactory.createSubmitSuccessDialog(presenter.host.activity,
              ResourceLookup.getString("R.string.SUBMIT_SUCCESS"), cardResult.getTip(),
              new CheckChargeResultClickListener(presenter), new CloseDialogClickListener(presenter));
          presenter.dialog.setOnDismissListener(new FinishOnDismissListener(presenter));
          presenter.intent = new Intent();
          presenter.intent.setAction("start_action");
          presenter.host.activity.sendBroadcast(presenter.intent);
          // 启动后台服务查询充值结果
          presenter.intent = new Intent();
          presenter.intent.putExtra("app_info_type", ChargeSession.getAppInfo());
          presenter.intent.putExtra("sky_charge_id_type",
              ChargeSession.getCardResult().getSkyChargeId());
          presenter.intent.setClassName(presenter.host.activity.getPackageName(),
              "com.mellario.pay.third.service.CheckResultBackgroundService");
          presenter.host.activity.startService(presenter.intent);
        }
        handled = true;
      }
    }
    return handled;
  }

  /**
   * Static entry point that gives the listener classes access to the private waitForResult.
   */
  static boolean startWaiting(InputCardInfoPresenter presenter, String action) {
    return presenter.waitForResult(action);
  }

  /**
   * 等待请求结果
   */
  private boolean waitForResult(String action) {
    // A new receiver replaces the field on each call, so onClose unregisters only the latest one.
    resultReceiver = new ChargeResultReceiver(this);

    IntentFilter filter = new IntentFilter(action);
    host.activity.registerReceiver(resultReceiver, filter);
    host.showWaitDialog(
        ResourceLookup.getString("R.string.GET_DATA_WAITING_HINT"),
        false,
        null,
        new ReceiverUnregisterListener(this));
    // Always returns true; a failed registration would throw instead.
    return true;
  }
  /**
   * 加载本地缓存Bitmap
   */
  final Bitmap loadCachedBitmap(String url) {
    // Cached images are stored under the URL-encoded URL as the file name; a null URL returns null
    // without touching the cache.
    Bitmap bitmap = null;
    String fileName = null;
    if (url != null) {
      fileName = URLEncoder.encode(url);
    }
    if (fileName != null && imageCache.exists("Android/data/com.mellario.pay/res/" + fileName)) {
      bitmap = ResourceLookup.loadBitmap(
          imageCache, "Android/data/com.mellario.pay/res/", fileName, false);
      // A file that exists but does not decode is deleted, so the next lookup finds no file and
      // onCreate downloads it again.
      if (bitmap == null) {
        imageCache.getFile("Android/data/com.mellario.pay/res/" + fileName).delete();
      }
    }
    return bitmap;
  }
  /**
   * 执行完毕关闭支付页面时，进行关闭或是跳到主页面处理
   */
  final void finishPayment() {
    onClose();
    // Card type index 0 with a main menu present rebuilds the main menu on the same host instead
    // of closing the activity.
    if (ChargeSession.getCardTypeIndex() == 0
        && ChargeSession.getMainMenu() != null) {
      new MainMenuActivity(host).onCreate(null);
    } else {
      host.activity.finish();
    }
  }

  /**
   * 处理充值结果查询的返回结果
   */
  static boolean handlePayResult(InputCardInfoPresenter presenter, ResponseInfo info) {
    boolean handled;
    if (info.getMsgCode() != 200) {
      String tip = ResourceLookup.getString("R.string.STRING_HINT_SERVER_RET_ERROR");
      if (info.getMsgTip() != null) {
        tip = info.getMsgTip();
      }
      if (info.getMsgCode() == 401) {
        presenter.host.showExitDialog(ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), tip);
      } else {
        // Unlike handleSubmitResult, these popups are anchored on the result dialog's view,
        // because that dialog is still on screen while the result is checked.
        presenter.host.showPopupWindow(presenter.dialog.getContentView(), ResourceLookup.getResourceId("R.drawable.sm_fail"),
            ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), tip);
      }
      handled = false;
    } else {
      String title = ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE");
      String message = ResourceLookup.getString("R.string.GET_DATA_TIMROUT_HINT");
      PayResultInfo payResult = (PayResultInfo) FormObjectConverter.fromJson(info.getResponseData(),
          new PayResultInfoTypeToken(presenter).getType());
      if (payResult == null) {
        presenter.host.showPopupWindow(presenter.dialog.getContentView(), ResourceLookup.getResourceId("R.drawable.sm_fail"),
            ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"),
            ResourceLookup.getString("R.string.GET_DATA_TIMROUT_HINT"));
        handled = false;
      } else {
        boolean success;
        if (payResult != null) {
          title = payResult.getStatus();
          // Amounts are in fen, so a real amount of 1050 is shown as 10.5.
          if (payResult.isSuccess()) {
            ChargeSession.setPayResult("msg_code=100&3rdpay_status=203&pay_price="
                + payResult.getRealAmount() + "&skyChargeId=" + payResult.getSkyChargeId());
            // 金额单位为分
            message = "小蓝钱包提醒您：本次已成功充值 "
                + payResult.getRealAmount() / 100.0F + "元";
            success = true;
          } else {
            message = payResult.getRemark() != null && payResult.getRemark().length() != 0
                ? "小蓝钱包提醒您：" + payResult.getRemark()
                : "小蓝钱包提醒您：" + title;
            // Only status code 5 replaces the recorded pay result; other failures keep the one set
            // at submit time.
            if (payResult.getStatusCode() == 5) {
              ChargeSession.setPayResult("msg_code=100&3rdpay_status=204&pay_price=0&skyChargeId="
                  + payResult.getSkyChargeId());
            }
            success = false;
          }
        } else {
          success = false;
        }
        // Success picks the success icon, status code 1 the warning icon, and any other failure
        // the fail icon.
        int icon = success ? ResourceLookup.getResourceId("R.drawable.sm_succes")
            : payResult.getStatusCode() == 1
            ? ResourceLookup.getResourceId("R.drawable.sm_warning")
            : ResourceLookup.getResourceId("R.drawable.sm_fail");
        presenter.host.showPopupWindow(presenter.dialog.getContentView(), icon, title, message);
        handled = true;
      }
    }
    return handled;
  }

  /**
   * 处理帮助信息的返回结果，成功时打开帮助页面
   */
  static boolean handleHelpInfo(InputCardInfoPresenter presenter, ResponseInfo info) {
    boolean handled;
    if (info.getMsgCode() != 200) {
      String tip = ResourceLookup.getString("R.string.STRING_HINT_SERVER_RET_ERROR");
      if (info.getMsgTip() != null) {
        tip = info.getMsgTip();
      }
      if (info.getMsgCode() == 401) {
        presenter.host.showExitDialog(ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), tip);
      } else {
        presenter.host.showPopupWindow(presenter.cardView, ResourceLookup.getResourceId("R.drawable.sm_fail"),
            ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), tip);
      }
      handled = false;
    } else {
      presenter.helpInfo = (HelpInfo) FormObjectConverter.fromJson(info.getResponseData(),
          new HelpInfoTypeToken(presenter).getType());
      // Help opens only when the parsed info has both a title and data; it is passed to
      // HelpActivity through ChargeSession rather than through the intent.
      if (presenter.helpInfo != null && presenter.helpInfo.getTitle() != null && presenter.helpInfo.getData() != null) {
        presenter.host.closeDialog();
        ChargeSession.setHelpInfo(presenter.helpInfo);
        Intent intent = new Intent();
        intent.setClassName(presenter.host.activity.getPackageName(), "com.mellario.pay.third.activity.impl.HelpActivity");
        presenter.host.activity.startActivity(intent);
        handled = true;
      } else {
        presenter.host.showPopupWindow(presenter.dialog.getContentView(), ResourceLookup.getResourceId("R.drawable.sm_fail"),
            ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"),
            ResourceLookup.getString("R.string.GET_DATA_TIMROUT_HINT"));
        handled = false;
      }
    }
    return handled;
  }

  /**
   * 校验输入的金额、卡号和密码，不通过时弹出提示
   */
  static boolean checkInput(InputCardInfoPresenter presenter) {
    List<CardConstraint> constraints = presenter.cardInfoMenu.getConstraints();
    // 虚拟键盘切换消失
    InputMethodManager imm = (InputMethodManager) presenter.host.activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is hidden before validating so the popup is not covered; only the first field
    // with a window token is used.
    if (imm.isActive()) {
      if (presenter.cardNumEdit != null && presenter.cardNumEdit.getWindowToken() != null) {
        imm.hideSoftInputFromWindow(presenter.cardNumEdit.getWindowToken(), 0);
      } else if (presenter.cardPwdEdit != null && presenter.cardPwdEdit.getWindowToken() != null) {
        imm.hideSoftInputFromWindow(presenter.cardPwdEdit.getWindowToken(), 0);
      }
    }
    String cardNum = null;
    if (presenter.cardNumEdit != null) {
      cardNum = presenter.cardNumEdit.getText().toString().replace(" ", "");
    }
    String cardPwd = null;
    if (presenter.cardPwdEdit != null) {
      cardPwd = presenter.cardPwdEdit.getText().toString().replace(" ", "");
    }
    String hint;
    // Amount selection is checked first: when the card has amount items and none is chosen, the
    // field checks are skipped.
    if (presenter.cardInfoMenu.getCardInfo().getAmountItems().size() != 0 && presenter.selectedAmount == 0) {
      hint = ResourceLookup.getString("R.string.INPUT_NULL_AMOUNT_HINT");
    } else if ((cardNum == null || cardNum.length() != 0) && (cardPwd == null || cardPwd.length() != 0)) {
      hint = null;
      // An empty constraint list hides both fields and leaves nothing to check.
      if (constraints.isEmpty()) {
        return true;
      }
      // 满足任一约束即校验通过
      for (CardConstraint constraint : constraints) {
        if (cardNum != null && constraint.getNumLen() != 0 && cardNum.length() != constraint.getNumLen()) {
          hint = ResourceLookup.getString("R.string.INPUT_WRONG_CARD_LENTH_ERROR_HINT")
              + "\n" + "当前卡号长度为：" + cardNum.length();
          continue;
        }
        if (cardPwd != null && constraint.getPwdLen() != 0 && cardPwd.length() != constraint.getPwdLen()) {
          hint = ResourceLookup.getString("R.string.INPUT_WRONG_PASSWORD_LENTH_ERROR_HINT")
              + "\n" + "当前密码长度为：" + cardPwd.length();
          continue;
        }
        return true;
      }
    } else {
      hint = ResourceLookup.getString("R.string.INPUT_NULL_ERROR_HINT");
    }
    presenter.host.showPopupWindow(presenter.cardView, ResourceLookup.getResourceId("R.drawable.sm_warning"),
        ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), hint);
    return false;
  }

  /**
   * Only clears the field and does not unregister, so onClose will not try to unregister the same
   * receiver again.
   */
  static void clearResultReceiver(InputCardInfoPresenter presenter) {
    presenter.resultReceiver = null;
  }

  @Override
  public final void onClose() {
    // The field is cleared after unregistering because unregistering a receiver that is not
    // registered throws IllegalArgumentException, and onClose can run more than once.
    if (resultReceiver != null) {
      host.activity.unregisterReceiver(resultReceiver);
      resultReceiver = null;
    }

    host.closeDialog();

    // 虚拟键盘切换消失
    InputMethodManager imm = (InputMethodManager)host.activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm.isActive()) {
      if (cardNumEdit != null && cardNumEdit.getWindowToken() != null) {
        imm.hideSoftInputFromWindow(cardNumEdit.getWindowToken(), 0);
      } else if (cardPwdEdit != null && cardPwdEdit.getWindowToken() != null) {
        imm.hideSoftInputFromWindow(cardPwdEdit.getWindowToken(), 0);
      }
    }
    //发关闭消息
    Intent intent = new Intent();
    intent.setAction("close_action");
    host.activity.sendBroadcast(intent);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Registers itself in the session first; the card menu read below must already be stored in
    // ChargeSession by the previous screen.
    ChargeSession.setCallback(this);
    serviceClient = new RequestService(host.activity
        .getApplicationContext(), "[InputCardInfoActivity]");

    cardInfoMenu = ChargeSession.getCardInfoMenu();

    imageCache = new FileCache(host.activity.getApplicationContext());
    //设置缓存目录
    imageCache.createDirectory("Android/data/com.mellario.pay/res/");

    host.activity.setContentView(ResourceLookup.getResourceId("R.layout.main_sm_input_card"));

    View rootView = host.activity
        .findViewById(ResourceLookup.getResourceId("R.id.main_input_card_ll"));
    Display display = host.activity.getWindowManager().getDefaultDisplay();
    int width = display.getWidth();
    int height = display.getHeight();
    // The root view is sized to the full display and padded 15 dp at the sides and 32 dp at the
    // top and bottom.
    rootView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
    rootView.setPadding(FormObjectConverter.dpToPx(host.activity, 15),
        FormObjectConverter.dpToPx(host.activity, 32),
        FormObjectConverter.dpToPx(host.activity, 15),
        FormObjectConverter.dpToPx(host.activity, 32));

    // 定义组件
    cardView = host.activity.findViewById(ResourceLookup.getResourceId("R.id.main_input_card"));
    submitButton = (Button) host.activity.findViewById(ResourceLookup.getResourceId("R.id.btn_submit"));
    backButton = (TextView) host.activity.findViewById(ResourceLookup.getResourceId("R.id.back_button"));
    
    //显示卡的持卡提示信息
    titleText = (TextView) host.activity.findViewById(ResourceLookup.getResourceId("R.id.text_card_hint"));
    if (cardInfoMenu.getTitle() != null) {
      titleText.setText(Html.fromHtml(cardInfoMenu.getTitle()));
    }
    bottomHintText = (TextView)host.activity.findViewById(ResourceLookup.getResourceId("R.id.text_card_hint_buttom"));
    if (cardInfoMenu.getTip2() != null) {
      bottomHintText.setText(Html.fromHtml(cardInfoMenu.getTip2()));
    }
    // 显示卡的图片
    cardImage = (ImageView) host.activity.findViewById(ResourceLookup.getResourceId("R.id.img_card_hint"));
    smallImageUrl = cardInfoMenu.getCardInfo().getSmallImageUrl();
    Bitmap bitmap = loadCachedBitmap(smallImageUrl);
    if (bitmap != null) {
      cardImage.setImageBitmap(bitmap);
      Animation anim = AnimationUtils.loadAnimation(host.activity,
          ResourceLookup.getResourceId("R.anim.sm_image_scale"));
      cardImage.startAnimation(anim);
    } else if (smallImageUrl != null) {
      // 如果没有缓存就启用异步任务下载图片
      String fileName = URLEncoder.encode(smallImageUrl);
      if (!imageCache.exists("Android/data/com.mellario.pay/res/" + fileName)) {
        imageLoadTask = new CardImageLoadTask(this);
        imageLoadTask.execute(smallImageUrl);
      }
    }

    // 显示卡的金额选项
    if (cardInfoMenu.getCardInfo().getAmountItems().size() == 0) {
      LinearLayout spinnerLayout = (LinearLayout) host.activity
          .findViewById(ResourceLookup.getResourceId("R.id.Spinner_ll"));
      spinnerLayout.setVisibility(View.GONE);
    } else {
      amountGrid = (GridView) host.activity
          .findViewById(ResourceLookup.getResourceId("R.id.input_card_gridview"));
      amountAdapter = new AmountGridAdapter(host, cardInfoMenu,
          cardInfoMenu.getAmountMapList().size());
      amountGrid.setAdapter(amountAdapter);
      amountGrid.setOnItemClickListener(new AmountItemClickListener(this));
      if (host.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        // In landscape, fewer than 11 amounts add 15 px of side padding per missing item; e.g. 4
        // items give (11-4)*15 = 105 px on each side.
        int padding = (11 - cardInfoMenu.getAmountMapList().size()) * 15;
        if (padding > 0) {
          amountGrid.setPadding(padding, 0, padding, 0);
        }
        // Seven or more amounts use 7 columns, so 9 items wrap into two rows; fewer put every item
        // in one row. Portrait uses the same rule with 4.
        int column = cardInfoMenu.getAmountMapList().size() / 7;
        if (column > 0) {
          amountGrid.setNumColumns(7);
        } else {
          amountGrid.setNumColumns(cardInfoMenu.getAmountMapList().size());
        }
      } else if (host.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
          int column = cardInfoMenu.getAmountMapList().size() / 4;
          if (column > 0) {
            amountGrid.setNumColumns(4);
          } else {
            amountGrid.setNumColumns(cardInfoMenu.getAmountMapList().size());
          }
      }
    }

    // 根据卡的约束显示卡号和密码输入框
    List<CardConstraint> constraints = cardInfoMenu.getConstraints();
    CardConstraint constraint = null;
    // The fields shown depend on the first constraint only, while checkInput tries every
    // constraint.
    if (constraints != null && constraints.size() > 0) {
      constraint = constraints.get(0);
    }
    CardInfo cardInfo = cardInfoMenu.getCardInfo();
    // A missing constraint or a length of zero or less hides the number field and leaves
    // cardNumEdit null, which checkInput treats as filled.
    if (constraint == null || constraint.getNumLen() <= 0) {
      // 没有卡序列号
      LinearLayout cardNumLayout = (LinearLayout) host.activity
          .findViewById(ResourceLookup.getResourceId("R.id.Card_num_ll"));
      cardNumLayout.setVisibility(View.GONE);
    } else {
      // 卡序列号
      cardNumEdit = (EditText) host.activity
          .findViewById(ResourceLookup.getResourceId("R.id.edt_card_num"));
      if (cardInfo.getTip("cardNumTip", null) != null) {
        cardNumEdit.setHint(cardInfo.getTip("cardNumTip", null));
      }
      cardNumEdit.setOnFocusChangeListener(new CardInputFocusListener(this));
      cardNumEdit.addTextChangedListener(new CardNumberWatcher(this));
    }
    if (constraint == null || constraint.getPwdLen() <= 0) {
      // 没有卡密码
      LinearLayout cardPwdLayout = (LinearLayout) host.activity
          .findViewById(ResourceLookup.getResourceId("R.id.Card_psw_ll"));
      cardPwdLayout.setVisibility(View.GONE);
    } else {
      // 卡密码
      cardPwdEdit = (EditText) host.activity
          .findViewById(ResourceLookup.getResourceId("R.id.edt_card_psw"));
      if (cardInfo.getTip("cardPwdTip", null) != null) {
        cardPwdEdit.setHint(cardInfo.getTip("cardPwdTip", null));
        cardPwdEdit.addTextChangedListener(new CardNumberWatcher(this));
      }
    }

    // 绑定提交监听器
    submitListener = new SubmitChargeClickListener(this);
    submitButton.setOnClickListener(submitListener);

    // 绑定返回键监听
    backButton.setOnClickListener(new BackClickListener(this));
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back runs the same close path as the back button; any other key does nothing.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finishPayment();
    }
    // Always returns true, so every key event is consumed here.
    return true;
  }
}
