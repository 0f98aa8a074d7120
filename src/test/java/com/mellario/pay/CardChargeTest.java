/*
 * Drives the charge center's prepaid and bank card screens end to end against the stub pay server
 * under Robolectric. Each test opens EnterChargeCenter with an order_info extra naming a card
 * type. It fills and clicks views by resource name, then waits with await until a dialog, popup or
 * view changes. ChargeSession then holds the pay result string the screen built. The background
 * check runs in CheckResultBackgroundService on its own looper, which the tests advance by hand to
 * step through its 30 second polls. Every open call replaces controller and center, so the helpers
 * always act on the screen opened last.
 */
package com.mellario.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellario.pay.plugin.v1181.third.model.ChargeSession;
import com.mellario.pay.stub.Catalogue;
import com.mellario.pay.stub.PayServerStub;
import com.mellario.pay.third.activity.impl.EnterChargeCenter;
import com.mellario.pay.third.service.CheckResultBackgroundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** The prepaid and bank card screens of the charge center and the background result check. */
public class CardChargeTest extends HostTestBase {
    /**
     * A buyer ID number the check accepts; the input rules test changes its final character and
     * expects a rejection.
     */
    private static final String ID_NUMBER = "440300199001011238";
    /**
     * Buyer phone; the stub sends the SMS code to it, and the confirm step shows it masked.
     */
    private static final String PHONE = "13812345678";

    /**
     * Replaced by open; view looks up ids in center, so a test can drive only the screen it opened
     * last.
     */
    private ActivityController<EnterChargeCenter> controller;
    private EnterChargeCenter center;

    @Test
    public void prepaidCardChargeIsTakenAndQueryShowsItsStatus() {
        // With zero pending looks, the query from the result dialog already sees the finished
        // charge; the 30 s polling test keeps the default and sees it still processing first.
        server.setPendingLooks(0);
        openPrepaid(4, Catalogue.MOBILE_CARD_NUM, Catalogue.MOBILE_CARD_PWD);
        click("btn_submit");
        Dialog dialog = awaitResultDialog();
        assertEquals(str("SUBMIT_SUCCESS"), dialogText(dialog, "sub_ret_tv"));
        assertEquals("充值请求已提交，请稍后查询充值结果", dialogText(dialog, "sub_hint_tv"));
        String id = ChargeSession.getCardResult().getSkyChargeId();
        // Right after submission the result has status 201, pay_price 0 and the charge id the
        // server returned.
        assertEquals("msg_code=100&3rdpay_status=201&pay_price=0&skyChargeId=" + id, ChargeSession.getPayResult());
        assertNotNull("background check started", host.service(CheckResultBackgroundService.class));

        // button_left queries the result at once; the popup reports the outcome with the charged
        // amount.
        dialog.findViewById(id("button_left")).performClick();
        awaitPopup("小蓝钱包提醒您：本次已成功充值 100.0元");
        assertEquals("充值成功", popupText("text_hint_title"));
        // After the query the status is 203 and pay_price is 10000, the 100.0元 charge in fen
        // (100.0 × 100).
        assertEquals("msg_code=100&3rdpay_status=203&pay_price=10000&skyChargeId=" + id, ChargeSession.getPayResult());
    }

    @Test
    public void bankCardPayFillsTheSmsCodeAndConfirms() {
        open(Catalogue.DEBIT_CARD);
        pickAmount(3);
        type("edt_bank_card_num", Catalogue.DEBIT_CARD_NUM);
        click("btn_continue");
        // The number check answers asynchronously. Once the number is accepted the buyer fields
        // appear and the number field is locked so it can't change under them.
        await(() -> view("bank_card_more").getVisibility() == View.VISIBLE);
        assertFalse(view("edt_bank_card_num").isEnabled());
        assertEquals(View.GONE, view("ll_khdq").getVisibility());
        enterBuyer("张三", ID_NUMBER, PHONE);
        click("btn_continue");
        await(() -> view("bank_confirm_ll").getVisibility() == View.VISIBLE);
        // The middle four digits of the phone are masked: 13812345678 shows as 138****5678.
        assertEquals("验证码已发送至手机138****5678", ((TextView) view("get_tip_hint")).getText().toString());

        // The first SMS the stub sent is the code message to the buyer's phone.
        List<PayServerStub.Sms> sent = server.takeOutbox();
        assertEquals(PHONE, sent.get(0).to);
        EditText code = (EditText) view("edt_bank_card_confirm");
        // The monitor registers on its own thread once bound: the SMS is delivered until it has been seen.
        await(() -> {
            // Redeliver only while the field is still empty, so a code already filled in is not
            // delivered again.
            if (code.length() == 0) {
                deliverIncomingSms(sent.get(0).from, sent.get(0).text);
            }
            return code.length() > 0;
        });
        // The filled code must be the text between 验证码为 and the full-width comma in the stub's
        // message.
        assertTrue(sent.get(0).text.contains("验证码为" + code.getText() + "，"));
        String seen = code.getText().toString();
        // A message from another sender that also holds a code; the field must keep its value.
        deliverIncomingSms("10086", "您的验证码为909090");
        // The condition is already true and the timeout is zero, so nothing is waited for; the
        // call serves to run queued work before the assertion.
        host.runUntil(() -> true, 0);
        assertEquals("an unwatched sender is ignored", seen, code.getText().toString());
        click("btn_confirm");
        Dialog dialog = awaitResultDialog();
        assertEquals(str("SUBMIT_SUCCESS"), dialogText(dialog, "sub_ret_tv"));
        assertEquals("支付请求已提交，请稍后查询支付结果", dialogText(dialog, "sub_hint_tv"));
        assertEquals("msg_code=100&3rdpay_status=201&pay_price=0&skyChargeId="
                + ChargeSession.getCardResult().getSkyChargeId(), ChargeSession.getPayResult());
    }

    @Test
    public void backgroundCheckPollsEvery30sUntilClosedThenToastsTheResult() {
        openPrepaid(4, Catalogue.MOBILE_CARD_NUM, Catalogue.MOBILE_CARD_PWD);
        click("btn_submit");
        awaitResultDialog();
        String id = ChargeSession.getCardResult().getSkyChargeId();
        // idle runs the first check, which still finds the charge processing. 29 more seconds stay
        // short of the next poll, and the one second below makes 30 s, when the poll finds the
        // charge done.
        Looper poll = pollLooper();
        shadowOf(poll).idle();
        shadowOf(poll).idleFor(Duration.ofSeconds(29));
        host.runUntil(() -> true, 0);
        assertEquals("still processing", 0, ShadowToast.shownToastCount());

        shadowOf(poll).idleFor(Duration.ofSeconds(1));
        await(() -> ShadowToast.shownToastCount() > 0);
        // The toast starts with the submit time as yyyy-MM-dd HH:mm:ss, so only its shape is
        // matched.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
                .matches("您于\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d 使用移动充值卡充值。充值成功100\\.0元"));
        assertEquals("msg_code=100&3rdpay_status=203&pay_price=10000&skyChargeId=" + id, ChargeSession.getPayResult());
    }

    @Test
    public void backgroundCheckNotifiesOnceTheScreenIsClosed() {
        openPrepaid(4, Catalogue.MOBILE_CARD_NUM, Catalogue.MOBILE_CARD_PWD);
        click("btn_submit");
        // button_right closes the screen; the background check started by the submission keeps
        // running.
        awaitResultDialog().findViewById(id("button_right")).performClick();
        assertTrue(center.isFinishing());
        // The screen is taken to destroyed so the poll finds no screen to toast on and posts a
        // notification instead.
        controller.pause().stop().destroy();
        host.runUntil(() -> true, 0);
        Looper poll = pollLooper();
        shadowOf(poll).idle();
        shadowOf(poll).idleFor(Duration.ofSeconds(30));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).size() > 0);
        assertTrue(shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)
                .toString().endsWith("使用移动充值卡充值。充值成功100.0元"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void prepaidInputRulesShowWhyAndSendNothing() {
        // The rules are checked in order: amount, empty fields, card number length, password
        // length. Each step fixes the previous fault to reach the next one.
        open(Catalogue.MOBILE_CARD);
        click("btn_submit");
        assertRejected("submitChargeAction", str("INPUT_NULL_AMOUNT_HINT"));
        pickAmount(0);
        click("btn_submit");
        assertRejected("submitChargeAction", str("INPUT_NULL_ERROR_HINT"));
        type("edt_card_num", "13800");
        type("edt_card_psw", Catalogue.MOBILE_CARD_PWD);
        click("btn_submit");
        // The hint appends the current length: "13800" has 5 characters.
        assertRejected("submitChargeAction", str("INPUT_WRONG_CARD_LENTH_ERROR_HINT") + "\n当前卡号长度为：5");
        type("edt_card_num", Catalogue.MOBILE_CARD_NUM);
        type("edt_card_psw", "100");
        click("btn_submit");
        assertRejected("submitChargeAction", str("INPUT_WRONG_PASSWORD_LENTH_ERROR_HINT") + "\n当前密码长度为：3");

        // Leaving a field with a bad value runs the same check, showing a toast and shaking the
        // field.
        type("edt_card_num", "13800");
        assertShakesOnLeaving("edt_card_num",
                str("INPUT_WRONG_CARD_LENTH_ERROR_HINT") + "\n当前卡号长度为：5");
    }

    @Test
    public void bankCardInputRulesShowWhyAndSendNothing() {
        open(Catalogue.DEBIT_CARD);
        click("btn_continue");
        assertRejected("bank_card_check_Action", str("INPUT_NULL_AMOUNT_HINT"));
        pickAmount(0);
        type("edt_bank_card_num", "62220000000000");
        click("btn_continue");
        // The bank card hint ends with the typed length and 位: 62220000000000 has 14 digits.
        assertRejected("bank_card_check_Action", str("INPUT_WRONG_BANKCARD_LENTH_ERROR_HINT") + "14位");
        assertShakesOnLeaving("edt_bank_card_num",
                str("INPUT_WRONG_BANKCARD_LENTH_ERROR_HINT") + "14位");

        type("edt_bank_card_num", Catalogue.DEBIT_CARD_NUM);
        click("btn_continue");
        await(() -> view("bank_card_more").getVisibility() == View.VISIBLE);
        // Each row keeps two valid values and breaks one: a one-character name, two ID numbers the
        // check refuses, or a phone whose first digit differs from the valid one. The last column
        // names the hint string expected.
        String[][] cases = {{"张", ID_NUMBER, PHONE, "INPUT_WRONG_NAME_LENTH_ERROR_HINT"},
                {"张三", "440300199001011237", PHONE, "INPUT_WRONG_ID_LENTH_ERROR_HINT"},
                {"张三", "44030019900100614X", PHONE, "INPUT_WRONG_ID_LENTH_ERROR_HINT"},
                {"张三", ID_NUMBER, "23812345678", "INPUT_WRONG_PHONE_LENTH_ERROR_HINT"}};
        for (String[] input : cases) {
            enterBuyer(input[0], input[1], input[2]);
            click("btn_continue");
            assertRejected("submitChargeAction", str(input[3]));
        }
        // No code SMS went out, because no buyer reached the confirm step.
        assertTrue(server.takeOutbox().isEmpty());
    }

    /** A card menu without constraints hides both fields; the charge is still submitted. */
    @Test
    public void prepaidCardWithoutConstraintsSubmits() {
        // The stub sends this card's menu without number and password constraints, so the screen
        // hides both fields.
        server.setUnconstrained(Catalogue.MOBILE_CARD);
        open(Catalogue.MOBILE_CARD);
        assertEquals(View.GONE, view("Card_num_ll").getVisibility());
        pickAmount(0);
        click("btn_submit");
        // With the fields hidden, the charge is submitted empty and the result dialog reports
        // failure.
        assertEquals(str("SUBMIT_FAILED"), dialogText(awaitResultDialog(), "sub_ret_tv"));
    }

    @Test
    public void prepaidServerRefusalAndFailedChargeAreShown() {
        // A password the stub answers with a failed charge once the card type is enabled.
        openPrepaid(4, Catalogue.MOBILE_CARD_NUM, "100000000000000009");
        // With the card type disabled, the server refuses the submission and the error popup shows
        // its message.
        server.setCardEnabled(Catalogue.MERCHANT_ID, Catalogue.MOBILE_CARD, false);
        click("btn_submit");
        awaitPopup("该充值方式暂不可用");
        assertEquals(str("ERROR_DIALOG_TITLE"), popupText("text_hint_title"));

        server.setCardEnabled(Catalogue.MERCHANT_ID, Catalogue.MOBILE_CARD, true);
        server.setPendingLooks(0);
        click("btn_submit");
        awaitResultDialog().findViewById(id("button_left")).performClick();
        awaitPopup("小蓝钱包提醒您：卡号或密码错误");
        assertEquals("充值失败", popupText("text_hint_title"));
        // A failed charge records status 204 with pay_price 0.
        assertEquals("msg_code=100&3rdpay_status=204&pay_price=0&skyChargeId="
                + ChargeSession.getCardResult().getSkyChargeId(), ChargeSession.getPayResult());
    }

    @Test
    public void bankCardRefusalsAndWrongCodeAskAgain() {
        open(Catalogue.DEBIT_CARD);
        pickAmount(3);
        // A card number the stub's check refuses; the buyer fields stay hidden afterwards.
        type("edt_bank_card_num", "6222000000000000099");
        click("btn_continue");
        awaitPopup("暂不支持该银行卡，请更换其他银行卡");
        assertEquals(View.GONE, view("bank_card_more").getVisibility());

        type("edt_bank_card_num", Catalogue.DEBIT_CARD_NUM);
        click("btn_continue");
        await(() -> view("bank_card_more").getVisibility() == View.VISIBLE);
        enterBuyer("张三", ID_NUMBER, "1381234567X");
        click("btn_continue");
        // This refusal arrives as an awaited popup. The result records status 202 with skyChargeId
        // 0, and the code step stays hidden.
        awaitPopup("手机号码不正确");
        assertEquals("msg_code=100&3rdpay_status=202&pay_price=0&skyChargeId=0", ChargeSession.getPayResult());
        assertEquals(View.GONE, view("bank_confirm_ll").getVisibility());

        enterBuyer("张三", ID_NUMBER, PHONE);
        click("btn_continue");
        await(() -> view("bank_confirm_ll").getVisibility() == View.VISIBLE);
        click("btn_confirm");
        // An empty code is refused on the device with no request sent.
        assertRejected("bank_card_confirm_Action", str("INPUT_NULL_CONFIRM_INFO_ERROR_HINT"));
        // \D removes everything but digits, leaving the code from the SMS text.
        String code = server.takeOutbox().get(0).text.replaceAll("\\D", "");
        // Any six digits other than the real code: 111111 only when the code happens to be 000000.
        type("edt_bank_card_confirm", code.equals("000000") ? "111111" : "000000");
        click("btn_confirm");
        // A wrong code keeps the confirm step open and asks again through the hint.
        await(() -> "验证码错误，请重新输入".equals(((TextView) view("get_tip_hint")).getText().toString()));
        type("edt_bank_card_confirm", code);
        click("btn_confirm");
        assertEquals(str("SUBMIT_SUCCESS"), dialogText(awaitResultDialog(), "sub_ret_tv"));
    }

    /**
     * Builds order_info with a unique orderId from nanoTime and the card type index, then runs
     * setup through create, start and resume. The card screen appears asynchronously, so it waits
     * for its main button: btn_continue for the debit card, btn_submit for prepaid cards.
     */
    private void open(int cardIndex) {
        String order = "merchantId=" + Catalogue.MERCHANT_ID + "&merchantSign=" + Catalogue.MERCHANT_SIGN + "&appId="
                + Catalogue.APP_ID + "&orderId=o" + System.nanoTime() + "&cardTypeIndex=" + cardIndex;
        controller = Robolectric.buildActivity(EnterChargeCenter.class,
                new Intent(app, EnterChargeCenter.class).putExtra("order_info", order)).setup();
        center = controller.get();
        String button = cardIndex == Catalogue.DEBIT_CARD ? "btn_continue" : "btn_submit";
        await(() -> view(button) != null);
    }

    private void openPrepaid(int amountPosition, String number, String password) {
        open(Catalogue.MOBILE_CARD);
        pickAmount(amountPosition);
        type("edt_card_num", number);
        type("edt_card_psw", password);
    }

    private void enterBuyer(String name, String idNumber, String phone) {
        type("edt_bank_card_name", name);
        type("edt_bank_card_id", idNumber);
        type("edt_bank_card_phonenum", phone);
    }

    private int id(String name) {
        // getIdentifier returns 0 when no resource has that name.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private String str(String name) {
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    private View view(String name) {
        return center.findViewById(id(name));
    }

    private void type(String field, String text) {
        ((EditText) view(field)).setText(text);
    }

    private void click(String name) {
        // performClick returns false when no click listener ran, so a button with no handler fails
        // here.
        assertTrue(view(name).performClick());
    }

    private void pickAmount(int position) {
        GridView grid = (GridView) view("input_card_gridview");
        // Under Robolectric the grid has no children until populateItems creates them; the
        // position doubles as the item id.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private String popupText(String name) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // null when no popup was shown or the latest one is dismissed, so awaits keep polling.
        return popup == null || !popup.isShowing() ? null
                : ((TextView) popup.getContentView().findViewById(id(name))).getText().toString();
    }

    private void awaitPopup(String text) {
        await(() -> text.equals(popupText("text_hint")));
    }

    /** The check's popup is up at once and no request was sent: nothing waits for the action's answer. */
    private void assertRejected(String action, String text) {
        // Checked at once, not awaited: the hint must already be showing when the click returns.
        assertEquals(text, popupText("text_hint"));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(action)));
    }

    private void assertShakesOnLeaving(String field, String toast) {
        // Taking focus and then clearing it runs the field's on-leave check.
        view(field).requestFocus();
        view(field).clearFocus();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNotNull("shakes", view(field).getAnimation());
    }

    private Dialog awaitResultDialog() {
        // The sub_ret_tv view marks the result dialog apart from other dialogs that may be
        // showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id("sub_ret_tv")) != null);
        return ShadowDialog.getLatestDialog();
    }

    private String dialogText(Dialog dialog, String name) {
        return ((TextView) dialog.findViewById(id(name))).getText().toString();
    }

    /** The HandlerThread of the background check started last. */
    private Looper pollLooper() {
        Looper found = null;
        // Service threads from earlier tests can still be alive in the sandbox, so only live
        // threads count and the highest thread id wins as the newest.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            Thread thread = looper.getThread();
            if (thread.isAlive() && thread.getName().equals("IntentService[CheckResultBackgroundService]")
                    && (found == null || thread.getId() > found.getThread().getId())) {
                found = looper;
            }
        }
        assertNotNull("background check running", found);
        return found;
    }

    /** Broadcasts an SMS as the carrier delivers it: SMS_RECEIVED with a GSM SMS-DELIVER PDU (UCS-2 text). */
    private void deliverIncomingSms(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.writeBytes(new byte[] {0, 0x04, (byte) from.length(), (byte) 0x81});
        // Digits are packed two per byte with each pair swapped, padding an odd count with F:
        // "10086" becomes "10086F", written as 0x01, 0x80, 0xF6.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.writeBytes(new byte[] {0, 0x08, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x23});
        // UTF-16BE gives two bytes per character here; the byte count is written ahead of the
        // body.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.writeBytes(body);
        // The SMS receiver reads the pdus and format extras of an SMS_RECEIVED intent.
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp"));
    }
}
