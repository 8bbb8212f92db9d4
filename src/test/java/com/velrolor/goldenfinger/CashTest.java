/*
 * Drives the seller's cash screens under Robolectric against the server data held in State, and
 * checks both what the screens show and what that data holds afterwards. Small helpers reach a
 * screen, wait for its list or text to load, and return it, so each test chains them: seller opens
 * the main screen, cashManagement taps through to the account page, and withdraw answers the
 * password dialog for the first charge. cash() reads the seller's cash record anew on each call,
 * so a check made after an action sees the balance, account or password the screens wrote. Each
 * flow ends on the screen it leads to, which the test picks up with next.
 */
package com.velrolor.goldenfinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.velrolor.goldenfinger.seller.AccountChangesActivity;
import com.velrolor.goldenfinger.seller.BoundBankCardActivity;
import com.velrolor.goldenfinger.seller.BoundZhiFuBaoActivity;
import com.velrolor.goldenfinger.seller.CashManagementActivity;
import com.velrolor.goldenfinger.seller.CashRecordActivity;
import com.velrolor.goldenfinger.seller.IncomeAndExpenditureDetailsActivity;
import com.velrolor.goldenfinger.seller.IncomeAndExpenditureDetailsNewActivity;
import com.velrolor.goldenfinger.seller.IncomeAndExpendituretoHelpActivity;
import com.velrolor.goldenfinger.seller.MyBankCardActivity;
import com.velrolor.goldenfinger.seller.PresentDescription;
import com.velrolor.goldenfinger.seller.RepeatSetCashPasswordActivity;
import com.velrolor.goldenfinger.seller.ReplacementOfBankCardsActivity;
import com.velrolor.goldenfinger.seller.RetrievePasswordActivity;
import com.velrolor.goldenfinger.seller.SellerMainActivity;
import com.velrolor.goldenfinger.seller.SellerPreCash;
import com.velrolor.goldenfinger.seller.SetCashPasswordActivity;
import com.velrolor.goldenfinger.seller.SetCashProtectionActivity;
import com.velrolor.goldenfinger.seller.WithdrawCashActivity;
import com.velrolor.goldenfinger.seller.WithdrawCashNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import xmsmt.State;

/** The seller's withdrawals, cash management, cash password, income and spending. */
public class CashTest extends AppTest {
    /**
     * The seller's cashPwd before any change; the mismatch test expects it to be left as this
     * value.
     */
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    /**
     * Seller 1002's cash record in the shared State data. Tests can also edit it before a screen
     * loads, as the password test does with cashPwd.
     */
    private static JSONObject cash() {
        return State.data().getJSONObject("cash").getJSONObject("1002");
    }

    /** The withdrawal tab's list of withdrawable charges, loaded. */
    private static ListView charges(SellerMainActivity main) {
        // The data holds two withdrawable charges. Waiting for that count before returning means
        // the caller's getView(0) always has a row to draw.
        ListView charges = main.findViewById(R.id.lv_seller_activity_withdraw_cash_new_1);
        until("the withdrawable charges", () -> charges.getAdapter().getCount() == 2);
        return charges;
    }

    /** Taps the first charge's withdraw button and answers the password dialog. */
    private static void withdraw(ListView charges, String password) {
        // Draws row 0 through the adapter instead of taking a laid-out child of the ListView, so
        // the button exists even before layout and carries the click handler the adapter bound for
        // the first charge.
        View row = charges.getAdapter().getView(0, null, charges);
        row.findViewById(R.id.btn_seller_activity_withdraw_cash_new_listview_item_1_buttonStr).performClick();
        // Checking for the password field as well as a dialog tells the password dialog apart from
        // whatever other dialog was shown last.
        until("the cash password dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_seller_withdraw_submit_dialog_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_seller_withdraw_submit_dialog_content)).setText(password);
        // Confirming sends the withdrawal; callers then wait for the toast that reports success or
        // refusal.
        dialog.findViewById(R.id.change_pwd_confirm).performClick();
    }

    private static CashManagementActivity cashManagement(SellerMainActivity main) {
        // The right-hand title button of the main screen opens cash management. The wait on a
        // non-empty account number lets callers read it at once.
        click(main, R.id.rightLinLayout);
        CashManagementActivity manage = next(CashManagementActivity.class);
        until("the account", () -> !text(manage, R.id.tv_seller_activity_cash_management_bankaccountnumber).isEmpty());
        return manage;
    }

    /** Types the digits into a GridPasswordView. */
    private static void typePassword(Activity a, int id, String digits) {
        ((EditText) ((ViewGroup) a.findViewById(id)).getChildAt(0)).setText(digits);
    }

    /**
     * Opening on the order tab shows the seller's withdrawal lists: charges still to withdraw and
     * those already withdrawn.
     */
    @Test
    public void withdrawsAChargeWithTheCashPassword() {
        SellerMainActivity main = seller(R.id.id_tab_order);
        ListView charges = charges(main);
        // 80.00 is the total already withdrawn, the sum of the single withdrawn row, which matches
        // the one 80.00 cash record in the orphan-screen test.
        until("the withdrawn total", () -> "80.00".equals(text(main, R.id.tv_seller_activity_withdraw_cash_new_2_lv_top)));
        assertEquals(1, ((ListView) main.findViewById(R.id.lv_seller_activity_withdraw_cash_new_2)).getAdapter().getCount());
        withdraw(charges, "123456");
        until("the withdrawal", () -> "提现申请已提交".equals(toast()));
        // The refused case shows the starting balance of 368.50, so withdrawing the first charge
        // takes 128.50 off (368.50 - 128.50 = 240.00). Charge 2101 then heads the withdrawn array.
        assertEquals("240.00", cash().getString("balance"));
        assertEquals("2101", cash().getJSONArray("withdrawn").getJSONObject(0).getString("chargeId"));
        // The top row leads to the withdrawal description screen; reaching it is all that is
        // checked.
        click(main, R.id.ll_seller_top);
        next(PresentDescription.class);
    }

    @Test
    public void aWrongCashPasswordIsRefused() {
        SellerMainActivity main = seller(R.id.id_tab_order);
        withdraw(charges(main), "654321");
        until("the refusal", () -> "提现密码错误".equals(toast()));
        // A wrong password changes nothing: the balance stays at 368.50 and both charges stay
        // withdrawable.
        assertEquals("368.50", cash().getString("balance"));
        assertEquals(2, cash().getJSONArray("charges").size());
    }

    @Test
    public void changesTheBoundAlipayAccount() {
        CashManagementActivity manage = cashManagement(seller(R.id.id_tab_order));
        // The cash page and the bank-card page both show the account on file before it is
        // replaced.
        assertEquals("lihong@example.com", text(manage, R.id.tv_seller_activity_cash_management_bankaccountnumber));
        click(manage, R.id.ll_activity_cash_management_my_bank_card);
        MyBankCardActivity card = next(MyBankCardActivity.class);
        until("the bound account", () -> "lihong@example.com".equals(text(card, R.id.tv_seller_activity_my_bank_card_card_no)));
        click(card, R.id.btn_activity_my_bank_card_replacement_of_bank_cards);
        BoundZhiFuBaoActivity bind = next(BoundZhiFuBaoActivity.class);
        // Submitting with both fields empty is refused with a toast that asks for the real name
        // and the Alipay account.
        click(bind, R.id.btn_seller_activity_bound_zhi_fu_bao_ok);
        until("the empty form refused", () -> "请填写真实姓名和支付宝账号".equals(toast()));
        type(bind, R.id.et_seller_seller_activity_bound_zhi_fu_bao_depositUser, "李红");
        type(bind, R.id.et_seller_seller_activity_bound_zhi_fu_bao_zhiFuBaoNo, "13800000002");
        click(bind, R.id.btn_seller_activity_bound_zhi_fu_bao_ok);
        until("the new account", () -> "支付宝绑定成功".equals(toast()));
        // The new Alipay number is stored as account.cardNo, the same field the bank-card test
        // fills with a card number. The flow then returns to a fresh cash page that shows it.
        assertEquals("13800000002", cash().getJSONObject("account").getString("cardNo"));
        CashManagementActivity back = next(CashManagementActivity.class);
        until("the new account shown", () -> "13800000002".equals(text(back, R.id.tv_seller_activity_cash_management_bankaccountnumber)));
    }

    @Test
    public void setsChangesAndRetrievesTheCashPassword() {
        // An empty cashPwd makes the cash page offer to set a password. The set screen then asks
        // only for the new password twice (boxes 1 and 2), while the later change flow also asks
        // for the old one in box 0.
        cash().put("cashPwd", "");
        CashManagementActivity manage = cashManagement(seller(R.id.id_tab_order));
        click(manage, R.id.ll_seller_activity_cash_management_set_cash_password);
        SetCashPasswordActivity set = next(SetCashPasswordActivity.class);
        // typePassword writes into the first child of the password view. Filling box 2 is what
        // moves the flow on to the protection screen; no button is pressed.
        typePassword(set, R.id.seller_activity_set_cash_password_gpv_normal_1, "246810");
        typePassword(set, R.id.seller_activity_set_cash_password_gpv_normal_2, "246810");
        SetCashProtectionActivity protect = next(SetCashProtectionActivity.class);
        type(protect, R.id.et_activity_set_cash_protection_family_name, "张兰");
        click(protect, R.id.btn_activity_set_cash_protection_save);
        // The new hash reaches the data only after the protection answer is saved, together with
        // the family type, so the password check comes after the protection step.
        until("the password set", () -> "b6f24a512bcc402b1d8be93f40ccd927".equals(cash().getString("cashPwd")));
        assertEquals("父亲", cash().getString("familyType"));

        CashManagementActivity changed = next(CashManagementActivity.class);
        // The label changes to "modify cash password" only once the page has read back a non-empty
        // password.
        until("the password row", () -> "修改提现密码".equals(text(changed, R.id.tv_seller_activity_cash_management_pwd_flag)));
        click(changed, R.id.ll_seller_activity_cash_management_set_cash_password);
        set = next(SetCashPasswordActivity.class);
        // To change it, box 0 takes the current password and boxes 1 and 2 the new one; cashPwd
        // then holds a different hash.
        typePassword(set, R.id.seller_activity_set_cash_password_gpv_normal_0, "246810");
        typePassword(set, R.id.seller_activity_set_cash_password_gpv_normal_1, "135790");
        typePassword(set, R.id.seller_activity_set_cash_password_gpv_normal_2, "135790");
        until("the password changed", () -> "d362c3a137ff79c8f06cd50f384afdc1".equals(cash().getString("cashPwd")));

        CashManagementActivity retrieve = next(CashManagementActivity.class);
        until("the password row", () -> "修改提现密码".equals(text(retrieve, R.id.tv_seller_activity_cash_management_pwd_flag)));
        // Retrieval runs the other way round: first the protection question, answered with the
        // same family name saved above, then the new password twice.
        click(retrieve, R.id.ll_seller_activity_cash_management_retrieve_password);
        protect = next(SetCashProtectionActivity.class);
        type(protect, R.id.et_activity_set_cash_protection_family_name, "张兰");
        click(protect, R.id.btn_activity_set_cash_protection_save);
        set = next(SetCashPasswordActivity.class);
        typePassword(set, R.id.seller_activity_set_cash_password_gpv_normal_1, "112233");
        typePassword(set, R.id.seller_activity_set_cash_password_gpv_normal_2, "112233");
        until("the password retrieved", () -> "d06aeba8c2cb47e45538caf6292b8c77".equals(cash().getString("cashPwd")));
        // Every flow in this test ends back on the cash management page.
        next(CashManagementActivity.class);
    }

    @Test
    public void aMismatchedSecondEntryIsRefused() {
        // The change label shows that this seller already has a password, so the retrieve row
        // leads through the protection question to the set screen.
        CashManagementActivity manage = cashManagement(seller(R.id.id_tab_order));
        until("the password row", () -> "修改提现密码".equals(text(manage, R.id.tv_seller_activity_cash_management_pwd_flag)));
        click(manage, R.id.ll_seller_activity_cash_management_retrieve_password);
        SetCashProtectionActivity protect = next(SetCashProtectionActivity.class);
        type(protect, R.id.et_activity_set_cash_protection_family_name, "王芳");
        click(protect, R.id.btn_activity_set_cash_protection_save);
        SetCashPasswordActivity set = next(SetCashPasswordActivity.class);
        typePassword(set, R.id.seller_activity_set_cash_password_gpv_normal_1, "112233");
        typePassword(set, R.id.seller_activity_set_cash_password_gpv_normal_2, "332211");
        // Two different entries are refused with a toast at once: no screen starts and cashPwd
        // keeps its starting value.
        assertEquals("两次输入的密码不同", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(MD5_123456, cash().getString("cashPwd"));
    }

    @Test
    public void showsIncomeAndSpending() {
        SellerMainActivity main = seller(R.id.id_tab_order);
        // This row on the order tab opens the newer income page.
        click(main, R.id.ll_seller_activity_withdraw_cash_new_cash_record);
        IncomeAndExpenditureDetailsNewActivity income = next(IncomeAndExpenditureDetailsNewActivity.class);
        // The totals add up: 36.00 in charges plus 144.00 in bonuses gives the 180.00 total. The
        // order charge of 35.20 is shown on its own.
        until("the totals", () -> "￥180.00".equals(text(income, R.id.tv_seller_activity_income_and_expenditure_details_total_amt))
                && "￥35.20".equals(text(income, R.id.tv_seller_activity_income_and_expenditure_details_order_charge)));
        assertEquals("￥36.00", text(income, R.id.tv_seller_activity_income_and_expenditure_details_total_charge));
        assertEquals("￥144.00", text(income, R.id.tv_seller_activity_income_and_expenditure_details_total_bonus));
        ListView bonuses = income.findViewById(R.id.lv_seller_activity_income_and_expenditure_details_new_2);
        until("the bonus details", () -> bonuses.getAdapter().getCount() == 1);
        // One bonus detail and two charge rows match the totals above.
        assertEquals(2, ((ListView) income.findViewById(R.id.lv_seller_activity_income_and_expenditure_details_new_1)).getAdapter().getCount());

        click(main, R.id.id_tab_home);
        click(main, R.id.ll_seller_activity_home_fragment_my_income_and_expenditure);
        IncomeAndExpenditureDetailsActivity details = next(IncomeAndExpenditureDetailsActivity.class);
        ListView lines = details.findViewById(R.id.lv_seller_activity_income_and_expenditure_details_content);
        // The older details screen adds header and footer views to the adapter's count, so they
        // are subtracted to leave the 4 lines of income and spending.
        until("income and spending", () -> lines.getAdapter().getCount() - lines.getHeaderViewsCount() - lines.getFooterViewsCount() == 4);

        click(main, R.id.id_tab_me);
        click(main, R.id.ll_seller_activity_me_fragment_account_changes);
        // The me tab's account-changes row is only checked to open its screen.
        next(AccountChangesActivity.class);
    }

    @Test
    public void leavingBeforeTheWithdrawalListsAnswerIsSafe() {
        signIn("13800000002");
        startMain();
        // Built from the intent the start screen fired, so the test holds the controller and can
        // drive pause, stop and destroy itself.
        ActivityController<SellerMainActivity> seller = Robolectric.buildActivity(SellerMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The main screen's own first requests are answered while the session is still valid.
        answered(seller.get());
        State.issueToken(State.user("13800000002")); // the seller logged in on another phone
        seller.get().findViewById(R.id.id_tab_order).performClick();
        seller.get().getSupportFragmentManager().executePendingTransactions(); // the withdrawal lists asked, not yet answered
        // The tabs are collected while the activity is alive, so each one can still be answered
        // after it is destroyed.
        List<Fragment> tabs = seller.get().getSupportFragmentManager().getFragments();
        seller.pause().stop().destroy();
        for (Fragment tab : tabs) {
            answered(tab);
        }
        // The refused answers reach tabs of a destroyed activity, and none of them may start
        // another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFailedRefreshEndsTheListsEmpty() {
        seller(R.id.id_tab_home);
        // Both screens are built directly and their first loads answered while the session is
        // valid, so their lists hold rows before the token is replaced.
        IncomeAndExpenditureDetailsActivity details = Robolectric.buildActivity(IncomeAndExpenditureDetailsActivity.class).setup().get();
        CashRecordActivity records = Robolectric.buildActivity(CashRecordActivity.class).setup().get();
        answered(details);
        answered(records);
        ListView lines = details.findViewById(R.id.lv_seller_activity_income_and_expenditure_details_content);
        ListView recordList = records.findViewById(R.id.lv_seller_activity_cash_record_content);
        State.issueToken(State.user("13800000002")); // the seller logged in on another phone
        refusedPullsEndEmpty(lines, recordList);
    }

    @Test
    public void orphanScreensShowBalanceRecordsChargesAndPendingBonus() {
        // Screens no navigation in these tests reaches are built directly after the seller signs
        // in.
        seller(R.id.id_tab_home);
        WithdrawCashActivity withdraw = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        // The balance shown is the same 368.50 the withdrawal test starts from.
        until("the balance", () -> "￥368.50".equals(text(withdraw, R.id.tv_seller_activity_withdraw_cash_account_balance)));
        click(withdraw, R.id.ll_seller_activity_withdraw_cash_cash_record);
        ListView records = next(CashRecordActivity.class).findViewById(R.id.lv_seller_activity_cash_record_content);
        until("the cash records", () -> rows(records).getCount() == 1);
        // Position 1 is the single record, whose 80.00 matches the withdrawn total on the order
        // tab.
        assertEquals("￥80.00", rowText(records, 1, R.id.tv_seller_activity_cash_record_listview_item_cashAmt));

        WithdrawCashNewActivity cashNew = Robolectric.buildActivity(WithdrawCashNewActivity.class).setup().get();
        until("the charges and the withdrawn total", () -> "80.00".equals(text(cashNew, R.id.tv_seller_activity_withdraw_cash_new_2_lv_top))
                && ((ListView) cashNew.findViewById(R.id.lv_seller_activity_withdraw_cash_new_1)).getAdapter().getCount() == 2);
        SellerPreCash pending = Robolectric.buildActivity(SellerPreCash.class).setup().get();
        // The pending-bonus screen shows 20.00 at a 10% rate, with one bonus row.
        until("the pending bonus", () -> "20.00".equals(text(pending, R.id.tv_seller_activity_invitation_bonuses_count_rmb)));
        assertEquals("10%", text(pending, R.id.tv_seller_activity_invitation_percent));
        assertEquals(1, ((ListView) pending.findViewById(R.id.lv_seller_activity_invitation_bonuses)).getAdapter().getCount());
        assertEquals("收支说明", text(Robolectric.buildActivity(IncomeAndExpendituretoHelpActivity.class).setup().get(), R.id.img_title));
    }

    @Test
    public void orphanScreensBindAndReplaceABankCard() {
        seller(R.id.id_tab_home);
        // Every field of the bank-card form is filled before the bind button is pressed.
        BoundBankCardActivity bind = Robolectric.buildActivity(BoundBankCardActivity.class).setup().get();
        type(bind, R.id.seller_activity_bound_bank_card_name, "李红");
        type(bind, R.id.seller_activity_bound_bank_card_idcard, "110101199001011234");
        type(bind, R.id.seller_activity_bound_bank_card_bankname, "招商银行");
        type(bind, R.id.seller_activity_bound_bank_card_bankaccountnumber, "6225880000000001");
        type(bind, R.id.seller_activity_bound_bank_card_bankprovince, "广东");
        type(bind, R.id.seller_activity_bound_bank_card_bankcity, "深圳");
        click(bind, R.id.btn_activity_my_bank_card_replacement_of_bank_cards);
        until("the card bound", () -> "银行卡绑定成功".equals(toast()));
        // Binding stores the card number as account.cardNo, the same field the Alipay number used.
        assertEquals("6225880000000001", cash().getJSONObject("account").getString("cardNo"));

        ReplacementOfBankCardsActivity replace = Robolectric.buildActivity(ReplacementOfBankCardsActivity.class).setup().get();
        type(replace, R.id.et_activity_my_bank_card_replacement_of_bankname, "工商银行");
        type(replace, R.id.et_activity_my_bank_card_replacement_of_bankaccountnumber, "6222020000000002");
        // The replacement form asks for the account number twice, and both entries are the same
        // here.
        type(replace, R.id.et_activity_my_bank_card_replacement_of_cbankaccountnumber, "6222020000000002");
        type(replace, R.id.et_activity_my_bank_card_replacement_of_province, "北京");
        type(replace, R.id.et_activity_my_bank_card_replacement_of_city, "北京");
        click(replace, R.id.btn_activity_my_bank_card_replacement_of_bank_cards);
        // The bank name is checked only after answered(replace), once the new card number has
        // reached the data.
        until("the card replaced", () -> "6222020000000002".equals(cash().getJSONObject("account").getString("cardNo")));
        answered(replace);
        assertEquals("工商银行", cash().getJSONObject("account").getString("bankname"));
    }

    @Test
    public void orphanScreensLeadToThePasswordAndItsProtection() {
        // The save button on the retrieve screen leads to the set screen titled for changing the
        // password; the right-hand button on the repeat screen leads to the protection screen.
        click(Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get(), R.id.btn_activity_set_cash_protection_save);
        assertEquals("修改提现密码", text(next(SetCashPasswordActivity.class), R.id.img_title));
        click(Robolectric.buildActivity(RepeatSetCashPasswordActivity.class).setup().get(), R.id.rightLinLayout);
        assertEquals("设置提现保障", text(next(SetCashProtectionActivity.class), R.id.img_title));
    }
}
