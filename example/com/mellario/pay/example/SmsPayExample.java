/*
 * A Robolectric test that runs one SMS payment from start to end. It starts PayServerStub, points
 * pay.server.url at it so PluginConfig sends every request there, and opens SkyPayActivity with an
 * order at price 300. It waits for the confirm button to show, then clicks it. For each new SMS
 * the shadow SmsManager records, it prints the message and fires that message's sent intent with
 * RESULT_OK. This repeats until the game holds a result that is not interim, and all collected
 * results are then printed.
 */
package com.mellario.pay.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;

import com.mellario.pay.sdk.SkyPayActivity;
import com.mellario.pay.stub.Catalogue;
import com.mellario.pay.stub.PayServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The start command (see README): the example host, under Robolectric, pays 3 yuan by SMS against
 * the stub pay server, confirms the prompt, lets the device report each SMS as sent, and prints what
 * the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsPayExample {
    /** True once the game has a result other than the interim "sending" one. */
    private static boolean ended(SkyPayActivity game) {
        // A single entry without that substring is enough to end the wait, however many interim
        // results came before it.
        return game.results.stream().anyMatch(r -> !r.contains("pay_status=100&"));
    }

    @Test
    public void payBySms() throws Exception {
        try (PayServerStub server = new PayServerStub()) {
            server.start();
            // Set before the activity starts. getServerUrl reads this property on every call and
            // uses plugin.properties only when the property is absent.
            System.setProperty("pay.server.url", server.baseUrl());
            Host host = new Host(RuntimeEnvironment.getApplication());
            String order = "payMethod=sms&appId=" + Catalogue.APP_ID + "&appName=game&merchantId=" + Catalogue.MERCHANT_ID
                    + "&merchantSign=" + Catalogue.MERCHANT_SIGN + "&orderId=example1&price=300";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkyPayActivity.class)
                    .putExtra(SkyPayActivity.EXTRA_ORDER, order);
            SkyPayActivity game = Robolectric.buildActivity(SkyPayActivity.class, intent).setup().get();
            // 0 is View.VISIBLE. The boolean from runUntil is not checked, so if the button never
            // shows, the click below still happens after 20 s.
            host.runUntil(() -> game.confirmButton.getVisibility() == 0, 20000);
            System.out.println("title:   " + game.titleView.getText());
            game.confirmButton.performClick();
            ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
            ShadowSmsManager.TextSmsParams delivered = null;
            while (!ended(game)) {
                ShadowSmsManager.TextSmsParams last = delivered;
                // Each pass waits either for a final result or for a sent-message record that is a
                // different object from the last one handled. Because the comparison is by
                // identity, a repeated text still counts as a new send.
                host.runUntil(() -> ended(game) || sms.getLastSentTextMessageParams() != last, 20000);
                // If no new SMS arrives within the timeout, the loop ends and the wait below
                // collects whatever result follows.
                if (sms.getLastSentTextMessageParams() == last) {
                    break;
                }
                delivered = sms.getLastSentTextMessageParams();
                System.out.println("sms:     to " + delivered.getDestinationAddress() + " \"" + delivered.getText() + "\"");
                // Sending the message's sent PendingIntent with RESULT_OK acts as the device's
                // report that the message went out.
                delivered.getSentIntent().send(Activity.RESULT_OK);
            }
            host.runUntil(() -> ended(game), 20000);
            for (String result : game.results) {
                System.out.println("result:  " + result);
            }
        }
    }
}
