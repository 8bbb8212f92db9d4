/*
 * Robolectric tests of the buyer flow, from sign-in through coupons, shops, product pages, cart,
 * checkout, orders, addresses and payment. The helpers chain: home leads to shop, shop to product,
 * product to settlement, settlement to place, and place to payScreen. Each helper waits on a
 * condition before returning the next screen, so a test starts from a loaded state. Results are
 * checked against ShopApi and State data as well as views. The payment outcome is set through
 * PayTask.answer, and unpaid resets it after every test, so a test that sets a success answer does
 * not affect the next one.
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
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.velrolor.goldenfinger.buyers.Activity.AddAddressActivity;
import com.velrolor.goldenfinger.buyers.Activity.BuyersMainActivity;
import com.velrolor.goldenfinger.buyers.Activity.BuyersPayWebviewActivity;
import com.velrolor.goldenfinger.buyers.Activity.HarvestAddressActivity;
import com.velrolor.goldenfinger.buyers.Activity.InvoiceInformationActivity;
import com.velrolor.goldenfinger.buyers.Activity.OredrePayActivity;
import com.velrolor.goldenfinger.buyers.Activity.ProductDetailsActivity;
import com.velrolor.goldenfinger.buyers.Activity.PurchaseShopActivity;
import com.velrolor.goldenfinger.buyers.Activity.SettlementActivity;
import com.velrolor.goldenfinger.buyers.Activity.ShopCartActivity;
import com.velrolor.goldenfinger.buyers.sqlite.GoodsHelper;
import com.velrolor.goldenfinger.seller.OrderDetailsActivity;
import com.velrolor.goldenfinger.util.Constant;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xmsmt.ShopApi;
import xmsmt.State;

/** The buyer's coupons and shops, product, cart, checkout, addresses and payment. */
public class ShopTest extends AppTest {

    @After
    public void unpaid() {
        // theUnpaidAnswerIsShown sets no answer of its own and expects the cancelled message that
        // follows from this value.
        PayTask.answer = PayTask.CANCELLED;
    }

    private static Dialog dialogShown() {
        // Only a showing AlertDialog satisfies the wait; any other kind of dialog that is the
        // latest one is ignored.
        until("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog d) {
        // Reads the platform's standard message view inside the AlertDialog.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The buyer's main screen with the coupons listed. */
    private static BuyersMainActivity home() {
        signIn("13800000001");
        startMain();
        BuyersMainActivity main = next(BuyersMainActivity.class);
        ListView coupons = main.findViewById(R.id.listView);
        // Waits for at least one coupon, so callers can tap rows straight away.
        until("my coupons", () -> rows(coupons).getCount() > 0);
        return main;
    }

    /** Opens the shop of the coupon in row 1 (shop "1") and waits for its products. */
    private static PurchaseShopActivity shop() {
        tapItem(home().findViewById(R.id.listView), 1);
        PurchaseShopActivity shop = next(PurchaseShopActivity.class);
        ListView products = shop.findViewById(R.id.lv_buyers_activity_purchase_shop_content);
        // Waits for any product rows at all; tests that need an exact count wait again themselves.
        until("the products", () -> rows(products).getCount() > 0);
        return shop;
    }

    /** Opens the product in the shop's list row and chooses it on its page, as the page's script does. */
    private static ProductDetailsActivity product(PurchaseShopActivity shop, int index) throws Exception {
        // The index is shifted by one because row 0 of the products list holds the category bar,
        // as the banner and category test shows.
        tap(row(shop.findViewById(R.id.lv_buyers_activity_purchase_shop_content), index + 1).findViewById(R.id.llytLeft));
        ProductDetailsActivity details = next(ProductDetailsActivity.class);
        // Downloads the page the WebView loaded, which needs the server to answer.
        String url = shadowOf((WebView) details.findViewById(R.id.wv_buyers_activity_product_details_content)).getLastLoadedUrl();
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The non-greedy group stops at the first ";function". For "var product={...};function
        // f()" it captures "{...}", the JSON the page's script would hand over.
        Matcher chosen = Pattern.compile("var product=(.*?);function").matcher(page);
        assertTrue(chosen.find());
        Object js = shadowOf((WebView) details.findViewById(R.id.wv_buyers_activity_product_details_content)).getJavascriptInterface("myObj");
        ((ProductDetailsActivity.JavaScriptInterface) js).fun1FromAndroid(chosen.group(1));
        return details;
    }

    /** Product 101 in the cart, on to checkout with the methods and coupons loaded. */
    private static SettlementActivity settlement() throws Exception {
        ProductDetailsActivity details = product(shop(), 0);
        // Adds product 101, the shop's first product, then opens the cart from the same page.
        click(details, R.id.btnAddCart);
        click(details, R.id.llytAddCart);
        ShopCartActivity cart = next(ShopCartActivity.class);
        click(cart, R.id.btnSettlement);
        // Settlement starts only after the positive button of the confirmation dialog is tapped.
        tap(((AlertDialog) dialogShown()).getButton(DialogInterface.BUTTON_POSITIVE));
        return loaded(next(SettlementActivity.class));
    }

    private static SettlementActivity loaded(SettlementActivity s) {
        // Checkout counts as loaded only when the delivery method, the consignee and at least one
        // row are all present.
        until("the checkout data", () -> !text(s, R.id.tvName).isEmpty() && !text(s, R.id.tvConsignee).isEmpty()
                && rows(s.findViewById(R.id.listView)).getCount() > 0);
        row(s.findViewById(R.id.listView), 0);
        return s;
    }

    /** Places the order and returns the order screen that follows. */
    private static OrderDetailsActivity place(SettlementActivity s) {
        // The order count is taken before submitting, so the wait ends only on a new order.
        int orders = State.data().getJSONArray("orders").size();
        click(s, R.id.btnSubmit);
        until("the order", () -> State.data().getJSONArray("orders").size() > orders
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(OrderDetailsActivity.class);
    }

    private static OredrePayActivity payScreen() throws Exception {
        // Places a fresh order and opens its pay screen, so every payment test starts from a new
        // unpaid order.
        click(place(settlement()), R.id.btn_seller_activity_order_details_pay);
        return next(OredrePayActivity.class);
    }

    private static HarvestAddressActivity addresses() {
        BuyersMainActivity main = home();
        click(main, R.id.id_tab_me);
        // On the buyer's me tab, this personal information item leads to the address list.
        click(main, R.id.ll_seller_activity_me_fragment_personal_information);
        HarvestAddressActivity list = next(HarvestAddressActivity.class);
        until("the addresses", () -> rows(list.findViewById(R.id.listView)).getCount() > 0);
        return list;
    }

    @Test
    public void myCouponsListedAndAShopOpens() {
        BuyersMainActivity main = home();
        ListView coupons = main.findViewById(R.id.listView);
        // The coupon count must equal the tickets stored for member "1001", the buyer whose orders
        // carry memberId "1001".
        assertEquals(ShopApi.where("tickets", "memberId", "1001").size(), rows(coupons).getCount());
        assertEquals("小李的店内购券", ((TextView) row(coupons, 1).findViewById(R.id.tvContent)).getText().toString());
        View second = row(coupons, 2);
        // Touches a row built before the pull. Once answered, the count must match again, so the
        // refreshed list does not add to the old rows.
        pull(coupons);
        touch(coupons, second);
        answered(main);
        assertEquals(ShopApi.where("tickets", "memberId", "1001").size(), rows(coupons).getCount());
        // The coupon in row 3 opens a different shop, with one product.
        tapItem(coupons, 3);
        PurchaseShopActivity shop = next(PurchaseShopActivity.class);
        assertEquals("阿芳水果", text(shop, R.id.img_title));
        until("the shop's products", () -> rows(shop.findViewById(R.id.lv_buyers_activity_purchase_shop_content)).getCount() == 1);
    }

    @Test
    public void theHomeRecreatedOnItsMeTabShowsOneTab() {
        signIn("13800000001");
        startMain();
        // Built with a controller so the activity can be recreated with the me tab selected.
        ActivityController<BuyersMainActivity> home = Robolectric.buildActivity(BuyersMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        click(home.get(), R.id.id_tab_me);
        answered(home.get());
        home.recreate();
        answered(home.get());
        List<Fragment> tabs = home.get().getSupportFragmentManager().getFragments();
        assertEquals(2, tabs.size());
        // After recreation there are exactly two tab fragments, and only one of them is not
        // hidden.
        assertEquals(1, tabs.stream().filter(f -> !f.isHidden()).count());
    }

    @Test
    public void shopShowsBannerCategoriesProductsAndOpensABannerLink() {
        PurchaseShopActivity shop = shop();
        ListView products = shop.findViewById(R.id.lv_buyers_activity_purchase_shop_content);
        ViewGroup categories = (ViewGroup) row(products, 0).findViewById(R.id.ll_buyers_activity_purchase_shop_category);
        // Waits for two categories and two banners before counting products.
        until("banner and categories", () -> categories.getChildCount() == 2
                && ((ViewGroup) shop.findViewById(R.id.ll_buyers_activity_purchase_shop_banner)).getChildCount() == 2);
        assertEquals(3, rows(products).getCount());
        TextView teaSets = categories.getChildAt(1).findViewById(R.id.tvAll);
        assertEquals("茶具", teaSets.getText().toString());
        tap(teaSets);
        until("the category's products", () -> rows(products).getCount() == 1);
        // With the tea-set category chosen, its single product appears in row 1, because row 0
        // keeps the category bar.
        assertEquals("青瓷茶杯", ((TextView) row(products, 1).findViewById(R.id.tvProductNameL)).getText().toString());
        tap(((ViewGroup) shop.findViewById(R.id.ll_buyers_activity_purchase_shop_banner)).getChildAt(0));
        BannerUrlWebActivity web = next(BannerUrlWebActivity.class);
        // The first banner must load the url stored for banner "1".
        assertEquals(ShopApi.find("banners", "id", "1").getString("url"),
                shadowOf((WebView) web.findViewById(R.id.wv_seller_activity_store_details_content)).getLastLoadedUrl());
    }

    @Test
    public void productPageOfItsOwnAndAddToCart() throws Exception {
        // The product at index 2 is 103, as the asserted URL shows.
        ProductDetailsActivity details = product(shop(), 2);
        WebView page = details.findViewById(R.id.wv_buyers_activity_product_details_content);
        assertEquals(Constant.URL_COMMODITY_DETAILS + "103", shadowOf(page).getLastLoadedUrl());
        // An outside link starts another activity and the page stays put, whereas a link to
        // another commodity page, 101, loads inside the WebView.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/brand");
        assertEquals(Constant.URL_COMMODITY_DETAILS + "103", shadowOf(page).getLastLoadedUrl());
        assertEquals("http://example.com/brand", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Constant.URL_COMMODITY_DETAILS + "101");
        assertEquals(Constant.URL_COMMODITY_DETAILS + "101", shadowOf(page).getLastLoadedUrl());
        click(details, R.id.btnAddCart);
        click(details, R.id.btnAddCart);
        // Two taps give 2 both in the badge and in GoodsHelper for token-buyer. The count of 0 for
        // token-seller shows that cart counts are kept per token.
        assertEquals("2", text(details, R.id.tvFill));
        assertEquals("2", new GoodsHelper(details).selectNumByToken("103", "token-buyer"));
        assertEquals("0", new GoodsHelper(details).selectNumByToken("103", "token-seller"));
    }

    @Test
    public void cartQuantityRemoveTotalAndCheckout() throws Exception {
        PurchaseShopActivity shop = shop();
        click(product(shop, 0), R.id.btnAddCart);
        ProductDetailsActivity cup = product(shop, 2);
        click(cup, R.id.btnAddCart);
        click(cup, R.id.llytAddCart);
        ShopCartActivity cart = next(ShopCartActivity.class);
        ListView items = cart.findViewById(R.id.listView);
        // 165.0 is one of each product. The plus on row 0 raises it to 285.0, so row 0 costs 120.
        // Removing row 1 leaves 2 × 120 = 240.0, which matches the removed item costing 165 − 120
        // = 45.
        assertEquals("165.0", text(cart, R.id.tvTotalAmount));
        tap(row(items, 0).findViewById(R.id.llytPlus));
        assertEquals("285.0", text(cart, R.id.tvTotalAmount));
        assertEquals("111.0", text(cart, R.id.tvProvince));
        tap(row(items, 1).findViewById(R.id.ivClose));
        assertEquals(1, items.getAdapter().getCount());
        row(items, 0);
        assertEquals("240.0", text(cart, R.id.tvTotalAmount));
        // Removing the cup's row sets its stored count for the buyer to "0".
        assertEquals("0", new GoodsHelper(cart).selectNumByToken("103", "token-buyer"));
        click(cart, R.id.btnSettlement);
        tap(((AlertDialog) dialogShown()).getButton(DialogInterface.BUTTON_POSITIVE));
        SettlementActivity s = next(SettlementActivity.class);
        assertEquals("￥240.0", text(s, R.id.tvTotalAmount));
        // Checkout shows the remaining item's quantity and the 240.0 total carried over from the
        // cart.
        assertEquals("X 2", text(s, R.id.tvGoodsNum));
    }

    @Test
    public void checkoutWithInvoiceCouponAndPickedAddressPlacesAnUnpaidOrder() throws Exception {
        SettlementActivity s = settlement();
        // These are the defaults before any pick: consignee 王明 and delivery by 快递.
        assertEquals("王明", text(s, R.id.tvConsignee));
        assertEquals("快递", text(s, R.id.tvName));
        click(s, R.id.ll_fapiao);
        InvoiceInformationActivity invoice = next(InvoiceInformationActivity.class);
        ListView contents = invoice.findViewById(R.id.lv_buyers_activity_invoice_information_content);
        until("the invoice contents", () -> rows(contents).getCount() == 2);
        tap(row(contents, 1).findViewById(R.id.rb_buyers_activity_invoice_information_listview_item_content));
        type(invoice, R.id.et_buyers_activity_invoice_information_invoiceTitle, "某某公司");
        click(invoice, R.id.btn_buyers_activity_invoice_information_ok);
        // Confirming the invoice opens a new SettlementActivity, so the checkout data is waited
        // for again.
        s = loaded(next(SettlementActivity.class));
        assertEquals("茶叶", text(s, R.id.tv_buyers_activity_sdettlement_invoiceContent));
        click(s, R.id.llytOtherAddress);
        HarvestAddressActivity pick = next(HarvestAddressActivity.class);
        ListView addresses = pick.findViewById(R.id.listView);
        until("the addresses", () -> rows(addresses).getCount() == 2);
        tap(row(addresses, 1).findViewById(R.id.llytHarvers));
        until("the picked address", pick::isFinishing);
        // The picked address is shown only after onResume is called by hand on the settlement
        // screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(s);
        SettlementActivity settle = s;
        until("the picked address shown", () -> text(settle, R.id.tvConsignee).equals("王芳"));
        // Chooses the coupon in row 1; the order is expected to use ticket 502 and mark it used.
        tap(row(s.findViewById(R.id.listView), 1).findViewById(R.id.rdbShopKeeper1));
        OrderDetailsActivity next = place(s);
        JSONObject order = ShopApi.order(next.getIntent().getStringExtra("orderId"));
        assertEquals(order.getString("sn"), next.getIntent().getStringExtra("orderNo"));
        // The order records a coupon discount of 48.00 and an amount to pay of 120.00.
        assertEquals("120.00", next.getIntent().getStringExtra("amountPaid"));
        assertEquals("unpaid", order.getString("status"));
        assertEquals("1001", order.getString("memberId"));
        assertEquals(502, order.getIntValue("ticketId"));
        assertEquals("used", ShopApi.ticket("502").getString("status"));
        assertEquals("王芳", order.getString("consignee"));
        assertEquals("茶叶", order.getString("invoiceContent"));
        assertEquals("48.00", order.getString("couponDiscount"));
        assertEquals("101", order.getJSONArray("items").getJSONObject(0).getString("productId"));
    }

    @Test
    public void addressesAddDeleteAndDefault() {
        HarvestAddressActivity list = addresses();
        click(list, R.id.llytAddAddress);
        AddAddressActivity add = next(AddAddressActivity.class);
        type(add, R.id.edtConsignee, "赵六");
        type(add, R.id.edtPhone, "13900000009");
        type(add, R.id.edtZipCode, "100000");
        type(add, R.id.edtAreaName, "北京市海淀区");
        type(add, R.id.edtAddress, "中关村1号");
        // The new address is saved as the default, which must clear the default flag of address
        // 601.
        click(add, R.id.cbxIsDefault);
        click(add, R.id.tv_app_top_right);
        until("the address saved", add::isFinishing);
        JSONObject added = ShopApi.find("addresses", "consignee", "赵六");
        assertTrue(added.getBooleanValue("isDefault"));
        assertFalse(ShopApi.find("addresses", "id", "601").getBooleanValue("isDefault"));
        // Resuming the list by hand reloads it to three addresses.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        ListView rows = list.findViewById(R.id.listView);
        until("three addresses", () -> rows(rows).getCount() == 3);
        // The first row is address 601, as the null lookup after deleting it shows.
        tap(row(rows, 0).findViewById(R.id.tvDelete));
        until("the address deleted", () -> rows(rows).getCount() == 2);
        assertNull(ShopApi.find("addresses", "id", "601"));
        // The first row is now 602; tapping it makes 602 the default.
        tap(row(rows, 0).findViewById(R.id.llytHarvers));
        until("the default set", () -> ShopApi.find("addresses", "id", "602").getBooleanValue("isDefault"));
        answered(rows(rows));
        assertFalse(added.getBooleanValue("isDefault"));
    }

    @Test
    public void anEmptyAddressFieldIsRefused() {
        click(addresses(), R.id.llytAddAddress);
        AddAddressActivity add = next(AddAddressActivity.class);
        type(add, R.id.edtPhone, "13900000009");
        type(add, R.id.edtZipCode, "100000");
        type(add, R.id.edtAreaName, "北京市海淀区");
        type(add, R.id.edtAddress, "中关村1号");
        click(add, R.id.tv_app_top_right);
        // With the consignee empty the screen shows this toast and stays open, and no address is
        // stored.
        assertEquals("收件人不能为空", toast());
        assertFalse(add.isFinishing());
        assertEquals(2, ShopApi.where("addresses", "memberId", "1001").size());
    }

    @Test
    public void payAnOrder() throws Exception {
        OredrePayActivity pay = payScreen();
        JSONObject order = ShopApi.order(text(pay, R.id.tv_buyers_activity_order_pay_order_no));
        assertEquals(order.getString("amountPaid"), text(pay, R.id.tv_buyers_activity_order_pay_amount_paid));
        // The answer carries status 9000 and the order's sn as out_trade_no, for which the screen
        // shows 支付成功.
        PayTask.answer = "resultStatus={9000};memo={};result={out_trade_no=\"" + order.getString("sn") + "\"}";
        click(pay, R.id.btnPay);
        Dialog d = dialogShown();
        assertEquals("支付成功", message(d));
        tap(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the success dialog finishes the pay screen.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theUnpaidAnswerIsShown() throws Exception {
        OredrePayActivity pay = payScreen();
        click(pay, R.id.btnPay);
        Dialog d = dialogShown();
        assertEquals("用户中途取消", message(d));
        tap(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
        // After the cancelled answer the screen stays open and the order stays unpaid.
        assertFalse(pay.isFinishing());
        assertEquals("unpaid", ShopApi.order(text(pay, R.id.tv_buyers_activity_order_pay_order_no)).getString("status"));
    }

    @Test
    public void thePayScreenDestroyedWhileThePaymentIsAskedStartsNoPayment() throws Exception {
        OredrePayActivity pay = payScreen();
        // The screen is clicked directly and then destroyed after the payment's answer has arrived
        // but before it is handled.
        pay.findViewById(R.id.btnPay).performClick();
        arrived(pay); // the payment's answer is back, not yet handled
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(pay);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(pay);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(pay);
        answered(pay);
        // Waits briefly and drains the main looper, so any late dialog would be showing before the
        // final check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // No AlertDialog may be the latest dialog, so no payment result was shown for the
        // destroyed screen.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void thePayPageLoadsItsUrl() {
        // The URL is passed as the "payurl" extra, and the WebView must load it unchanged.
        String url = Constant.BASE_URL + "/order/pay.jhtml?sn=1";
        Intent intent = new Intent(app(), BuyersPayWebviewActivity.class).putExtra("payurl", url);
        BuyersPayWebviewActivity pay = Robolectric.buildActivity(BuyersPayWebviewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) pay.findViewById(R.id.wv_buysers_activity_buyers_pay_webview_content)).getLastLoadedUrl());
    }
}
