/*
 * Base for the Robolectric tests. Before each test it starts a fresh PayServerStub, points
 * pay.server.url at it, clears the PhoneInfo and ChargeSession state and builds a Host on the
 * application; after each test it resets GameBaseBilling and closes the server. Subclasses wait
 * with await, which gives host.runUntil up to 20000 ms. Helpers build SMS orders, open the game
 * screen and report SMS send results.
 */
package com.mellario.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;

import com.gamebase.billing.GameBaseBilling;
import com.mellario.pay.example.Host;
import com.mellario.pay.plugin.v1181.common.model.PhoneInfo;
import com.mellario.pay.plugin.v1181.third.model.ChargeSession;
import com.mellario.pay.sdk.SkyPayActivity;
import com.mellario.pay.stub.Catalogue;
import com.mellario.pay.stub.PayServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.function.BooleanSupplier;

/** Starts the stub pay server and the example host for each test; each flow runs from its start. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    protected PayServerStub server;
    protected Application app;
    protected Host host;

    @Before
    public void startHost() throws Exception {
        server = new PayServerStub();
        server.start();
        // Set before the Host is built, so the code reaches this test's server.
        System.setProperty("pay.server.url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // Static state survives between tests in the sandbox; clearing it makes each flow start
        // from nothing.
        PhoneInfo.clearInstance();
        ChargeSession.reset();
        host = new Host(app);
    }

    /** The default SmsManager outlives a test in the sandbox: forget the SMS an earlier test sent. */
    @Before
    public void forgetSentSms() {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    @After
    public void stopHost() {
        GameBaseBilling.setPaid(false);
        server.close();
    }

    /** The catalogue app's SMS order for a price in fen, with extra "key=value" fields appended. */
    protected static String smsOrder(int priceFen, String... extra) {
        // priceFen is in fen; nanoTime keeps every orderId distinct.
        StringBuilder order = new StringBuilder("payMethod=sms&appId=" + Catalogue.APP_ID + "&appName=game&merchantId="
                + Catalogue.MERCHANT_ID + "&merchantSign=" + Catalogue.MERCHANT_SIGN + "&orderId=o" + System.nanoTime()
                + "&price=" + priceFen);
        for (String field : extra) {
            order.append('&').append(field);
        }
        return order.toString();
    }

    /** Opens the game screen, which calls SkyPayPluginServer.init and pay with the order. */
    protected SkyPayActivity startGame(String order) {
        Intent intent = new Intent(app, SkyPayActivity.class).putExtra(SkyPayActivity.EXTRA_ORDER, order);
        return Robolectric.buildActivity(SkyPayActivity.class, intent).setup().get();
    }

    protected void await(BooleanSupplier condition) {
        // runUntil returns false when the condition is still false after 20000 ms, and the test
        // fails with "timed out".
        assertTrue("timed out", host.runUntil(condition, 20000));
    }

    protected void awaitTitle(SkyPayActivity game, String part) {
        await(() -> game.titleView.getText().toString().contains(part));
    }

    /** The first result the game receives other than the interim "sending" one (pay_status=100). */
    protected String awaitResult(SkyPayActivity game) {
        // The trailing & keeps a status such as pay_status=1001 from being taken for the interim
        // 100.
        await(() -> game.results.stream().anyMatch(r -> !r.contains("pay_status=100&")));
        return game.results.stream().filter(r -> !r.contains("pay_status=100&")).findFirst().get();
    }

    /** Waits for the next SMS handed to SmsManager and delivers its sent-result, as the device would. */
    protected ShadowSmsManager.TextSmsParams deliverSmsSent(int resultCode) throws Exception {
        ShadowSmsManager shadow = shadowOf(SmsManager.getDefault());
        // Waits for params other than the last handled ones, so the same SMS is never reported
        // twice.
        await(() -> shadow.getLastSentTextMessageParams() != null && shadow.getLastSentTextMessageParams() != lastSms);
        lastSms = shadow.getLastSentTextMessageParams();
        // Sending the PendingIntent with this code stands for the radio's report of the send's
        // outcome.
        lastSms.getSentIntent().send(resultCode);
        return lastSms;
    }

    /**
     * The SMS last handled by deliverSmsSent; JUnit builds a new instance for each test, so it
     * starts null.
     */
    private ShadowSmsManager.TextSmsParams lastSms;
}
