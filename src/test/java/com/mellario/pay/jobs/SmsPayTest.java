package com.mellario.pay.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mellario.pay.sdk.SkyPayActivity;
import com.mellario.pay.stub.Catalogue;

import org.junit.Test;

/** Job 1 and the jobs around the game's SMS pay call. */
public class SmsPayTest extends HostTestBase {
    @Test
    public void smsPaySucceedsOnceEverySmsIsSent() throws Exception {
        SkyPayActivity game = startGame(smsOrder(300));
        awaitTitle(game, "3元");
        game.confirmButton.performClick();
        assertEquals(Catalogue.SP_CODE, deliverSmsSent(Activity.RESULT_OK).getDestinationAddress());
        deliverSmsSent(Activity.RESULT_OK);
        assertEquals("msg_code=100&pay_status=102&pay_price=300", awaitResult(game));
    }
}
