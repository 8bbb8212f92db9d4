/*
 * Robolectric tests that drive the seller side of the app. Each test signs in with TEL, starts the
 * main screen and takes the SellerMainActivity that was started. It then taps views and waits on
 * conditions before asserting on views, stored preferences, the State and ShopApi data, and the
 * intents that were started. seller, askForCode and confirm build on one another, so both
 * unbinding tests reach the code dialog by the same path. Two tests destroy a screen while its
 * answers are outstanding and then call answered on it; such a test passes when nothing throws.
 */
package com.velrolor.goldenfinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrolor.goldenfinger.buyers.Activity.BuyersMainActivity;
import com.velrolor.goldenfinger.buyers.sqlite.SellerMsgHelper;
import com.velrolor.goldenfinger.seller.NewInviteFriendsToOpenAShopActivity;
import com.velrolor.goldenfinger.seller.OrderDetailsActivity;
import com.velrolor.goldenfinger.seller.PersonalInformationActivity;
import com.velrolor.goldenfinger.seller.SellerMainActivity;
import com.velrolor.goldenfinger.seller.SellerOrderActivity;
import com.velrolor.goldenfinger.seller.SettingsActivity;
import com.velrolor.goldenfinger.seller.SolutionToTheSellerAccountActivity;
import com.velrolor.goldenfinger.seller.StoreDetailsActivity;
import com.velrolor.goldenfinger.util.Constant;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.List;

import xmsmt.ShopApi;
import xmsmt.State;

/** The seller's home, orders, profile and unbinding the VIP account. */
public class SellerTest extends AppTest {
    /**
     * The same account is read back through State.user(TEL) and State.authCodeFor(TEL), so the
     * expected name, shopkeeper flag and tenant all follow this account's data.
     */
    private static final String TEL = "13800000002";

    /**
     * signIn must run before startMain; next then takes the SellerMainActivity that startMain
     * launched.
     */
    private static SellerMainActivity seller() {
        signIn(TEL);
        startMain();
        return next(SellerMainActivity.class);
    }

    @Test
    public void homeShowsTheShopsBannersAndProductsAndSharesAProduct() throws Exception {
        SellerMainActivity main = seller();
        LinearLayout banners = main.findViewById(R.id.ll_seller_activity_home_fragment_banner);
        // Exactly two banners are expected: the first opens a web page and the second opens a
        // store, and the taps below rely on that order.
        until("the shop's banners", () -> banners.getChildCount() == 2);
        // Gives the first banner a size of 480x240 before its picture is checked.
        banners.getChildAt(0).layout(0, 0, 480, 240);
        until("the banner's picture (the 64x32 placeholder)", () ->
                ((BitmapDrawable) ((ImageView) banners.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 64);
        tap(banners.getChildAt(0));
        String banner = next(BannerUrlWebActivity.class).getIntent().getStringExtra("url");
        assertEquals(Constant.BASE_URL + "upload/page/spring.html", banner);
        // Opens a real connection to the banner's URL, so this assertion needs the server at
        // Constant.BASE_URL to answer with HTML.
        assertEquals("text/html;charset=UTF-8", new URL(banner).openConnection().getContentType());
        tap(banners.getChildAt(1));
        Intent opened = next(StoreDetailsActivity.class).getIntent();
        // The store banner carries tenant "1" and id "101"; id 101 also forms the product page URL
        // further down.
        assertEquals("1", opened.getStringExtra("tenantId"));
        assertEquals("101", opened.getStringExtra("Id"));

        ListView list = main.findViewById(R.id.lv_seller_activity_home_fragment_content);
        until("the shop's products", () -> rows(list).getCount() == 3);
        View row = rows(list).getView(0, null, list);
        assertEquals("西湖龙井", ((TextView) row.findViewById(R.id.tvProductNameL)).getText().toString());
        // The run of spaces and the full-width yen sign are part of the expected text, so any
        // change to the row's format fails here.
        assertEquals("分享奖金     ￥12.0", ((TextView) row.findViewById(R.id.tvERent)).getText().toString());
        tap(row.findViewById(R.id.llytLeft));
        StoreDetailsActivity store = next(StoreDetailsActivity.class);
        String page = Constant.URL_COMMODITY_DETAILS + "101";
        WebView web = store.findViewById(R.id.wv_seller_activity_store_details_content);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Calls the page's WebViewClient directly with an outside link: the WebView keeps the
        // product page, and the link becomes the data of a newly started activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/brand");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://example.com/brand", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        click(store, R.id.btn_seller_activity_store_details_share);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text only has to end with the product page URL built from id 101.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(page));

        click(main, R.id.ll_seller_activity_home_fragment_i_want_to_make_money);
        next(NewInviteFriendsToOpenAShopActivity.class);
    }

    @Test
    public void leavingTheHomeBeforeItsBannerAndProductsAreHandledIsSafe() {
        // These steps are done by hand rather than through seller(), so the activity can be built
        // with a controller whose lifecycle the test drives.
        signIn(TEL);
        startMain();
        ActivityController<SellerMainActivity> main;
        synchronized (State.class) { // the server holds its answers until the screen is up
            main = Robolectric.buildActivity(SellerMainActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        }
        arrived(main.get());
        // The fragments are captured before destroy, so each tab can still be answered after its
        // screen is gone.
        List<Fragment> tabs = main.get().getSupportFragmentManager().getFragments();
        main.pause().stop().destroy();
        for (Fragment tab : tabs) {
            answered(tab);
        }
    }

    @Test
    public void sellerSeesTheShopsOrdersAndAnOrdersDetails() {
        click(seller(), R.id.ll_seller_activity_home_fragment_order);
        SellerOrderActivity orders = next(SellerOrderActivity.class);
        ListView list = orders.findViewById(R.id.lv_order_fragment_content);
        // The expected rows come from ShopApi's orders for tenant "1", the same shop the store
        // banner opened.
        JSONArray shop = ShopApi.where("orders", "tenantId", "1");
        until("the shop's orders", () -> rows(list).getCount() == shop.size());
        // The last stored order is compared with the list's first row, so the list must show the
        // newest order first.
        JSONObject newest = shop.getJSONObject(shop.size() - 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("买家小王", ((TextView) row.findViewById(R.id.tv_seller_activity_order_fragment_listview_item_nickname)).getText().toString());
        assertEquals("￥" + newest.getString("chargeAmt"), ((TextView) row.findViewById(R.id.tv_seller_activity_order_fragment_listview_item_charge_amt)).getText().toString());
        // The view of the first row is clicked with position and id 1, not 0.
        list.performItemClick(row, 1, 1);
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        until("the order's details", () -> newest.getString("sn").equals(text(details, R.id.tv_seller_activity_order_details_sn)));
        assertEquals("￥" + newest.getString("chargeAmt"), text(details, R.id.tv_seller_activity_order_details_charge_amt));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_seller_activity_order_details_bendanyongjin).getVisibility());
        assertEquals("王明", text(details, R.id.tv_seller_activity_order_details_consignee));

        // Taps the first child of the list's last row and handles its answer. The list must stay
        // visible with the same count afterwards.
        tap(((ViewGroup) row(list, list.getCount() - 1)).getChildAt(0));
        answered(orders);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(shop.size(), rows(list).getCount());

        // Replaces the stored token in the "goldenfinger" preferences, so the request sent by the
        // next tap carries a different token.
        app().getSharedPreferences("goldenfinger", Context.MODE_PRIVATE).edit().putString("token", "token-gone").commit();
        tap(((ViewGroup) row(list, list.getCount() - 1)).getChildAt(0));
        // The left top-bar button finishes the screen. The test then destroys it while that
        // request may still be outstanding, and answers the fragment captured beforehand.
        orders.findViewById(R.id.leftLinLayout).performClick();
        assertTrue(orders.isFinishing());
        arrived(orders);
        Fragment shown = orders.getSupportFragmentManager().getFragments().get(0);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(orders);
        answered(shown);
    }

    @Test
    public void sellerEditsTheProfileAndPhotoThenSwitchesToBuying() throws Exception {
        SellerMainActivity main = seller();
        click(main, R.id.id_tab_me);
        assertEquals("李红", text(main, R.id.tv_seller_activity_me_fragment_name));
        click(main, R.id.ll_seller_activity_me_fragment_personal_information);
        PersonalInformationActivity info = next(PersonalInformationActivity.class);
        ((EditText) info.findViewById(R.id.tvNickName)).setText("李老板");
        click(info, R.id.rb_activity_login_ragroup_m);
        click(info, R.id.seller_activity_personal_information_save);
        // The wait is on the stored preference; the server-side copy in State is checked only
        // after it has changed.
        until("the saved profile", () -> "李老板".equals(pref("nickName")));
        assertEquals("李老板", State.user(TEL).nickName);
        // The radio button picked above is expected to be saved as "male".
        assertEquals("male", State.user(TEL).sex);

        pickPhoto(info, R.id.ci_seller_activity_personal_information_headimage);
        until("the uploaded photo", () -> !pref("headImage").isEmpty());
        answered(info);
        // Takes the first key of the profile's pictures as the uploaded picture's id. The saved
        // headImage must end with the download path for that id.
        String picId = State.data().getJSONObject("profile").getJSONObject("pictures").keySet().iterator().next();
        assertTrue(pref("headImage").endsWith("picture/downloadPic?picId=" + picId));

        // A picked item whose cursor has no path must show the cancel toast and leave the cursor
        // closed.
        BaseCursor named = withoutPath();
        pick(info, R.id.ci_seller_activity_personal_information_headimage, named);
        assertEquals("取消发送", toast());
        assertTrue(named.isClosed());

        click(main, R.id.seller_me_fragment_initbuyers);
        // Switching to buying stores loginType "0" and goes through MainActivity to
        // BuyersMainActivity.
        assertEquals("0", pref("loginType"));
        next(MainActivity.class);
        next(BuyersMainActivity.class);
    }

    /** The unbinding screen (me, settings) with its dialog open and a code asked for. */
    private static SolutionToTheSellerAccountActivity askForCode() {
        SellerMainActivity main = seller();
        click(main, R.id.id_tab_me);
        click(main, R.id.ll_seller_activity_me_fragment_settings);
        click(next(SettingsActivity.class), R.id.ll_seller_activity_settings_solution_to_the_seller_account);
        SolutionToTheSellerAccountActivity a = next(SolutionToTheSellerAccountActivity.class);
        click(a, R.id.btn_seller_activity_solution_to_the_seller_account_content);
        // The dialog is opened by the screen's content button; its verification button asks for
        // the code.
        View ask = ShadowDialog.getLatestDialog().findViewById(R.id.btn_seller_solution_to_the_seller_dialog_verification);
        tap(ask);
        // Waits for both the sent-code toast and the verification button being disabled, as the
        // description names.
        until("the code and the countdown", () -> "验证码已发送".equals(toast()) && !ask.isEnabled());
        assertTrue(a.findViewById(R.id.btn_seller_activity_solution_to_the_seller_account_content).isEnabled());
        return a;
    }

    /**
     * Relies on the code dialog from askForCode still being the latest dialog shown.
     */
    private static void confirm(String code) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_seller_solution_to_the_seller_dialog_verification)).setText(code);
        tap(d.findViewById(R.id.change_pwd_confirm));
    }

    @Test
    public void theRightCodeUnbindsTheVipAccountAndLogsOut() {
        // Stores a message under key "1002" first, so the later empty select shows that unbinding
        // removed it.
        new SellerMsgHelper(app()).insert("m1", 1, 1, "SYSTEM", "VIP消息", "1002");
        SolutionToTheSellerAccountActivity a = askForCode();
        confirm(State.authCodeFor(TEL));
        until("the unbinding", () -> "解绑成功".equals(toast()));
        assertEquals("0", State.user(TEL).isShopKeeper);
        assertEquals("", State.user(TEL).tenantId);
        // A successful unbinding sets loginType to "8"; a refused code leaves it at "1".
        assertEquals("8", pref("loginType"));
        assertTrue(new SellerMsgHelper(app()).select("1002").isEmpty());
        next(MainActivity.class);
        next(LoginActivity.class);
        // Destroys the unbinding screen at the end, while it is still live.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
    }

    @Test
    public void aWrongCodeIsRefused() {
        SolutionToTheSellerAccountActivity a = askForCode();
        // The test expects "12345" not to match State's code for TEL.
        confirm("12345");
        until("the refusal", () -> "验证码错误".equals(toast()));
        assertEquals("1", State.user(TEL).isShopKeeper);
        assertEquals("1", pref("loginType"));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
    }
}
