/*
 * Opens EnterChargeCenter with order_info as a host would and checks what the stub server's
 * answers drive: the menu grid with icons downloaded once, error and exit alerts, disabled card
 * types, direct card screens, help, the paged history and closing. Views are found through
 * ResourceLookup ids. Robolectric does not launch the activities the center starts, so the tests
 * read their intents from the shadow application and build them by hand. Each order gets a fresh
 * orderId from System.nanoTime.
 */
package com.mellario.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.sdk.SkyPayActivity;
import com.mellario.pay.stub.Catalogue;
import com.mellario.pay.third.activity.impl.EnterChargeCenter;
import com.mellario.pay.third.activity.impl.HelpActivity;
import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;
import com.mellario.payment.android.model.third.PayResultInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.atomic.AtomicInteger;

/** The charge center started as the host activity with order_info. */
public class ChargeCenterTest extends HostTestBase {
    /** An order string of the catalogue merchant, with extra "key=value" fields appended. */
    static String centerOrder(String... extra) {
        // price=1000 and orderDesc=gold are fixed; the menu test expects gold in user_hint.
        StringBuilder order = new StringBuilder("appId=" + Catalogue.APP_ID + "&merchantId=" + Catalogue.MERCHANT_ID
                + "&merchantSign=" + Catalogue.MERCHANT_SIGN + "&orderId=c" + System.nanoTime()
                + "&price=1000&orderDesc=gold");
        for (String field : extra) {
            order.append('&').append(field);
        }
        return order.toString();
    }

    private ActivityController<EnterChargeCenter> openCenter(String order) {
        Intent intent = new Intent(app, EnterChargeCenter.class).putExtra("order_info", order);
        return Robolectric.buildActivity(EnterChargeCenter.class, intent).setup();
    }

    /** Builds the activity the app started last, as Android would, after checking its class. */
    private <T extends Activity> T startedActivity(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // built once, unlike peekNextStartedActivity used to wait for it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity activity, String id) {
        // The cast is unchecked: the caller's target type decides, and a mismatch throws
        // ClassCastException at the call site.
        return (T) activity.findViewById(ResourceLookup.getResourceId("R.id." + id));
    }

    private GridView awaitMenu(Activity center) {
        // The menu is built only after the server's index answer, so it is awaited.
        await(() -> view(center, "main_menu_gridview") != null);
        return view(center, "main_menu_gridview");
    }

    private static ImageView icon(GridView grid, int position) {
        // Asks the adapter for a new row view instead of a laid-out child, so icons are checked
        // without layout.
        return grid.getAdapter().getView(position, null, grid).findViewById(
                ResourceLookup.getResourceId("R.id.grid_item_icon"));
    }

    private static boolean iconsShown(GridView grid) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A bitmap still null means that icon has not been loaded yet.
            if (((BitmapDrawable) icon(grid, i).getDrawable()).getBitmap() == null) {
                return false;
            }
        }
        return true;
    }

    private String popupText() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null
                : ((TextView) popup.getContentView().findViewById(ResourceLookup.getResourceId("R.id.text_hint")))
                        .getText().toString();
    }

    private AlertDialog awaitAlert(String message) {
        // The message must match exactly and the dialog must be showing.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A closed failed prepaid card record with status code 5 and a reason. requestFen is in fen,
     * so 1000 shows as 10.0元.
     */
    private static PayResultInfo record(int requestFen) {
        PayResultInfo record = new PayResultInfo();
        record.setPayType("移动充值卡");
        record.setPaymentAccount(Catalogue.MOBILE_CARD_NUM);
        record.setRequestAmount(requestFen);
        record.setStatusCode(5);
        record.setStatus("充值失败");
        record.setRemark("卡内余额不足");
        record.setClosed(true);
        return record;
    }

    @Test
    public void mainMenuShowsTheServersGridsWithIconsDownloadedOnce() {
        AtomicInteger downloads = new AtomicInteger();
        // Every AsyncTask is counted and then run on the real pool. The count equals the icon
        // downloads only while icon loads are the only AsyncTasks the screen starts.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            downloads.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        });
        ActivityController<EnterChargeCenter> first = openCenter(centerOrder());
        GridView grid = awaitMenu(first.get());
        assertEquals("gold", ((TextView) view(first.get(), "user_hint")).getText().toString());
        assertEquals(View.VISIBLE, view(first.get(), "btn_inquiry").getVisibility());
        assertEquals(View.VISIBLE, view(first.get(), "btn_help").getVisibility());
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("移动充值卡", ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(ResourceLookup.getResourceId("R.id.grid_item_label"))).getText().toString());
        await(() -> iconsShown(grid));
        // One download per grid item: five icons, five tasks.
        assertEquals(grid.getAdapter().getCount(), downloads.get());
        first.get().finish();
        first.pause().stop().destroy();

        // A second screen must show every icon from the cache without a further task.
        GridView again = awaitMenu(openCenter(centerOrder()).get());
        assertTrue("icons come from the cache", iconsShown(again));
        assertEquals("no second download", grid.getAdapter().getCount(), downloads.get());
    }

    @Test
    public void indexErrorsShowTheErrorDialogAnd401TheExitDialog() {
        // An unknown merchant id gets the error alert; its button finishes the screen.
        EnterChargeCenter center = openCenter(centerOrder().replace(Catalogue.MERCHANT_ID, "999")).get();
        awaitAlert("商户不存在").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(center::isFinishing);

        // A wrong merchantSign gets the exit alert; confirming it finishes the screen and
        // broadcasts exit_action.
        EnterChargeCenter refused = openCenter(centerOrder().replace(Catalogue.MERCHANT_SIGN, "bad")).get();
        awaitAlert("商户验证失败，请退出后重试").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(refused::isFinishing);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "exit_action".equals(i.getAction())));
    }

    @Test
    public void disabledGridShowsAPopupInsteadOfARequest() {
        server.setCardEnabled(Catalogue.MERCHANT_ID, Catalogue.UNICOM_CARD, false);
        EnterChargeCenter center = openCenter(centerOrder()).get();
        GridView grid = awaitMenu(center);
        // Position 1 is the disabled card type; the popup replaces the request, so no card screen
        // opens.
        grid.performItemClick(null, 1, 1);
        assertEquals(ResourceLookup.getString("R.string.GRID_UNABLE_HINT"), popupText());
        assertNull(view(center, "edt_card_num"));
    }

    @Test
    public void cardTypeIndexOpensThatCardScreenDirectly() {
        // cardTypeIndex skips the menu and opens that card's screen directly.
        EnterChargeCenter prepaid = openCenter(centerOrder("cardTypeIndex=" + Catalogue.MOBILE_CARD)).get();
        await(() -> view(prepaid, "edt_card_num") != null);
        assertEquals("移动充值卡充值", ((TextView) view(prepaid, "text_card_hint")).getText().toString());
        assertNull(view(prepaid, "main_menu_gridview"));

        EnterChargeCenter bank = openCenter(centerOrder("cardTypeIndex=" + Catalogue.DEBIT_CARD)).get();
        await(() -> view(bank, "edt_bank_card_num") != null);
    }

    @Test
    public void helpButtonShowsTheServersHelpText() {
        EnterChargeCenter center = openCenter(centerOrder()).get();
        awaitMenu(center);
        view(center, "btn_help").performClick();
        // The click starts help asynchronously, so the intent is waited for before it is built.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        HelpActivity help = startedActivity(HelpActivity.class);
        assertEquals("充值帮助", ((TextView) view(help, "help_title_tv")).getText().toString());
        assertTrue(((TextView) view(help, "help_tv")).getText().toString().startsWith("1. 选择充值方式"));
        view(help, "back_button").performClick();
        assertTrue(help.isFinishing());
    }

    private QueryChargeResultActivity openHistory(EnterChargeCenter center) {
        awaitMenu(center);
        view(center, "btn_inquiry").performClick();
        return startedActivity(QueryChargeResultActivity.class);
    }

    @Test
    public void historyListsTheServersRecordsPagesOnAndOpensAnItem() {
        // Twelve records of 1000 to 2100 fen. The first page has 10 rows plus a footer that loads
        // more, which the list's adapter counts, giving 11. Clicking the footer at position 10
        // brings all 12 and removes it.
        for (int i = 0; i < 12; i++) {
            server.addRecord(Catalogue.MERCHANT_ID, record(1000 + i * 100));
        }
        QueryChargeResultActivity history = openHistory(openCenter(centerOrder()).get());
        ListView list = view(history, "list");
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        assertEquals(1, list.getFooterViewsCount());
        list.getAdapter().getView(10, null, list).performClick();
        await(() -> list.getAdapter().getCount() == 12 && list.getFooterViewsCount() == 0);

        // Position 11 is the record added first, 1000 fen, shown as 10.0元.
        list.performItemClick(null, 11, 11);
        assertTrue(popupText().startsWith("移动充值卡：" + Catalogue.MOBILE_CARD_NUM + "\n充值结果：充值失败\n交易金额：10.0元\n失败原因：卡内余额不足"));

        // Switching to the week range reloads from the first page, so the footer is back and the
        // count is 11 again.
        view(history, "radio_button_week").performClick();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
    }

    @Test
    public void emptyHistorySaysSo() {
        QueryChargeResultActivity history = openHistory(openCenter(centerOrder()).get());
        ListView list = view(history, "list");
        await(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        // With no records, the list's empty view is shown with its text.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals("没有充值记录！", ((TextView) list.getEmptyView()).getText().toString());
    }

    @Test
    public void exitDialogFinishesEveryChargeScreen() {
        EnterChargeCenter center = openCenter(centerOrder()).get();
        awaitMenu(center);
        // Returning false for MENU leaves the key to the host.
        assertFalse("other keys go back to the host", center.onKeyDown(KeyEvent.KEYCODE_MENU,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        view(center, "btn_help").performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        HelpActivity help = startedActivity(HelpActivity.class);
        QueryChargeResultActivity history = openHistory(center);
        ListView list = view(history, "list");
        await(() -> list.getAdapter() != null);
        // The stub's merchant now has a different sign, so the next history request fails
        // verification. Confirming the alert must finish the center, help and history together.
        server.addMerchant(Catalogue.MERCHANT_ID, "changed", Catalogue.MOBILE_CARD);
        view(history, "radio_button_week").performClick();
        awaitAlert("商户验证失败，请退出后重试").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> center.isFinishing() && help.isFinishing() && history.isFinishing());
    }

    @Test
    public void sdkExitFinishesTheChargeCenter() {
        // payMethod=3rd makes the game screen start the charge center with the order.
        Intent order = new Intent(app, SkyPayActivity.class).putExtra(SkyPayActivity.EXTRA_ORDER, "payMethod=3rd&" + centerOrder());
        ActivityController<SkyPayActivity> game = Robolectric.buildActivity(SkyPayActivity.class, order).setup();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        EnterChargeCenter center = startedActivity(EnterChargeCenter.class);
        awaitMenu(center);
        // Destroying the game screen must also finish the charge center it started.
        game.pause().stop().destroy();
        await(center::isFinishing);
    }
}
