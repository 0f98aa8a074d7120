/*
 * Checks the game's third-party pay ("3rd") and charge query ("query") calls against the stub
 * server. thirdOrder puts payMethod in front of ChargeCenterTest's order string. The pay test
 * follows the activity the game starts into EnterChargeCenter, charges the mobile test card, waits
 * for the ResultDialog and closes the center, after which the game reads the stored result. The
 * query test seeds records with server.addRecord and checks how each status code is answered.
 */
package com.mellario.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.mellario.pay.plugin.v1181.third.helper.ResultDialog;
import com.mellario.pay.sdk.SkyPayActivity;
import com.mellario.pay.stub.Catalogue;
import com.mellario.pay.third.activity.impl.EnterChargeCenter;
import com.mellario.payment.android.model.third.PayResultInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The game's third-party pay and charge query calls. */
public class ThirdPayTest extends HostTestBase {
    private static String thirdOrder(String payMethod, String... extra) {
        // Replacing the empty match at "^" prepends the text, giving e.g. "payMethod=query&"
        // followed by the center order and its extras.
        return ChargeCenterTest.centerOrder(extra).replaceFirst("^", "payMethod=" + payMethod + "&");
    }

    @Test
    public void thirdPartyPayReturnsTheResultTheChargeScreensStored() {
        SkyPayActivity game = startGame(thirdOrder("3rd", "cardTypeIndex=" + Catalogue.MOBILE_CARD));
        Intent[] started = new Intent[1];
        // Robolectric records a started activity without running it, so the test polls for the
        // intent and builds the charge center from that same intent, extras included.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(EnterChargeCenter.class.getName(), started[0].getComponent().getClassName());
        ActivityController<EnterChargeCenter> controller = Robolectric.buildActivity(EnterChargeCenter.class, started[0])
                .setup();
        EnterChargeCenter center = controller.get();
        // The form fills in some time after setup, so no view is touched before the card number
        // field exists.
        await(() -> ChargeCenterTest.view(center, "edt_card_num") != null);
        GridView amounts = ChargeCenterTest.view(center, "input_card_gridview");
        // The first amount cell is chosen and the known mobile test card is entered, whose number
        // and password fit the card type's lengths of 17 and 18.
        amounts.performItemClick(amounts.getChildAt(0), 0, 0);
        ((EditText) ChargeCenterTest.view(center, "edt_card_num")).setText(Catalogue.MOBILE_CARD_NUM);
        ((EditText) ChargeCenterTest.view(center, "edt_card_psw")).setText(Catalogue.MOBILE_CARD_PWD);
        ChargeCenterTest.view(center, "btn_submit").performClick();
        // Waiting also for the content view means the dialog has been filled, not only created.
        await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog
                && ((ResultDialog) ShadowDialog.getLatestDialog()).getContentView() != null);
        center.finish();
        // The game's result is awaited only after the center is finished and destroyed.
        controller.pause().stop().destroy();
        String result = awaitResult(game);
        // 201 with pay_price 0 means the charge was submitted but not closed; the id is matched
        // loosely because it depends on charges stored earlier.
        assertTrue(result, result.matches("msg_code=100&3rdpay_status=201&pay_price=0&skyChargeId=\\d+"));
    }

    /** The host cannot start the charge center: the game gets 300. */
    @Test
    public void thirdPartyPayEndsWith300WhenTheChargeCenterCannotStart() {
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, EnterChargeCenter.class));
        // With the activity removed and checkActivities on, starting the center throws in
        // Robolectric, and the game answers error_code 300.
        shadowOf(app).checkActivities(true);
        assertEquals("msg_code=101&error_code=300",
                awaitResult(startGame(thirdOrder("3rd", "cardTypeIndex=" + Catalogue.MOBILE_CARD))));
    }

    /**
     * Status codes as ChargeDesk sets them: 1 processing, 4 success, 5 failure; amounts are in
     * fen.
     */
    private static PayResultInfo record(int statusCode, int realFen) {
        PayResultInfo record = new PayResultInfo();
        record.setPayType("移动充值卡");
        record.setRequestAmount(1000);
        record.setRealAmount(realFen);
        record.setStatusCode(statusCode);
        return record;
    }

    @Test
    public void chargeQueryMapsTheServersRecordToTheStatus() {
        String paid = server.addRecord(Catalogue.MERCHANT_ID, record(4, 1000));
        String failed = server.addRecord(Catalogue.MERCHANT_ID, record(5, 0));
        String open = server.addRecord(Catalogue.MERCHANT_ID, record(1, 0));
        // Status 4 answers 203, 5 answers 204 and 1 answers 201, each with the record's real
        // amount as pay_price.
        assertEquals("msg_code=100&3rdpay_status=203&pay_price=1000&skyChargeId=" + paid,
                awaitResult(startGame(thirdOrder("query", "skyChargeId=" + paid))));
        assertEquals("msg_code=100&3rdpay_status=204&pay_price=0&skyChargeId=" + failed,
                awaitResult(startGame(thirdOrder("query", "skyChargeId=" + failed))));
        assertEquals("msg_code=100&3rdpay_status=201&pay_price=0&skyChargeId=" + open,
                awaitResult(startGame(thirdOrder("query", "skyChargeId=" + open))));
    }
}
