/*
 * Prepares a charge session on a host activity and hands control to EnterChargeCenterActivity.
 * onCreate attaches the base helpers, resets the stored pay result to a default and parses the
 * order_info extra into a map. It then fixes the screen orientation, records density and width,
 * copies order fields into a Bundle and initialises the charge center with it. The host forwards
 * lifecycle, key and touch events here; onDestroy reports the pay result to the handler held by
 * ChargeSession, releases the charge center and clears cached resources.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.common.util.FormObjectConverter;
import com.mellario.pay.plugin.v1181.common.util.LogTag;
import com.mellario.pay.plugin.v1181.third.activity.base.BaseFunsDelegate;
import com.mellario.pay.plugin.v1181.third.model.ChargeSession;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.Map;

public class EnterChargeAPKCenter extends BaseFunsDelegate implements Serializable {
    /**
     * Set in onCreate from display metrics; static, so the latest onCreate across instances
     * decides the value.
     */
    public static float density = 0;
    private static int screenWidth = 0;
    private static LogTag logger = LogTag.create("[EnterChargeAPKCenter]");
    private EnterChargeCenterActivity chargeCenter = null;
    private Activity hostActivity = null;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.attach(activity);
        this.hostActivity = activity;
        ResourceLookup.init(activity.getApplicationContext());

        // Default result for a session with no payment; if nothing replaces it, this is the string
        // onDestroy sends.
        ChargeSession.setPayResult("msg_code=100&3rdpay_status=200&pay_price=0&skyChargeId=0");

        Intent intent = activity.getIntent();
        String orderInfoStr = intent.getStringExtra("order_info");
        Map<String, String> orderInfo = FormObjectConverter.parseQuery(orderInfoStr);
        // A null map finishes the activity before any order data is stored; the helper stays
        // attached and its receiver stays registered until destroy.
        if (orderInfo == null) {
            activity.finish();
            return;
        }

        ChargeSession.setOrderInfo(orderInfoStr);//记录相关数据

        String requestOrientationStr = orderInfo.get("orientation");
        int requestOrientation = -1;
        if (requestOrientationStr != null) {
            // A non-numeric orientation value throws NumberFormatException out of onCreate, since
            // nothing here catches it.
            requestOrientation = Integer.parseInt(requestOrientationStr);
            activity.setRequestedOrientation(Integer.parseInt(requestOrientationStr));
        }

        // orientation=0 (landscape) or 1 (portrait) is requested again; any other value, such as
        // 4, is first requested above and then replaced by the current landscape or portrait
        // configuration, as is a missing value.
        if (requestOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requestOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(requestOrientation);
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        density = activity.getResources().getDisplayMetrics().density;
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        String appHint = null;
        // The encoded description wins over the plain one, and with neither present appHint stays
        // null; the single-argument URLDecoder.decode uses the platform default charset.
        if (orderInfo.get("orderDescEncoded") != null) {
            appHint = URLDecoder.decode(orderInfo.get("orderDescEncoded"));
        } else if (orderInfo.get("orderDesc") != null) {
            appHint = orderInfo.get("orderDesc");
        }


        // Keys absent from the order map are stored as null in the Bundle.
        Bundle data = new Bundle();
        data.putString("merchantId_tag", orderInfo.get("merchantId"));
        data.putString("merchantSign_tag", orderInfo.get("merchantSign"));
        data.putString("sky_id_tag", orderInfo.get("skyId"));
        data.putString("orderId_tag", orderInfo.get("orderId"));
        data.putString("productName_tag", orderInfo.get("productName"));
        data.putString("appId_tag", orderInfo.get("appId"));
        data.putString("appHint_tag", appHint);
        data.putString("token_tag", orderInfo.get("token"));
        data.putString("notify_address_tag", orderInfo.get("notifyAddress"));
        data.putString("protal_id_tag", orderInfo.get("portalId"));
        data.putString("price_tag", orderInfo.get("price"));

        // 给默认卡类型设置获取卡类型索引传递过来的值
        String cardTypeIndexStr = orderInfo.get("cardTypeIndex");
        // An unparseable index is ignored, so ChargeSession keeps whatever index it held; only a
        // missing key resets it to 0.
        if (cardTypeIndexStr != null) {
            try {
                ChargeSession.setCardTypeIndex(Integer.parseInt(cardTypeIndexStr));
            } catch (Exception e) {
            }
        } else {
            ChargeSession.setCardTypeIndex(0);
        }

        // putSerializable needs this class to be Serializable; the charge center receives this
        // delegate under MAINACTIVITY.
        data.putSerializable("MAINACTIVITY", this);

        chargeCenter = new EnterChargeCenterActivity();
        chargeCenter.init(data);
    }

    @Override
    public void onDestroy() {
        // Message 1000 carries the pay result to the handler stored in ChargeSession, sent
        // before the charge center is released.
        Handler handler = ChargeSession.getHandler();
        if (handler != null) {
            Message message = new Message();
            message.what = 1000;
            message.obj = ChargeSession.getPayResult();
            handler.sendMessage(message);
        }
        // chargeCenter stays null when onCreate returned early on a missing order map.
        if (chargeCenter != null) {
            chargeCenter.release();
        }

        // Cached resource ids are dropped before super.onDestroy unregisters the exit receiver.
        ResourceLookup.clear();

        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes to the charge center and is reported handled. Any other key, or back with no
        // charge center, returns false so the host activity handles it itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && chargeCenter != null) {
            chargeCenter.handleKeyDown(keyCode, event);
        } else {
            return false;
        }

        return true;
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Every touch is reported as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
