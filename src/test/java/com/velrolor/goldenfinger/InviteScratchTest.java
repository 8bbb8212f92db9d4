package com.velrolor.goldenfinger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.velrolor.goldenfinger.seller.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InviteScratchTest extends AppTest {
    @Test
    public void scratch() {
        signIn("13800000002");
        startMain();
        SellerMainActivity main = next(SellerMainActivity.class);
        click(main, R.id.ll_seller_activity_home_fragment_my_income_and_expenditure);
        IncomeAndExpenditureDetailsActivity d = next(IncomeAndExpenditureDetailsActivity.class);
        click(d, R.id.ll_seller_activity_income_and_expenditure_details_invited_friends_to_buy);
        InviteFriendsToBuyActivity b = next(InviteFriendsToBuyActivity.class);
        ListView lv = b.findViewById(R.id.lv_activity_invite_friends_to_buy_tab1);
        until("coupons", () -> lv.getAdapter().getCount() == 1 && "2".equals(text(b, R.id.tv_activity_invite_friends_to_buy_message)));
        lv.performItemClick(null, 0, 0);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("SCRATCH " + share.getStringExtra(Intent.EXTRA_SUBJECT));
        click(b, R.id.ll_activity_invite_friends_to_buy_message);
        until("taken", () -> lv.getAdapter().getCount() == 3);
        click(b, R.id.rightLinLayout);
        next(HistoryVolumeActivity.class);
        click(d, R.id.ll_seller_activity_income_and_expenditure_details_invited_friends_to_open_ashop);
        InviteFriendsToOpenAShopActivity o = next(InviteFriendsToOpenAShopActivity.class);
        until("enabled", () -> o.findViewById(R.id.btn_seller_activity_invite_friends_to_open_ashop_content).isEnabled());
        click(o, R.id.btn_seller_activity_invite_friends_to_open_ashop_content);
        share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("SCRATCH " + share.getStringExtra(Intent.EXTRA_TEXT));
        ListView f = o.findViewById(R.id.lv_seller_activity_invite_friends_to_open_ashop_content);
        System.out.println("SCRATCH rows " + f.getAdapter().getCount());
    }
}
