/*
 * Drives the buyer's order screens under Robolectric against the xmsmt ShopApi and State data. It
 * checks sub-tab lists and statuses, cancelling, extending and confirming receipt, tracking,
 * returns with photos and shipping back, refunds, and detail screens opened on their own. orders()
 * signs in, opens the orders tab and waits for five rows in "all". child and list locate a sub-tab
 * by its fragment tag inside BuyersOrderFragment, and details opens a row and waits for its serial
 * number. Most checks read both the screen and the stored data through order() or State.data().
 * Because answers arrive asynchronously, steps wait with until before asserting.
 */
package com.velrolor.goldenfinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velrolor.goldenfinger.buyers.Activity.ApplicationForRefundActivity;
import com.velrolor.goldenfinger.buyers.Activity.BuyersMainActivity;
import com.velrolor.goldenfinger.buyers.Activity.LogisticsDetailsActivity;
import com.velrolor.goldenfinger.buyers.Activity.OredrePayActivity;
import com.velrolor.goldenfinger.buyers.Activity.ReceivedOrderDetailsActivity;
import com.velrolor.goldenfinger.buyers.Activity.RequestReturnActivity;
import com.velrolor.goldenfinger.buyers.Activity.ReturnApplyActivity;
import com.velrolor.goldenfinger.buyers.Activity.ReturnInformationActivity;
import com.velrolor.goldenfinger.buyers.Activity.WaitingToPayDetailsActivity;
import com.velrolor.goldenfinger.buyers.Activity.WaitingToReceiveDetailsActivity;
import com.velrolor.goldenfinger.buyers.Activity.WriteLogisticsActivity;
import com.velrolor.goldenfinger.buyers.Fragment.BuyersOrderFragment;
import com.velrolor.goldenfinger.logic.ImgFileListActivity;
import com.velrolor.goldenfinger.seller.OrderDetailsActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import xmsmt.ShopApi;
import xmsmt.State;

/** The buyer's orders, tracking, returns, refunds and the orphan order screens. */
public class OrderTest extends AppTest {

    private static void idle() {
        // Runs every task already queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The status shown in the order list's row, or null while the list is shorter. */
    private static String status(ListView lv, int position) {
        // Returns null only when the count is below position, so position may equal the count.
        // With 5 rows, status(lv, 5) reads a row and status(lv, 6) is null.
        return rows(lv).getCount() < position ? null
                : rowText(lv, position, R.id.tv_buyers_activity_waiting_to_pay_fragment_listview_item_state);
    }

    private static void tapItem(AdapterView<?> list, int position) {
        // No row view is passed, so the list's item-click listener gets only the position, which
        // is also passed as the id.
        list.performItemClick(null, position, position);
        idle();
    }

    /** Answers the confirmation dialog shown last with its positive button. */
    private static void confirm() {
        // Only a support AlertDialog that is showing counts, so an older dismissed dialog or
        // another dialog type keeps the wait going.
        until("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        tap(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static JSONObject order(String id) {
        // Reads the stored order from ShopApi, so assertions see what the app's requests changed
        // rather than what the screen shows.
        return ShopApi.order(id);
    }

    /** The buyer's main screen on its orders tab. */
    private static BuyersMainActivity orders() {
        signIn("13800000001");
        startMain();
        BuyersMainActivity main = next(BuyersMainActivity.class);
        click(main, R.id.id_tab_order);
        // The tests' row positions assume these five orders in "all".
        until("all orders", () -> list(main, "all") != null && rows(list(main, "all")).getCount() == 5);
        return main;
    }

    /** The orders tab's sub-tab ("all", "unpaid", "shipped"), once it is added. */
    private static Fragment child(BuyersMainActivity main, String tab) {
        // Takes the first BuyersOrderFragment and looks up the sub-tab in its child manager. Null
        // is returned if either is not added yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BuyersOrderFragment) {
                return f.getChildFragmentManager().findFragmentByTag(tab);
            }
        }
        return null;
    }

    /** The list of the orders tab's sub-tab ("all", "unpaid", "shipped"), once it is shown. */
    private static ListView list(BuyersMainActivity main, String tab) {
        Fragment child = child(main, tab);
        // Null until the sub-tab's view exists, which lets until poll it safely.
        return child == null || child.getView() == null ? null
                : (ListView) child.getView().findViewById(R.id.lv_buyers_activity_waiting_to_pay_fragment_content);
    }

    /** The app sent the user to log in again. */
    private static void loginAsked() {
        // peek leaves the intent queued and getNextStartedActivity then removes it. A later
        // loginAsked therefore waits for a new start instead of seeing this one.
        until("the login screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The sub-tab's list with the count of orders it should show. */
    private static ListView tab(BuyersMainActivity main, int tabId, String tab, int count) {
        click(main, tabId);
        // Waits for both the list to exist and for exactly count rows, so a stale count from an
        // earlier load keeps it waiting.
        until(tab + " orders", () -> list(main, tab) != null && rows(list(main, tab)).getCount() == count);
        return list(main, tab);
    }

    /** The main screen covered by another screen and shown again, as when the user comes back to it. */
    private static void comeBack(Activity main) {
        // A pause followed by a resume, with idle, runs whatever the screen does in onResume, such
        // as reloading its list.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        idle();
    }

    /** The order's details opened from the list row, loaded. */
    private static OrderDetailsActivity details(ListView list, int position) {
        tapItem(list, position);
        OrderDetailsActivity d = next(OrderDetailsActivity.class);
        // An empty serial number means the details have not loaded yet.
        until("the order's details", () -> !text(d, R.id.tv_seller_activity_order_details_sn).isEmpty());
        return d;
    }

    @Test
    public void ordersListedByStatusCancelledExtendedAndReceived() {
        BuyersMainActivity main = orders();
        ListView all = list(main, "all");
        assertEquals("已收货", status(all, 1));
        assertEquals("待收货", status(all, 5));

        // The unpaid tab must hold exactly one order, and its details belong to order 702.
        OrderDetailsActivity unpaid = details(tab(main, R.id.tv_buyers_fragment_buyers_order_unpaid, "unpaid", 1), 1);
        assertEquals("20240105000702", text(unpaid, R.id.tv_seller_activity_order_details_sn));
        assertEquals("王明", text(unpaid, R.id.tv_seller_activity_order_details_consignee));
        assertEquals("￥120.00", text(unpaid, R.id.tv_seller_activity_order_details_amountPaid));
        click(unpaid, R.id.btn_seller_activity_order_details_cancel);
        confirm();
        // Cancelling is expected to close the details screen before the stored status is checked.
        until("the order cancelled", unpaid::isFinishing);
        assertEquals("cancelled", order("702").getString("status"));
        // The lists are re-read only after main is resumed. Once nothing is unpaid, the unpaid
        // list is expected to be hidden with GONE rather than shown empty.
        comeBack(main);
        until("no unpaid order", () -> list(main, "unpaid").getVisibility() == View.GONE);
        assertEquals(0, rows(list(main, "unpaid")).getCount());
        click(main, R.id.tv_buyers_fragment_buyers_order_all);
        until("the cancelled order shown", () -> "已取消".equals(status(list(main, "all"), 4)));

        ListView shipped = tab(main, R.id.tv_buyers_fragment_buyers_order_shipped, "shipped", 2);
        // btn1 on the second shipped row extends receipt. After success the button is disabled and
        // order 701 stores isExtend "true".
        tap(row(shipped, 2).findViewById(R.id.btn_buyers_activity_waiting_to_pay_fragment_listview_item_btn1));
        confirm();
        until("the receipt extended", () -> !row(shipped, 2).findViewById(R.id.btn_buyers_activity_waiting_to_pay_fragment_listview_item_btn1).isEnabled());
        assertEquals("true", order("701").getString("isExtend"));
        // btn3 confirms receipt. The order leaves the shipped list, its stored status becomes
        // "accept", and it shows as received at row 5 of all.
        tap(row(shipped, 2).findViewById(R.id.btn_buyers_activity_waiting_to_pay_fragment_listview_item_btn3));
        confirm();
        until("the received order gone from the shipped list", () -> rows(shipped).getCount() == 1);
        assertEquals("accept", order("701").getString("status"));
        click(main, R.id.tv_buyers_fragment_buyers_order_all);
        until("the received order shown under 全部", () -> "已收货".equals(status(list(main, "all"), 5)));
    }

    @Test
    public void pulledListsReloadAndStopRefreshingWhenTheSessionHasEnded() throws Exception {
        BuyersMainActivity main = orders();
        ListView all = list(main, "all");
        // Row 2's view is taken before the pull and handed to touch during it.
        View second = row(all, 2);
        pull(all);
        touch(all, second);
        answered(child(main, "all"));
        // After the reload the list still holds five orders.
        assertEquals(5, rows(all).getCount());

        State.issueToken(State.user("13800000001")); // logged in elsewhere: this session's token no longer works
        pull(all);
        loginAsked();
        // Once the refused pull sends the user to log in, the list must no longer be refreshing.
        assertFalse(refreshing(all));
        click(main, R.id.tv_buyers_fragment_buyers_order_shipped);
        // Switching sub-tabs loads that tab, and the refused load asks for login again.
        loginAsked();
        ListView shipped = list(main, "shipped");
        pull(shipped);
        loginAsked();
        assertFalse(refreshing(shipped));

        click(main, R.id.tv_buyers_fragment_buyers_order_all);
        loginAsked();
        // The fragment is kept because list(main, "all") can no longer reach it once main is
        // destroyed.
        Fragment left = child(main, "all");
        pull(list(main, "all"));
        arrived(left); // the user leaves the screen while its answer is on its way
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        idle();
        // The answer is handled after the fragment's activity is destroyed. With no assertion
        // after it, the test checks only that this handling does not throw.
        answered(left);
    }

    @Test
    public void trackAShipmentAndAnOrderWithNoTracking() {
        ListView shipped = tab(orders(), R.id.tv_buyers_fragment_buyers_order_shipped, "shipped", 2);
        tap(row(shipped, 2).findViewById(R.id.btn_buyers_activity_waiting_to_pay_fragment_listview_item_btn2));
        LogisticsDetailsActivity track = next(LogisticsDetailsActivity.class);
        ListView steps = track.findViewById(R.id.lv_buyers_activity_logistics_details_content);
        // The three tracking steps arrive asynchronously, so the wait is needed before the header
        // fields and rows are read.
        until("the tracking steps", () -> steps.getAdapter().getCount() == 3);
        assertEquals("顺丰速运", text(track, R.id.tv_buyers_activity_logistics_details_deliveryCorp));
        assertEquals("20240101000701", text(track, R.id.tv_buyers_activity_logistics_details_orderNo));
        assertEquals("SF1000000701", text(track, R.id.tv_buyers_activity_logistics_details_codenumber));
        assertEquals("顺丰速运已收取快件", rowText(steps, 2, R.id.tv_logistics_details_listview_item_content));

        // The first shipped row has no tracking. Its screen is expected to show only a toast and
        // leave the steps list empty.
        tap(row(shipped, 1).findViewById(R.id.btn_buyers_activity_waiting_to_pay_fragment_listview_item_btn2));
        LogisticsDetailsActivity none = next(LogisticsDetailsActivity.class);
        until("the no-tracking answer", () -> "暂时查询不到物流信息".equals(toast()));
        assertEquals(0, none.<ListView>findViewById(R.id.lv_buyers_activity_logistics_details_content).getAdapter().getCount());
    }

    @Test
    public void returnChosenItemsWithPhotosThenShipThemBack() throws Exception {
        // Row 1 of all is a received order, whose details offer a return request.
        OrderDetailsActivity received = details(list(orders(), "all"), 1);
        click(received, R.id.btn_seller_activity_order_details_accept_request_return);
        RequestReturnActivity choose = next(RequestReturnActivity.class);
        ListView items = choose.findViewById(R.id.lv_buyers_activity_request_return_content);
        assertEquals("205.0", text(choose, R.id.tv_buyers_activity_request_return_return_money));
        // Deleting row 0 and ticking row 1 leaves one item chosen. The shown quantity and refund
        // change from the full-order value to that item's.
        tap(row(items, 0).findViewById(R.id.ll_return_order_details_listview_item_del));
        tap(row(items, 1).findViewById(R.id.cb_return_order_details_listview_item_checkbox));
        assertEquals("1", text(choose, R.id.tv_buyers_activity_request_return_quantity));
        assertEquals("80.0", text(choose, R.id.tv_buyers_activity_request_return_return_money));
        click(choose, R.id.btn_buyers_activity_request_return_ok);
        ReturnApplyActivity apply = next(ReturnApplyActivity.class);
        // The chosen quantity and order-item id travel to the apply screen as intent string
        // extras.
        assertEquals("1", apply.getIntent().getStringExtra("mReturnQuantity"));
        assertEquals("705-1", apply.getIntent().getStringExtra("mProductId"));
        assertEquals("80.0", text(apply, R.id.tv_buyers_activity_return_apply_final_price));

        // Four 300×200 PNG files are written into the public DCIM folder so the image picker has
        // four pictures to list.
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        album.mkdirs();
        for (int i = 0; i < 4; i++) {
            ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(album, "p" + i + ".png"));
        }
        type(apply, R.id.et_buyers_activity_return_apply_reason, "茶杯有裂纹");
        // The typed reason must survive a pause and resume of the apply screen.
        comeBack(apply);
        assertEquals("茶杯有裂纹", text(apply, R.id.et_buyers_activity_return_apply_reason));
        click(apply, R.id.btn_buyers_activity_return_apply_add);
        ImgFileListActivity pick = next(ImgFileListActivity.class);
        AdapterView<?> grid = pick.findViewById(R.id.gv_activity_img_file_list_content);
        until("the album", () -> grid.getAdapter().getCount() == 4);
        // All four are tapped, but only three may be picked, and the fourth tap is answered with
        // the limit toast.
        for (int i = 0; i < 4; i++) {
            tapItem(grid, i);
        }
        assertEquals("最多只能选择3张图片", toast());
        click(pick, R.id.btn_activity_img_file_list_ok);
        // Closing the picker leads back to an apply screen that shows a third picture and keeps
        // the reason.
        apply = next(ReturnApplyActivity.class);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.iv_buyers_activity_return_apply_pic3).getVisibility());
        assertEquals("茶杯有裂纹", text(apply, R.id.et_buyers_activity_return_apply_reason));
        // pictures is a live reference into State, so later reads see every upload added after
        // this line.
        JSONObject pictures = State.data().getJSONObject("profile").getJSONObject("pictures");
        // With failingUploads at 1, the first submit is expected to create no return.
        State.data().getJSONObject("profile").put("failingUploads", 1);
        click(apply, R.id.btn_buyers_activity_return_apply_ok);
        confirm();
        answered(apply);
        assertTrue(State.data().getJSONArray("returns").isEmpty());
        // Snapshot of the picture ids stored after the failed try. The accepted return must use
        // three ids from pictures, none of them in this snapshot.
        Set<String> firstTry = new HashSet<String>(pictures.keySet());
        click(apply, R.id.btn_buyers_activity_return_apply_ok);
        confirm();
        until("the return", () -> State.data().getJSONArray("returns").size() == 1
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        JSONObject r = State.data().getJSONArray("returns").getJSONObject(0);
        assertEquals("705-1", r.getJSONArray("items").getJSONObject(0).getString("orderItemId"));
        assertEquals(1, r.getJSONArray("items").size());
        // The stored amount has two decimals, while the screens showed "80.0".
        assertEquals("80.00", r.getString("amount"));
        assertEquals(3, r.getJSONArray("picIds").size());
        assertTrue(pictures.keySet().containsAll(r.getJSONArray("picIds").toJavaList(String.class)));
        assertTrue(Collections.disjoint(firstTry, r.getJSONArray("picIds").toJavaList(String.class)));
        assertEquals("returnapply", order("705").getString("status"));

        ReturnInformationActivity info = next(ReturnInformationActivity.class);
        until("the return's details", () -> !text(info, R.id.tv_buyers_activity_return_information_address).isEmpty());
        // The return's address is expected to be tenant 1's address from ShopApi.
        assertEquals(ShopApi.tenant("1").getString("address"), text(info, R.id.tv_buyers_activity_return_information_address));
        assertEquals("茶杯有裂纹", text(info, R.id.tv_buyers_activity_return_information_reason));
        assertEquals("80.00", text(info, R.id.tv_buyers_activity_return_information_amount));
        click(info, R.id.btn_buyers_activity_return_information_btn1);
        WriteLogisticsActivity write = next(WriteLogisticsActivity.class);
        type(write, R.id.et_buyers_activity_write_logistics_shippingCompany, "圆通速递");
        type(write, R.id.et_buyers_activity_write_logistics_trackingNo, "YT2024000001");
        click(write, R.id.btn_buyers_activity_write_logistics_btn1);
        // r is not fetched again, so this wait passes only if State updates that same return
        // object with the tracking number.
        until("the shipment back", () -> "YT2024000001".equals(r.getString("trackingNo"))
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("圆通速递", r.getString("shippingCompany"));
        ReturnInformationActivity shipped = next(ReturnInformationActivity.class);
        until("the shipped state", () -> shipped.findViewById(R.id.ll_buyers_activity_return_information_state2).getVisibility() == View.VISIBLE);
        // Once the return is shipped back, the ship-back button is hidden.
        assertEquals(View.GONE, shipped.findViewById(R.id.btn_buyers_activity_return_information_btn1).getVisibility());
    }

    @Test
    public void aReturnWithNoReasonIsRefused() {
        // Row 5 of all is order 701, a shipped order.
        OrderDetailsActivity shipped = details(list(orders(), "all"), 5);
        click(shipped, R.id.btn_seller_activity_order_details_request_return);
        // Confirms with the default selection, and then the apply screen is submitted without a
        // reason.
        click(next(RequestReturnActivity.class), R.id.btn_buyers_activity_request_return_ok);
        ReturnApplyActivity apply = next(ReturnApplyActivity.class);
        click(apply, R.id.btn_buyers_activity_return_apply_ok);
        confirm();
        until("the refusal", () -> "请填写退货原因".equals(toast()));
        // The refusal starts no screen, stores no return and leaves order 701 shipped.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(State.data().getJSONArray("returns").isEmpty());
        assertEquals("shipped", order("701").getString("status"));
    }

    @Test
    public void refundAnUnshippedOrder() {
        // Row 3 of all is order 703, not yet shipped, whose details show the daifahuo section with
        // a refund button.
        OrderDetailsActivity unshipped = details(list(orders(), "all"), 3);
        assertEquals(View.VISIBLE, unshipped.findViewById(R.id.ll_seller_activity_order_details_daifahuo).getVisibility());
        click(unshipped, R.id.btn_seller_activity_order_details_daifahuo_applyRefunds);
        ApplicationForRefundActivity refund = next(ApplicationForRefundActivity.class);
        assertEquals("78.00", text(refund, R.id.tv_buyers_activity_application_for_refund_final_price));
        type(refund, R.id.et_buyers_activity_application_for_refund_reason, "不想要了");
        click(refund, R.id.btn_buyers_activity_application_for_refund_ok);
        confirm();
        until("the refund asked", refund::isFinishing);
        // The refund reason is stored as the order's refundMemo and its status becomes
        // "refundapply".
        assertEquals("refundapply", order("703").getString("status"));
        assertEquals("不想要了", order("703").getString("refundMemo"));
    }

    @Test
    public void orphanOrderScreensShowTheirOwnData() {
        signIn("13800000001");
        startMain();
        next(BuyersMainActivity.class);
        // Built directly from an intent carrying only orderId 702, with no list screen behind it.
        WaitingToPayDetailsActivity pay = Robolectric.buildActivity(WaitingToPayDetailsActivity.class,
                new Intent(app(), WaitingToPayDetailsActivity.class).putExtra("orderId", "702")).setup().get();
        until("the unpaid order", () -> "20240105000702".equals(text(pay, R.id.tv_seller_activity_order_details_sn)));
        assertEquals("西湖龙井 250g", rowText(pay.findViewById(R.id.lv_buyers_activity_waiting_to_pay_details_content), 0,
                R.id.tv_seller_activity_order_details_fullname));
        // Paying passes the order number and amount paid to OredrePayActivity as string extras.
        click(pay, R.id.btnPay);
        OredrePayActivity paying = next(OredrePayActivity.class);
        assertEquals("20240105000702", paying.getIntent().getStringExtra("orderNo"));
        assertEquals("120.00", paying.getIntent().getStringExtra("amountPaid"));

        // Built with no extras, so the rows checked come from the screen's own data.
        WaitingToReceiveDetailsActivity receive = Robolectric.buildActivity(WaitingToReceiveDetailsActivity.class).setup().get();
        assertEquals("酷炫连衣裙待收货2", rowText(receive.findViewById(R.id.lv_buyers_activity_waiting_to_receive_details_content), 2,
                R.id.tv_seller_activity_order_details_fullname));
        answered(receive);
        ArrayList<View> buttons = new ArrayList<View>();
        // The track button is found by its text because the test uses no id for it.
        receive.getWindow().getDecorView().findViewsWithText(buttons, "查看物流", View.FIND_VIEWS_WITH_TEXT);
        tap(buttons.get(0));
        assertEquals(LogisticsDetailsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        ReceivedOrderDetailsActivity received = Robolectric.buildActivity(ReceivedOrderDetailsActivity.class).setup().get();
        assertEquals("酷炫连衣裙全部订单2", rowText(received.findViewById(R.id.lv_buyers_activity_received_order_details_content), 2,
                R.id.tv_seller_activity_order_details_fullname));
        View btn1 = received.findViewById(R.id.btn_buyers_activity_received_order_details_btn1);
        // A long press made by hand: ACTION_DOWN, then the looper clock advances one second, then
        // ACTION_UP with the same down time.
        long down = SystemClock.uptimeMillis();
        btn1.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        btn1.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals(ReturnInformationActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Nothing else started, so the long press did not also fire a click.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A plain click on the same button starts RequestReturnActivity instead of the return
        // information screen.
        click(received, R.id.btn_buyers_activity_received_order_details_btn1);
        assertEquals(RequestReturnActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        answered(received);
    }
}
