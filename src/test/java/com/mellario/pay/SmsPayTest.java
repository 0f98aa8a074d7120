/*
 * Runs the game's SMS pay call end to end under Robolectric. Each test first prepares the shared
 * stub server or a system shadow, then starts the game activity with an order string, waits for a
 * title, clicks confirm or cancel, feeds SMS sent-results in order and compares the result string
 * the game receives. Setup has to come before startGame, because the checks it drives run as the
 * payment starts. A finished payment answers msg_code=100 with pay_status 102 and the price, or
 * 101 and price 0 when cancelled; every failure answers msg_code=101 with an error_code. Failure
 * screens all go through assertEndsWith, and titles records the title texts for the update test.
 */
package com.mellario.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mellario.pay.plugin.v1181.sdk.SkyPayPluginServer;
import com.mellario.pay.sdk.SkyPayActivity;
import com.mellario.pay.services.SkyPayRemoteService;
import com.mellario.pay.stub.Catalogue;
import com.mellario.pay.stub.PayServerStub.ChannelKind;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The game's SMS pay call, from the price prompt to the result. */
public class SmsPayTest extends HostTestBase {
    @Test
    public void smsPaySucceedsOnceEverySmsIsSent() throws Exception {
        // Prices are in fen: 300 fen is prompted as "3元" and, with Catalogue's fee points taken
        // largest first, splits into 200 and 100, so this payment needs two pay SMS.
        SkyPayActivity game = startGame(smsOrder(300));
        // The click must wait for this title; before it the price prompt is not yet showing.
        awaitTitle(game, "3元");
        game.confirmButton.performClick();
        // Each deliverSmsSent answers the sent-result of the next pay SMS; the first one must have
        // gone to Catalogue.SP_CODE.
        assertEquals(Catalogue.SP_CODE, deliverSmsSent(Activity.RESULT_OK).getDestinationAddress());
        deliverSmsSent(Activity.RESULT_OK);
        // The success result comes only after the second RESULT_OK, with the full 300 fen as
        // pay_price.
        assertEquals("msg_code=100&pay_status=102&pay_price=300", awaitResult(game));
    }

    @Test
    public void cancelAtThePromptFails() {
        SkyPayActivity game = startGame(smsOrder(300));
        awaitTitle(game, "3元");
        game.cancelButton.performClick();
        // Cancelling answers pay_status 101 with pay_price 0, and the SMS shadow holds no sent
        // message, so nothing was sent before the choice.
        assertEquals("msg_code=100&pay_status=101&pay_price=0", awaitResult(game));
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    /** The remote service's own checks, each shown with its code and one button. */
    @Test
    public void localChecksEndWithTheirCodes() {
        // With payMethod=sms removed, the remote service rejects the order with 301.
        assertEndsWith(startGame(smsOrder(300).replace("payMethod=sms&", "")), "订单信息不合法（错误码：301）", 301);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // Robolectric's telephony shadow now reports no SIM, which the service ends with 303.
        assertEndsWith(startGame(smsOrder(300)), "未检测到SIM卡，请插入SIM卡后重试（错误码：303）", 303);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Nothing in this test restores the SIM state, so both the network and the SIM are missing
        // here, and the expected 302 shows the network check is the one reported.
        assertEndsWith(startGame(smsOrder(300)), "网络不可用，请检查网络设置（错误码：302）", 302);
    }

    /** The server refuses an order (402, its tip); PayCtrl rejects one missing a field (401). */
    @Test
    public void refusedOrdersEndWithTheirCodes() {
        // Only the sign is changed, so the order passes the local checks and the text shown with
        // 402 is the one the server sends.
        assertEndsWith(startGame(smsOrder(300).replace(Catalogue.MERCHANT_SIGN, "x")), "商户签名错误（错误码：402）", 402);
        // appName is required too, though orderRulesRefuseWith401AndUnreachableServerWith402 does
        // not list it.
        assertEndsWith(startGame(smsOrder(300).replace("&appName=game", "")), "支付失败，订单参数有误（错误码：401）", 401);
    }

    @Test
    public void simulatedPayGivesTheChosenResult() {
        // On the SIMULATED channel the prompt title reads "模拟支付" instead of the price, and the
        // button clicked decides the result with no SMS sent-result delivered.
        server.setChannel(Catalogue.APP_ID, ChannelKind.SIMULATED);
        SkyPayActivity game = startGame(smsOrder(300));
        awaitTitle(game, "模拟支付");
        game.confirmButton.performClick();
        assertEquals("msg_code=100&pay_status=102&pay_price=300", awaitResult(game));
        // A second payment can start in the same test once the first has its result.
        game = startGame(smsOrder(300));
        awaitTitle(game, "模拟支付");
        game.cancelButton.performClick();
        assertEquals("msg_code=100&pay_status=101&pay_price=0", awaitResult(game));
    }

    @Test
    public void reserveChannelPaysWhenThePrimaryFailsItsChecks() throws Exception {
        // Only one "3元" prompt appears, so it is the reserve channel's, and it still takes two pay
        // SMS for 300 fen.
        server.setChannel(Catalogue.APP_ID, ChannelKind.RESERVE);
        SkyPayActivity game = startGame(smsOrder(300));
        awaitTitle(game, "3元");
        game.confirmButton.performClick();
        deliverSmsSent(Activity.RESULT_OK);
        deliverSmsSent(Activity.RESULT_OK);
        assertEquals("msg_code=100&pay_status=102&pay_price=300", awaitResult(game));
    }

    /** An SMS of the primary channel fails to send; the reserve channel prompts and pays. */
    @Test
    public void reserveChannelPaysWhenAPrimarySmsFailsToSend() throws Exception {
        server.setChannel(Catalogue.APP_ID, ChannelKind.SMS_WITH_RESERVE);
        SkyPayActivity game = startGame(smsOrder(300));
        awaitTitle(game, "3元");
        game.confirmButton.performClick();
        // A failed send does not end the payment on this channel; the reserve channel shows its
        // own "3元" prompt and needs a fresh confirm.
        deliverSmsSent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        awaitTitle(game, "3元");
        game.confirmButton.performClick();
        // Both pay SMS for 300 fen go out on the reserve channel, so two more sent-results are
        // needed.
        deliverSmsSent(Activity.RESULT_OK);
        deliverSmsSent(Activity.RESULT_OK);
        assertEquals("msg_code=100&pay_status=102&pay_price=300", awaitResult(game));
    }

    /** An offered update downloads, showing its progress, then the payment goes on. */
    @Test
    public void updateDownloadsThenPaymentGoesOn() throws Exception {
        // The update is optional (last argument false), unlike the forced one in
        // failedUpdateEndsOnlyAForcedPayment.
        server.offerUpdate(Catalogue.APP_ID, "2", false);
        SkyPayActivity game = startGame(smsOrder(100));
        // The watcher sees only changes made after it is added, so it is attached straight after
        // the start and before any wait lets the update progress.
        List<String> titles = titles(game);
        awaitTitle(game, "1元");
        // The list itself is the failure message, so a missing progress text shows every title
        // that was seen.
        assertTrue(titles.toString(), titles.contains("正在更新版本，当前进度为100%"));
        game.confirmButton.performClick();
        deliverSmsSent(Activity.RESULT_OK);
        // 100 fen is a single fee point, so one sent-result ends the payment.
        assertEquals("msg_code=100&pay_status=102&pay_price=100", awaitResult(game));
    }

    @Test
    public void gameBaseChannelUnpaidFails() {
        // On the GAME_BASE channel the pay goes through GameBaseBilling, which answers
        // RESULT_UNPAID unless setPaid(true) was called, and the game then gets error_code=2.
        server.setChannel(Catalogue.APP_ID, ChannelKind.GAME_BASE);
        SkyPayActivity game = startGame(smsOrder(300));
        awaitTitle(game, "3元");
        game.confirmButton.performClick();
        assertEquals("msg_code=101&error_code=2", awaitResult(game));
    }

    @Test
    public void busyWhileAPaymentRuns() {
        SkyPayActivity game = startGame(smsOrder(300));
        awaitTitle(game, "3元");
        // While the first payment waits at its prompt, a direct pay call answers 1 instead of
        // starting another, and a second game shows the busy hint.
        assertEquals(1, game.pay(smsOrder(200)));
        SkyPayActivity second = startGame(smsOrder(200));
        awaitTitle(second, "上次支付正在进行中");
    }

    @Test
    public void teardownBeforeAnyResultGives208AndExitBroadcast() {
        // The activity is built through a controller rather than startGame so the test can drive
        // its lifecycle; setup() creates, starts and resumes it.
        ActivityController<SkyPayActivity> controller = Robolectric.buildActivity(SkyPayActivity.class,
                new Intent(app, SkyPayActivity.class).putExtra(SkyPayActivity.EXTRA_ORDER, smsOrder(300))).setup();
        SkyPayActivity game = controller.get();
        awaitTitle(game, "3元");
        // Tearing the activity down at the open prompt ends the payment without any click.
        controller.pause().stop().destroy();
        assertEquals("msg_code=101&error_code=208", awaitResult(game));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "exit_ation_sdk".equals(i.getAction())));
    }

    /** PayCtrl's order rules: each required field and a price of whole yuan (401); no server answer (402). */
    @Test
    public void orderRulesRefuseWith401AndUnreachableServerWith402() {
        // The pattern removes the field and its value up to the next &, and matches only a field
        // preceded by &; only the code part of the hint is awaited here.
        for (String field : new String[] {"appId", "merchantId", "merchantSign", "orderId", "price"}) {
            assertEndsWith(startGame(smsOrder(300).replaceFirst("&" + field + "=[^&]*", "")), "（错误码：401）", 401);
        }
        // 99 fen is not a whole number of yuan, so it is refused with 401, as is the non-numeric
        // price "3y" below.
        assertEndsWith(startGame(smsOrder(99)), "支付失败，订单参数有误（错误码：401）", 401);
        assertEndsWith(startGame(smsOrder(300).replace("price=300", "price=3y")), "（错误码：401）", 401);
        // With the stub server closed, the same valid order gets no answer, which ends with 402
        // just like a server refusal.
        server.close();
        assertEndsWith(startGame(smsOrder(300)), "服务器返回错误，请稍后重试（错误码：402）", 402);
    }

    /** The pay service never connects: after the wait the payment ends with 205. */
    @Test
    public void unboundPayServiceEndsWith205() {
        // Robolectric will not connect a bind to SkyPayRemoteService, so no click is made; the
        // test only waits for the result.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, SkyPayRemoteService.class));
        assertEquals("msg_code=101&error_code=205", awaitResult(startGame(smsOrder(300))));
    }

    /** The SDK's pay call: 2 before init, -1 for a missing argument (init too), the activity as well. */
    @Test
    public void payCallRefusesBeforeInitAndMissingArguments() {
        // Started with no order, the game supplies only the activity and views that the direct SDK
        // calls take.
        SkyPayActivity game = startGame(null);
        SkyPayPluginServer sdk = new SkyPayPluginServer();
        String order = smsOrder(300);
        assertEquals(2, sdk.pay(game, order, null, game.titleView, game.confirmButton, game.cancelButton));
        assertEquals(-1, sdk.init(null, null));
        // init needs only its first handler: null for both gives -1, null for the second alone
        // gives 0.
        assertEquals(0, sdk.init(new Handler(Looper.getMainLooper()), null));
        assertEquals(-1, sdk.pay(game, null, null, game.titleView, game.confirmButton, game.cancelButton));
        assertEquals(-1, sdk.pay(game, order, null, game.titleView, null, game.cancelButton));
        // init may run again; with both handlers it still answers 0, and a null activity then
        // gives -1.
        assertEquals(0, sdk.init(new Handler(Looper.getMainLooper()), new Handler(Looper.getMainLooper())));
        assertEquals(-1, sdk.pay(null, order, null, game.titleView, game.confirmButton, game.cancelButton));
    }

    /** A channel with no valid SMS list and no reserve (403); an SMS whose sent-result is a failure (507). */
    @Test
    public void channelFailuresEndWithTheirCodes() throws Exception {
        server.setChannel(Catalogue.APP_ID, ChannelKind.INVALID);
        assertEndsWith(startGame(smsOrder(300)), "计费通道信息有误（错误码：403）", 403);
        server.setChannel(Catalogue.APP_ID, ChannelKind.SMS);
        SkyPayActivity game = startGame(smsOrder(300));
        awaitTitle(game, "3元");
        game.confirmButton.performClick();
        deliverSmsSent(Activity.RESULT_OK);
        // On the plain SMS channel a failed second send ends the whole payment with 507, although
        // the first SMS went out.
        deliverSmsSent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals("msg_code=101&error_code=507", awaitResult(game));
    }

    /** A failed update is reported to the server; a forced one ends the payment (405), an optional one goes on. */
    @Test
    public void failedUpdateEndsOnlyAForcedPayment() {
        // Here the hint shows code 404 while assertEndsWith expects 405 in the result, so the
        // shown and answered codes differ for a forced update.
        server.offerUpdate(Catalogue.APP_ID, "2", true);
        server.setUpdateFileGone(Catalogue.APP_ID, true);
        String order = smsOrder(300);
        assertEndsWith(startGame(order), "插件下载失败（错误码：404）", 405);
        // The first report holds the order as payUrl and the hint's code 404, not 405.
        Map<String, String> report = server.errorReports().get(0);
        assertEquals(order, report.get("payUrl"));
        assertEquals("404", report.get("errorCode"));
        assertEquals("插件下载失败（错误码：404）", report.get("errorMsg"));
        // The update file stays gone, now offered as optional: the payment still reaches its "3元"
        // prompt.
        server.offerUpdate(Catalogue.APP_ID, "2", false);
        awaitTitle(startGame(smsOrder(300)), "3元");
        // The optional failure was reported too, making two reports.
        assertEquals(2, server.errorReports().size());
    }

    /** Shows the hint in the title with the confirm button alone; confirm ends with the code. */
    private void assertEndsWith(SkyPayActivity game, String title, int code) {
        // The hint must be showing before the button states are checked, as they belong to that
        // hint.
        awaitTitle(game, title);
        assertEquals(View.VISIBLE, game.confirmButton.getVisibility());
        assertEquals(View.GONE, game.cancelButton.getVisibility());
        game.confirmButton.performClick();
        // The game gets msg_code=101 with the given code, which can differ from the one in the
        // title, as in failedUpdateEndsOnlyAForcedPayment.
        assertEquals("msg_code=101&error_code=" + code, awaitResult(game));
    }

    /** Every text the game's title shows from now on. */
    private static List<String> titles(SkyPayActivity game) {
        List<String> titles = new ArrayList<String>();
        game.titleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged gets the whole new text, so each entry is a full title rather
                // than the changed part.
                titles.add(s.toString());
            }
        });
        return titles;
    }
}
