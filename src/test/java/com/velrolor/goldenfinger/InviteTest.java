/*
 * Checks the seller's invitation, coupon-sharing and VIP fee screens against the server data in
 * State and ShopApi. Where the fixtures decide a number, the expected count is taken from the
 * data: tickets tallies seller 1002's coupons by holder, and count reads rows without header and
 * footer, giving 0 before any adapter is set. A share is read back as the ACTION_SEND intent the
 * app starts, so shared() must be called before another screen starts. The paging tests pad the
 * data past one page of 50, check that loading more brings in the rest, and then refuse a refresh
 * after the token changes.
 */
package com.velrolor.goldenfinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.velrolor.goldenfinger.seller.HistoryVolumeActivity;
import com.velrolor.goldenfinger.seller.IncomeAndExpenditureDetailsActivity;
import com.velrolor.goldenfinger.seller.IncomeAndExpenditureDetailsNewActivity;
import com.velrolor.goldenfinger.seller.InviteFriendsToBuyActivity;
import com.velrolor.goldenfinger.seller.InviteFriendsToOpenAShopActivity;
import com.velrolor.goldenfinger.seller.NewInvitdeVipActivity;
import com.velrolor.goldenfinger.seller.NewInviteFriendsToOpenAShopActivity;
import com.velrolor.goldenfinger.seller.OldInviteFriendsToBuyActivity;
import com.velrolor.goldenfinger.seller.PayRentDetailsActivity;
import com.velrolor.goldenfinger.seller.RentDetailsActivity;
import com.velrolor.goldenfinger.seller.RentalShopActivity;
import com.velrolor.goldenfinger.seller.SellerMainActivity;
import com.velrolor.goldenfinger.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import xmsmt.ShopApi;
import xmsmt.State;

/** Inviting friends to buy and to become VIP, sharing, the coupon history, the VIP fee. */
public class InviteTest extends AppTest {

    /** The number of the list's rows without its header and footer. */
    private static int count(ListView lv) {
        // Gives 0 while no adapter is set, so waits that poll before the list loads see false
        // instead of a NullPointerException.
        return lv.getAdapter() == null ? 0 : rows(lv).getCount();
    }

    /** The seller's coupons in the server's state that a member holds (given) or that nobody holds yet. */
    private static int tickets(boolean given) {
        // An empty memberId means nobody holds the coupon, so given=true counts held coupons and
        // given=false the rest. For example, one held and two free coupons of 1002 give
        // tickets(true)=1 and tickets(false)=2.
        int n = 0;
        for (Object o : State.data().getJSONArray("tickets")) {
            JSONObject t = (JSONObject) o;
            n += "1002".equals(t.getString("shopKeeperId")) && given != t.getString("memberId").isEmpty() ? 1 : 0;
        }
        return n;
    }

    /** The share the app handed to the share stand-in: its title and its text (with the link). */
    private static String[] shared() {
        // Takes the next started activity, so each share has to be read before another screen
        // starts; the assertion fails unless it is ACTION_SEND.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return new String[] {share.getStringExtra(Intent.EXTRA_SUBJECT), share.getStringExtra(Intent.EXTRA_TEXT)};
    }

    private static RentalShopActivity rentalShop() {
        SellerMainActivity main = seller(R.id.id_tab_me);
        click(main, R.id.ll_seller_activity_me_fragment_rental_shop);
        RentalShopActivity rental = next(RentalShopActivity.class);
        // Waits for the term period so callers can read every fee field at once.
        until("the fee term", () -> !text(rental, R.id.tv_seller_activity_rental_shop_rentPeriod).isEmpty());
        return rental;
    }

    @Test
    public void takesAndSharesCouponsAndShowsThoseGiven() {
        SellerMainActivity main = seller(R.id.id_tab_order);
        click(main, R.id.ll_seller_activity_withdraw_cash_new_cash_record);
        IncomeAndExpenditureDetailsNewActivity income = next(IncomeAndExpenditureDetailsNewActivity.class);
        click(income, R.id.ll_seller_activity_income_and_expenditure_details_invited_friends_to_buy);
        OldInviteFriendsToBuyActivity invite = next(OldInviteFriendsToBuyActivity.class);
        ListView coupons = invite.findViewById(R.id.lv_activity_invite_friends_to_buy);
        // The list must hold every free coupon of the seller, and the message shows two coupons
        // waiting to be taken.
        int toGive = tickets(false);
        until("the coupons to give and those to take", () -> count(coupons) == toGive
                && "2".equals(text(invite, R.id.tv_activity_invite_friends_to_buy_message)));

        click(invite, R.id.ll_activity_invite_friends_to_buy_message);
        // Taking them adds both to the free coupons, so the list and tickets(false) grow by 2.
        // noUse empties, the message row hides, and the newest taken coupon is last.
        until("the coupons taken", () -> "已领取2张券券".equals(toast()) && count(coupons) == toGive + 2);
        assertEquals(toGive + 2, tickets(false));
        assertEquals("阿芳水果秋季内购券", rowText(coupons, toGive + 2, R.id.tv_seller_activity_invite_friends_to_buy_listview_item_content));
        assertEquals(0, State.data().getJSONObject("invite").getJSONArray("noUse").size());
        assertEquals(View.GONE, invite.findViewById(R.id.ll_activity_invite_friends_to_buy_message).getVisibility());

        // Position 1 is coupon 505; the link in its share is built from Constant.BASE_URL and the
        // coupon id.
        coupons.performItemClick(null, 1, 1);
        String[] share = shared();
        assertEquals("店主小李送你一张小李的店内购券", share[0]);
        assertEquals("小李的店内购券，领取后购物享内购价 链接地址：" + Constant.BASE_URL + "ticket/share.jhtml?ticketId=505", share[1]);

        click(invite, R.id.rightLinLayout);
        HistoryVolumeActivity history = next(HistoryVolumeActivity.class);
        ListView given = history.findViewById(R.id.lv_activity_history_volume_content);
        // The history lists every held coupon; row 4 names its receiver.
        until("the coupons given", () -> count(given) == tickets(true));
        assertEquals("买家小王", rowText(given, 4, R.id.tv_seller_activity_history_volume_listview_item_receiver));
    }

    @Test
    public void invitesFriendsToBecomeVipAndShares() {
        // A head image on the invited user's account gives the first friend a picture to load.
        State.user("13800000003").headImage = Constant.BASE_URL + "upload/image/head.png";
        SellerMainActivity main = seller(R.id.id_tab_home);
        click(main, R.id.ll_seller_activity_home_fragment_i_want_to_make_money);
        NewInviteFriendsToOpenAShopActivity invite = next(NewInviteFriendsToOpenAShopActivity.class);
        ListView friends = invite.findViewById(R.id.lv_seller_activity_invite_friends_to_open_ashop_content);
        until("the invited friends", () -> count(friends) == 2);
        int headId = R.id.ci_seller_activity_invite_friends_to_open_ashop_listview_item_headimage;
        View[] first = new View[1];
        until("the first friend's head image (the 64x32 placeholder), handed on 100 ms after it comes", () -> {
            // Each poll advances the main looper 100 ms and fetches the row again, so the check
            // reads whichever view holds the row once the image arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            first[0] = row(friends, 2);
            Drawable head = ((ImageView) first[0].findViewById(headId)).getDrawable();
            return head instanceof BitmapDrawable && ((BitmapDrawable) head).getBitmap().getWidth() == 64;
        });
        // the second friend, who has no head image, drawn in the first friend's row view, as a scrolled list reuses it
        rows(friends).getView(1, first[0], friends);
        // The reused view must show the default head resource, not the first friend's picture.
        assertEquals(R.mipmap.head_pic3, shadowOf(((ImageView) first[0].findViewById(headId)).getDrawable()).getCreatedFromResId());
        // the other answers for the head image handed on too, before going on
        answered(invite);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        click(invite, R.id.btn_seller_activity_invite_friends_to_open_ashop_content);
        String[] share = shared();
        assertEquals("店主小李邀请你成为VIP店主", share[0]);
        // The link carries the seller's id, 1002, as recommandId.
        assertEquals("和小李的店一起开内购店，分享赚奖金 链接地址：" + Constant.BASE_URL + "invitation/openShop.jhtml?recommandId=1002",
                share[1]);

        click(invite, R.id.rightLinLayout);
        NewInvitdeVipActivity vips = next(NewInvitdeVipActivity.class);
        ListView list = vips.findViewById(R.id.lv_activity_new_invited_list_content);
        until("the invited VIPs", () -> count(list) == 2);
        // The invited-VIP list has two rows, and the first shows the invited user's phone.
        assertEquals("手机：13800000003", rowText(list, 1, R.id.tv_seller_activity_invite_friends_listview_item_phone));
    }

    @Test
    public void theIncomeDetailsInviteScreensShare() {
        click(seller(R.id.id_tab_home), R.id.ll_seller_activity_home_fragment_my_income_and_expenditure);
        IncomeAndExpenditureDetailsActivity details = next(IncomeAndExpenditureDetailsActivity.class);
        click(details, R.id.ll_seller_activity_income_and_expenditure_details_invited_friends_to_buy);
        // The older income screen leads to a tabbed invite screen, whose first item (position 0
        // here) shares the same coupon 505 as the newer screen.
        ListView coupons = next(InviteFriendsToBuyActivity.class).findViewById(R.id.lv_activity_invite_friends_to_buy_tab1);
        until("the coupons to give", () -> count(coupons) == tickets(false));
        tapItem(coupons, 0);
        String[] share = shared();
        assertEquals("店主小李送你一张小李的店内购券", share[0]);
        assertEquals("小李的店内购券，领取后购物享内购价 链接地址：" + Constant.BASE_URL + "ticket/share.jhtml?ticketId=505", share[1]);

        click(details, R.id.ll_seller_activity_income_and_expenditure_details_invited_friends_to_open_ashop);
        InviteFriendsToOpenAShopActivity open = next(InviteFriendsToOpenAShopActivity.class);
        // Waiting until the share button is enabled orders the click after the invitations have
        // loaded.
        until("the invitations", () -> open.findViewById(R.id.btn_seller_activity_invite_friends_to_open_ashop_content).isEnabled());
        click(open, R.id.btn_seller_activity_invite_friends_to_open_ashop_content);
        share = shared();
        assertEquals("店主小李邀请你成为VIP店主", share[0]);
        assertEquals("和小李的店一起开内购店，分享赚奖金 链接地址：" + Constant.BASE_URL + "invitation/openShop.jhtml?recommandId=1002",
                share[1]);
    }

    @Test
    public void showsTheVipFeeTermPeriodsAndPayments() {
        RentalShopActivity rental = rentalShop();
        // Days left are counted from today to the end of the term and never drop below 0, so the
        // check still holds once the term is over.
        long days = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2027-03-31")));
        assertEquals(days + "天", text(rental, R.id.tv_seller_activity_rental_shop_nextDays));
        assertEquals("2025-01-01至2027-03-31", text(rental, R.id.tv_seller_activity_rental_shop_rentPeriod));

        click(rental, R.id.ll_rentDetails);
        RentDetailsActivity periods = next(RentDetailsActivity.class);
        ListView periodList = periods.findViewById(R.id.lv_seller_activity_rent_details_content);
        // Four fee periods are listed, the last still unpaid.
        until("the fee periods", () -> count(periodList) == 4);
        assertEquals("未缴", rowText(periodList, 4, R.id.tv_seller_activity_rent_details_listview_item_rentStat));

        click(rental, R.id.ll_payRentDetails);
        PayRentDetailsActivity payments = next(PayRentDetailsActivity.class);
        ListView paymentList = payments.findViewById(R.id.lv_seller_activity_pay_rent_details_content);
        // Three payments are listed, the third for 3 months.
        until("the payments", () -> count(paymentList) == 3);
        assertEquals("3个月", rowText(paymentList, 3, R.id.tv_seller_activity_pay_rent_details_listview_item_months));
    }

    @Test
    public void theFeeListsLoadTheirNextPageAndEndAFailedRefreshEmpty() {
        JSONArray periods = State.data().getJSONObject("rent").getJSONObject("1002").getJSONArray("periods");
        // Copies of the first period pad the list to 51, one past a full page.
        while (periods.size() < 51) { // two pages of 50
            periods.add(periods.get(0));
        }
        RentalShopActivity rental = rentalShop();
        click(rental, R.id.ll_rentDetails);
        RentDetailsActivity periodScreen = next(RentDetailsActivity.class);
        ListView periodList = periodScreen.findViewById(R.id.lv_seller_activity_rent_details_content);
        // The first page holds 50 periods; loading more and answering brings in the 51st.
        assertEquals(50, count(periodList));
        loadMore(periodList);
        answered(periodScreen);
        assertEquals(51, count(periodList));

        click(rental, R.id.ll_payRentDetails);
        PayRentDetailsActivity payments = next(PayRentDetailsActivity.class);
        ListView paymentList = payments.findViewById(R.id.lv_seller_activity_pay_rent_details_content);
        // With only 3 payments there is no second page, so loading more leaves the count at 3.
        loadMore(paymentList);
        answered(payments);
        assertEquals(3, count(paymentList));

        State.issueToken(State.user("13800000002")); // the seller logged in on another phone
        refusedPullsEndEmpty(periodList, paymentList);
    }

    @Test
    public void theCouponListsLoadTheirNextPageAndEndAFailedRefreshEmpty() {
        JSONArray all = State.data().getJSONArray("tickets");
        JSONObject given = all.getJSONObject(0);
        while (tickets(true) < 51) { // two pages of 50 given coupons
            all.add(given);
        }
        for (int i = 0; i < 50; i++) { // and of coupons nobody holds yet
            // Clones of coupon 505 with ids 900 to 949 add 50 free coupons, so with those already
            // free the list of unused coupons runs past one page.
            JSONObject more = (JSONObject) ShopApi.ticket("505").clone();
            more.put("ticketId", 900 + i);
            all.add(more);
        }
        SellerMainActivity main = seller(R.id.id_tab_order);
        click(main, R.id.ll_seller_activity_withdraw_cash_new_cash_record);
        click(next(IncomeAndExpenditureDetailsNewActivity.class), R.id.ll_seller_activity_income_and_expenditure_details_invited_friends_to_buy);
        OldInviteFriendsToBuyActivity unused = next(OldInviteFriendsToBuyActivity.class);
        ListView coupons = unused.findViewById(R.id.lv_activity_invite_friends_to_buy);
        // The first page holds 50; after loading more the list holds every free coupon.
        until("the first page of coupons", () -> count(coupons) == 50);
        loadMore(coupons);
        until("the next page", () -> count(coupons) == tickets(false));
        HistoryVolumeActivity history = Robolectric.buildActivity(HistoryVolumeActivity.class).setup().get();
        answered(history);
        ListView list = history.findViewById(R.id.lv_activity_history_volume_content);
        // The loop above stops at exactly 51 held coupons, so the history shows 50 and then 51
        // after loading more.
        assertEquals(50, count(list));
        loadMore(list);
        answered(history);
        assertEquals(51, count(list));

        State.issueToken(State.user("13800000002")); // the seller logged in on another phone
        refusedPullsEndEmpty(coupons, list);
    }

    @Test
    public void theFeeLeftUnpaidIsSaidSo() {
        // Set before the payment so the pay step reports a cancel.
        PayTask.answer = PayTask.CANCELLED;
        RentalShopActivity rental = rentalShop();
        // Button 3 leads to a 5-month payment; going to pay starts it.
        click(rental, R.id.btn_seller_activity_rental_shop_3);
        click(rental, R.id.btn_seller_activity_rental_shop_go_rent);
        until("the payment's answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog answer = ShadowDialog.getLatestDialog();
        // The alert shows the cancel message.
        assertEquals("用户中途取消", ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
        JSONArray payments = State.data().getJSONObject("rent").getJSONObject("1002").getJSONArray("payments");
        JSONObject payment = payments.getJSONObject(payments.size() - 1);
        // The payment is still recorded: 150.00 for 5 months, or 30.00 a month, and left unpaid.
        assertEquals("5", payment.getString("months"));
        assertEquals("150.00", payment.getString("rent"));
        assertEquals("unpaid", payment.getString("status"));
        // Confirming closes only the alert; the fee screen stays open.
        answer.findViewById(android.R.id.button1).performClick();
        assertFalse(rental.isFinishing());
    }
}
