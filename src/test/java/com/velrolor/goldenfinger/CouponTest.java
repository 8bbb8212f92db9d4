/*
 * Drives buyer and become-a-seller flows under Robolectric, signing in as different users whose
 * accounts make the start screen open a buyer home, a seller home or an invitation list. Checks
 * cover the screens' text, the intents they start, and the server data in State and ShopApi.
 * Helpers open the buyer home, wait for a showing dialog and read a row's label; tests then follow
 * each started activity with next. Several tests break the data mid-flow (a coupon taken by
 * another member, a replaced token, a cursor with no path) to check the refusal shown and that
 * nothing else changes.
 */
package com.velrolor.goldenfinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velrolor.goldenfinger.buyers.Activity.BuyersInformationActivity;
import com.velrolor.goldenfinger.buyers.Activity.BuyersMainActivity;
import com.velrolor.goldenfinger.buyers.Activity.FoundCurlyActivity;
import com.velrolor.goldenfinger.buyers.Activity.HarvestAddressActivity;
import com.velrolor.goldenfinger.buyers.Activity.INeetActivity;
import com.velrolor.goldenfinger.buyers.Activity.OpenVipActivity;
import com.velrolor.goldenfinger.buyers.Activity.PersonalActivity;
import com.velrolor.goldenfinger.buyers.Activity.ReplacementPhoneActivity;
import com.velrolor.goldenfinger.buyers.Activity.ShopApplyMarketActivity;
import com.velrolor.goldenfinger.buyers.Activity.VerificationCodeActivity;
import com.velrolor.goldenfinger.seller.BecomeSellerActivity;
import com.velrolor.goldenfinger.seller.InvitationCardActivity;
import com.velrolor.goldenfinger.seller.InvitedToBeSellerActivity;
import com.velrolor.goldenfinger.seller.PersonalInformationActivity;
import com.velrolor.goldenfinger.seller.SellerMainActivity;
import com.velrolor.goldenfinger.seller.model.PersonFriend;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import xmsmt.ShopApi;
import xmsmt.State;

/** Claiming coupons, becoming a shopkeeper, the buyer's profile. */
public class CouponTest extends AppTest {

    private static Dialog dialog() {
        // Waits for the latest dialog to be showing, not just created, so callers can look up
        // views inside it.
        until("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static BuyersMainActivity buyerHome() {
        // This account makes the start screen open the buyer home, which next returns.
        signIn("13800000001");
        startMain();
        return next(BuyersMainActivity.class);
    }

    /** The label of a row: its first view's text. */
    private static String label(Activity a, int rowId) {
        // A row's first child must be a TextView, or the cast throws ClassCastException.
        return ((TextView) ((ViewGroup) a.findViewById(rowId)).getChildAt(0)).getText().toString();
    }

    @Test
    public void claimACouponThenCallTheShopOfAUsedOne() {
        // The left title button opens the coupons to claim, and exactly one is offered.
        click(buyerHome(), R.id.leftLinLayout);
        FoundCurlyActivity found = next(FoundCurlyActivity.class);
        ListView list = found.findViewById(R.id.listView);
        until("the coupons to claim", () -> rows(list).getCount() == 1);
        assertEquals("小李的店内购券", ((TextView) row(list, 1).findViewById(R.id.tvContent)).getText().toString());
        tapItem(list, 1);
        until("the claim", () -> "内购劵获取成功".equals(toast()));
        // Claiming gives coupon 505 to member 1001 and marks it recevied.
        assertEquals("1001", ShopApi.ticket("505").getString("memberId"));
        assertEquals("recevied", ShopApi.ticket("505").getString("status"));

        // After a claim the app goes back through MainActivity to a new buyer home, whose list
        // must grow to the member's full coupon count in ShopApi.
        next(MainActivity.class);
        ListView mine = next(BuyersMainActivity.class).findViewById(R.id.listView);
        until("my coupons with the claimed one", () -> rows(mine).getCount() == ShopApi.where("tickets", "memberId", "1001").size());
        // The row position is one past the coupon's index in ShopApi.where, so this relies on the
        // list keeping that order. Coupon 504's shop link opens its shop page.
        tap(row(mine, 1 + ShopApi.where("tickets", "memberId", "1001").indexOf(ShopApi.ticket("504"))).findViewById(R.id.tvINeet));
        INeetActivity shop = next(INeetActivity.class);
        assertEquals("小李的店内购券", text(shop, R.id.tvZhiBang));
        assertEquals("VIP：李红", text(shop, R.id.tvShopkeeper));
        click(shop, R.id.btnCallPhone);
        // The call button starts a dial intent, not a call, carrying the shopkeeper's number.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getData().toString());
    }

    @Test
    public void aCouponClaimedMeanwhileIsRefused() {
        click(buyerHome(), R.id.leftLinLayout);
        ListView list = next(FoundCurlyActivity.class).findViewById(R.id.listView);
        until("the coupons to claim", () -> rows(list).getCount() == 1);
        // Handing 505 to member 1003 after the list has loaded acts as another buyer claiming it
        // first. The tap must then be refused and 1003 kept.
        ShopApi.ticket("505").put("memberId", "1003");
        tapItem(list, 1);
        until("the refusal", () -> "该内购券已被领取".equals(toast()));
        assertEquals("1003", ShopApi.ticket("505").getString("memberId"));
    }

    @Test
    public void anInvitedUserBecomesASellerWithAPhoto() throws Exception {
        // This user has been invited, so the start screen opens the invitation list instead of a
        // home.
        signIn("13800000003");
        startMain();
        InvitedToBeSellerActivity invited = next(InvitedToBeSellerActivity.class);
        ListView list = invited.findViewById(R.id.lv_seller_activity_invited_to_be_seller_content);
        until("the invitations", () -> rows(list).getCount() == 1);
        // shown again after another screen, the list refreshes: it is told that its rows went before the answer
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(invited);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(invited);
        shadowOf(Looper.getMainLooper()).idle();
        // Equal counts show the list was told when its rows were cleared; Android's ListView fails
        // on layout when an adapter's count changes without notice.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        until("the invitations again", () -> rows(list).getCount() == 1);
        // a pull while the session is refused, then one once it is taken again, brings them back
        State.User user = State.user("13800000003");
        String token = user.token;
        user.token = "token-elsewhere";
        pull(list);
        until("the refusal", () -> "登录已失效，请重新登录".equals(toast()));
        // Putting the saved token back makes the next pull accepted again.
        user.token = token;
        pull(list);
        until("the invitations once more", () -> rows(list).getCount() == 1);
        tapItem(list, 1);
        // The invitation opens its card, whose confirm button leads to the become-seller form.
        click(next(InvitationCardActivity.class), R.id.btn_seller_activity_invitation_card_ok);
        BecomeSellerActivity become = next(BecomeSellerActivity.class);

        pickPhoto(become, R.id.iv_seller_activity_become_seller_headimage);
        // The chosen photo is uploaded and its URL stored in the headImage preference. Exactly one
        // picture in the server profile shows it was sent once.
        until("the photo's upload", () -> !pref("headImage").isEmpty());
        answered(become);
        assertEquals(1, State.data().getJSONObject("profile").getJSONObject("pictures").size());
        BaseCursor named = withoutPath();
        // A picked item whose cursor gives no path is dropped with a toast, and the cursor must
        // still be closed.
        pick(become, R.id.iv_seller_activity_become_seller_headimage, named);
        assertEquals("取消发送", toast());
        assertTrue(named.isClosed());

        click(become, R.id.btn_seller_activity_become_seller_btn);
        // An empty real name is refused with a toast.
        assertEquals("真实姓名不能为空", toast());
        ((EditText) become.findViewById(R.id.et_seller_activity_become_seller_realname)).setText("张三");
        // With a name filled in, the app switches loginType to 1 in its preferences.
        click(become, R.id.btn_seller_activity_become_seller_btn);
        until("the seller", () -> "1".equals(pref("loginType")));
        State.User u = State.user("13800000003");
        // The server user becomes shopkeeper of tenant 1 under the given name, and the app
        // restarts through MainActivity into the seller home.
        assertEquals("1", u.loginType);
        assertEquals("1", u.isShopKeeper);
        assertEquals("1", u.tenantId);
        assertEquals("张三", u.realName);
        next(MainActivity.class);
        next(SellerMainActivity.class);
    }

    @Test
    public void brandVipInvitationsShowTheInviterAndOpenTheirOwnCard() {
        // The seller's account gets a head image URL, which the first invitation row must carry as
        // the friend's head image.
        State.user("13800000002").headImage = "http://127.0.0.1/xmsmt/picture/downloadPic?picId=1";
        BuyersMainActivity main = buyerHome();
        click(main, R.id.id_tab_me);
        click(main, R.id.ll_seller_activity_me_fragment_open_vip);
        OpenVipActivity vip = next(OpenVipActivity.class);
        ListView list = vip.findViewById(R.id.lv_seller_activity_invite_friends_to_open_ashop_content);
        until("the invitations", () -> rows(list).getCount() == 2);
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_seller_activity_open_vip_head_isShopkeeper0).getVisibility());
        assertEquals("http://127.0.0.1/xmsmt/picture/downloadPic?picId=1", ((PersonFriend) rows(list).getItem(0)).getFriendHeadimage());
        // the second invitation drawn in the first row's view, as a scrolled list reuses it
        View reused = rows(list).getView(1, row(list, 2), list);
        // The tap must open the card for tenant 2, the second invitation's, which shows that the
        // reused view's handler was rebound.
        tap(reused.findViewById(R.id.tv_seller_activity_invite_open_vip_deta));
        assertEquals("2", next(InvitationCardActivity.class).getIntent().getStringExtra("tenantId"));
    }

    @Test
    public void shopApplicationIsFiledAndARecommenderChosen() {
        buyerHome();
        // The screen needs both extras; in tenant 1 this buyer has spent enough to apply.
        Intent intent = new Intent(app(), ShopApplyMarketActivity.class).putExtra("tenantId", "1").putExtra("tenantShortName", "小李的店");
        ShopApplyMarketActivity apply = Robolectric.buildActivity(ShopApplyMarketActivity.class, intent).setup().get();
        // The apply button and the third check's icon each load separately. Waiting on both orders
        // the text check after everything has arrived.
        until("both checks", () -> apply.findViewById(R.id.btnShopApply).getVisibility() == View.VISIBLE
                && ((ImageView) apply.findViewById(R.id.ivThree)).getDrawable() != null);
        assertEquals("在小李的店内购店成功购买100元", text(apply, R.id.tvContent3));
        click(apply, R.id.btnShopApply);
        // The application lands in the profile's applications array, and its toast is checked
        // separately.
        until("the application", () -> State.data().getJSONObject("profile").getJSONArray("applications").size() == 1);
        until("its answer", () -> "申请已提交，请等待审核".equals(toast()));

        click(apply, R.id.btnShopApplyNull);
        // The other button opens a dialog listing recommenders, with one entry here.
        ListView recommenders = dialog().findViewById(R.id.listView);
        assertEquals(1, recommenders.getAdapter().getCount());
        recommenders.performItemClick(null, 0, 0);
        BecomeSellerActivity become = next(BecomeSellerActivity.class);
        assertEquals("1", become.getIntent().getStringExtra("tenantId"));
        // Choosing that entry passes its id, 1002, as recommandId to the become-seller form,
        // together with the tenant.
        assertEquals("1002", become.getIntent().getStringExtra("recommandId"));
    }

    @Test
    public void shopApplicationRefusedBelowTheCondition() {
        buyerHome();
        Intent intent = new Intent(app(), ShopApplyMarketActivity.class).putExtra("tenantId", "2").putExtra("tenantShortName", "阿芳水果");
        ShopApplyMarketActivity apply = Robolectric.buildActivity(ShopApplyMarketActivity.class, intent).setup().get();
        // In tenant 2 the buyer has spent under 100, so a tip replaces the apply button, which
        // becomes GONE.
        until("the refusal", () -> apply.findViewById(R.id.tvTipInviteInfo).getVisibility() == View.VISIBLE);
        answered(apply);
        assertEquals("您在该品牌内购店的消费还未满100元", text(apply, R.id.tvTipInviteInfo));
        assertEquals(View.GONE, apply.findViewById(R.id.btnShopApply).getVisibility());
    }

    @Test
    public void buyerProfileRowsPhoneChangeAndNickname() {
        BuyersMainActivity main = buyerHome();
        click(main, R.id.id_tab_me);
        assertEquals("王明", text(main, R.id.tv_buyers_fragment_mine_realname));
        assertEquals("13800000001", text(main, R.id.tv_buyers_fragment_mine_tel));
        // The me tab reuses seller row ids under buyer labels: the personal-information row
        // carries the address label and opens addresses.
        assertEquals("收货地址", label(main, R.id.ll_seller_activity_me_fragment_personal_information));
        click(main, R.id.ll_seller_activity_me_fragment_personal_information);
        next(HarvestAddressActivity.class);
        // The account-changes row carries the personal-info label and opens that screen.
        assertEquals("个人信息", label(main, R.id.ll_seller_activity_me_fragment_account_changes));
        click(main, R.id.ll_seller_activity_me_fragment_account_changes);
        click(next(PersonalActivity.class), R.id.btnReplacement);
        click(next(ReplacementPhoneActivity.class), R.id.btnNext);
        // Changing the phone number takes next, the alert's positive button, and then submitting
        // the code.
        tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        click(next(VerificationCodeActivity.class), R.id.btnSubmit);
        assertEquals("手机号码更换成功", toast());

        click(main, R.id.ci_buyers_fragment_mine_headimage);
        PersonalInformationActivity info = next(PersonalInformationActivity.class);
        ((EditText) info.findViewById(R.id.tvNickName)).setText("小王");
        // Saving stores the nickname both in the preferences and on the server user.
        click(info, R.id.seller_activity_personal_information_save);
        until("the new nickname", () -> "小王".equals(pref("nickName")));
        assertEquals("小王", State.user("13800000001").nickName);
    }

    @Test
    public void buyerAvatarIsSquaredAndUploaded() throws Exception {
        buyerHome();
        BuyersInformationActivity info = Robolectric.buildActivity(BuyersInformationActivity.class).setup().get();
        // The screen shows the buyer's real name.
        assertEquals("王明", text(info, R.id.tvName));
        pickPhoto(info, R.id.ci_seller_activity_personal_information_headimage);
        until("the upload", () -> !pref("headImage").isEmpty());
        answered(info);
        JSONObject pictures = State.data().getJSONObject("profile").getJSONObject("pictures");
        assertEquals(1, pictures.size());
        String picId = pictures.keySet().iterator().next();
        // The headImage preference ends with the download path of the one stored picture.
        assertTrue(pref("headImage").endsWith("picture/downloadPic?picId=" + picId));
        // The stored bytes are decoded with ImageIO: the upload is a 256 by 256 square.
        BufferedImage square = ImageIO.read(new ByteArrayInputStream((byte[]) pictures.get(picId)));
        assertEquals(256, square.getWidth());
        assertEquals(256, square.getHeight());
        BaseCursor named = withoutPath();
        // The same no-path cursor check as on the become-seller form: a toast, and the cursor
        // closed.
        pick(info, R.id.ci_seller_activity_personal_information_headimage, named);
        assertEquals("取消发送", toast());
        assertTrue(named.isClosed());
    }
}
