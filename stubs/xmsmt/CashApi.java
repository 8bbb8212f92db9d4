// A small working replacement of the app's server (the xmsmt API), used by the tests and the start command.
package xmsmt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Map;

/**
 * A seller's money, under the seed key "cash" by user id: balance, withdrawable charges, withdrawals (the cash
 * records), share and invite bonus details, pending bonuses, the bound Alipay or bank account, and the cash
 * password (lowercase MD5 hex, as the app sends it) with its protection question (family type and name).
 */
public final class CashApi {
    /**
     * Serves the seller's money endpoints from the seed data: register maps each path to a
     * handler, and every handler starts from cash(form), which finds the current user through
     * XmsmtServer.currentUser and, on first use, stores an entry with a zero balance and empty
     * lists under "cash". Withdrawing needs a bound account and a nonempty cash password, since
     * checkWithdraw otherwise throws Reply.Abort through fail. withdrawSubmit then looks for the
     * chargeId with buttonType "1", subtracts its amount from the balance and refuses a negative
     * result, removes the charge, and adds a record at the front of "withdrawn". Lists are cut
     * into 1-based pages by page, which gives an empty page for a page number below 1 or past the
     * end. Binding an account replaces "account" with a new bankId from State.nextId, and the cash
     * password is changed only with the old one or, when forgotten, with the stored beneficiary
     * name.
     */
    private CashApi() {
    }

    public static void register(XmsmtServer server) {
        server.register("owner/withdrawChargeList.mobile", f -> Reply.ok(cash(f).getJSONArray("charges")));
        server.register("owner/withdrawnList.mobile", CashApi::withdrawnList);
        server.register("owner/withdrawCheck.mobile", f -> { checkWithdraw(cash(f)); return Reply.ok(null); });
        server.register("owner/withdrawSubmit.mobile", CashApi::withdrawSubmit);
        server.register("owner/accountBalance.mobile", f -> Reply.ok(value("accountBalance", cash(f).getString("balance"))));
        server.register("owner/pendingBonusDetails.mobile", CashApi::pendingBonus);
        server.register("owner/cashDetail.mobile", CashApi::cashDetail);
        server.register("owner/chargeDetail.mobile", f -> Reply.ok(page(cash(f).getJSONArray("chargeDetails"), f, "pageNo")));
        server.register("owner/bonusDetail.mobile", f -> Reply.ok(page(cash(f).getJSONArray("bonusDetails"), f, "pageNo")));
        server.register("owner/chargeInOrder.mobile", f -> Reply.ok(value("orderCharge", cash(f).getString("orderCharge"))));
        server.register("owner/balanceMoneyTotal.mobile", CashApi::balanceMoneyTotal);
        server.register("owner/balanceDetail.mobile", CashApi::balanceDetail);
        server.register("account/cashManage.jhtml", CashApi::cashManage);
        server.register("account/getBankInfo.mobile", CashApi::bankInfo);
        server.register("account/registerZhiFuBao.mobile", CashApi::registerZhiFuBao);
        server.register("account/registerAccount.mobile", CashApi::registerAccount);
        server.register("account/updateAccount.mobile", CashApi::updateAccount);
        server.register("account/optionsCashPwd.mobile", CashApi::optionsCashPwd);
        server.register("account/updateCashPwd.mobile", CashApi::updateCashPwd);
        server.register("account/forgetCashPwd.mobile", CashApi::forgetCashPwd);
    }

    /** The logged-in user's money entry; a user without one starts with nothing. */
    static JSONObject cash(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONObject all = State.data().getJSONObject("cash");
        if (!all.containsKey(u.id)) {
            all.put(u.id, JSON.parseObject("{\"balance\":\"0.00\",\"cashPwd\":\"\",\"charges\":[],\"withdrawn\":[],"
                    + "\"chargeDetails\":[],\"bonusDetails\":[],\"orderCharge\":\"0.00\","
                    + "\"pendingBonus\":{\"bonusPercent\":\"0%\",\"bonusDetails\":[]}}"));
        }
        return all.getJSONObject(u.id);
    }

    private static JSONObject value(String key, Object v) {
        JSONObject value = new JSONObject(true);
        value.put(key, v);
        return value;
    }

    private static JSONObject ok(String message, Object resultValue) {
        JSONObject reply = Reply.ok(resultValue);
        reply.put("message", message);
        return reply;
    }

    private static Object fail(String message) {
        throw new Reply.Abort(Reply.fail(message));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static BigDecimal sum(JSONArray list, String field) {
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (int i = 0; i < list.size(); i++) {
            total = total.add(list.getJSONObject(i).getBigDecimal(field));
        }
        return total;
    }

    /** The page (1-based, "pageSize" long, 50 by default) that the form's page field asks for. */
    private static JSONArray page(JSONArray list, Map<String, String> form, String pageField) {
        int no = Integer.parseInt(form.getOrDefault(pageField, "1"));
        int size = Integer.parseInt(form.getOrDefault("pageSize", "50"));
        JSONArray page = new JSONArray();
        for (int i = (no - 1) * size; i >= 0 && i < list.size() && i < no * size; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    private static void checkWithdraw(JSONObject cash) {
        if (cash.getJSONObject("account") == null) {
            fail("请先在提现管理中绑定支付宝");
        }
        if (empty(cash.getString("cashPwd"))) {
            fail("请先在提现管理中设置提现密码");
        }
    }

    private static Object withdrawnList(Map<String, String> form) {
        JSONArray withdrawn = cash(form).getJSONArray("withdrawn");
        JSONObject value = value("totalCharge", sum(withdrawn, "charge").toPlainString());
        value.put("chargeList", page(withdrawn, form, "pageNumber"));
        return Reply.ok(value);
    }

    /** Withdraws a withdrawable charge with the cash password: its amount leaves the balance for the records. */
    private static Object withdrawSubmit(Map<String, String> form) {
        JSONObject cash = cash(form);
        checkWithdraw(cash);
        if (!cash.getString("cashPwd").equals(form.get("password"))) {
            return Reply.fail("提现密码错误");
        }
        JSONArray charges = cash.getJSONArray("charges");
        for (int i = 0; i < charges.size(); i++) {
            JSONObject charge = charges.getJSONObject(i);
            if (charge.getString("chargeId").equals(form.get("chargeId")) && "1".equals(charge.getString("buttonType"))) {
                BigDecimal balance = cash.getBigDecimal("balance").subtract(charge.getBigDecimal("charge"));
                if (balance.signum() < 0) {
                    return Reply.fail("账户余额不足");
                }
                cash.put("balance", balance.toPlainString());
                charges.remove(i);
                JSONObject record = new JSONObject(true);
                record.put("chargeId", charge.getString("chargeId"));
                record.put("chargeDate&Type", charge.getString("chargeDate&Type"));
                record.put("charge", charge.getString("charge"));
                record.put("withdrawnDate", LocalDate.now().toString());
                record.put("bankId", cash.getJSONObject("account").getString("bankId"));
                cash.getJSONArray("withdrawn").add(0, record);
                return ok("提现申请已提交", null);
            }
        }
        return Reply.fail("该笔收入不能提现");
    }

    private static Object pendingBonus(Map<String, String> form) {
        JSONObject pending = cash(form).getJSONObject("pendingBonus");
        JSONObject value = value("bonusPercent", pending.getString("bonusPercent"));
        value.put("pendingBonus", sum(pending.getJSONArray("bonusDetails"), "orderBonus").toPlainString());
        value.put("bonusDetails", pending.getJSONArray("bonusDetails"));
        return Reply.ok(value);
    }

    private static Object cashDetail(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONArray records = new JSONArray();
        for (Object o : page(cash(form).getJSONArray("withdrawn"), form, "pageNo")) {
            JSONObject w = (JSONObject) o;
            JSONObject record = value("id", w.getString("chargeId"));
            record.put("cashAmt", w.getString("charge"));
            record.put("cashDate", w.getString("withdrawnDate"));
            record.put("memberBankId", w.getString("bankId"));
            record.put("memberId", u.id);
            records.add(record);
        }
        return Reply.ok(value("ownerCashDetail", records));
    }

    private static Object balanceMoneyTotal(Map<String, String> form) {
        JSONObject cash = cash(form);
        BigDecimal charge = sum(cash.getJSONArray("chargeDetails"), "charge");
        BigDecimal bonus = sum(cash.getJSONArray("bonusDetails"), "bonus");
        JSONObject value = value("totalAmt", charge.add(bonus).toPlainString());
        value.put("totalCharge", charge.toPlainString());
        value.put("totalBonus", bonus.toPlainString());
        return Reply.ok(value);
    }

    /** Income (share and invite bonuses) and spending (withdrawals), one list. */
    private static Object balanceDetail(Map<String, String> form) {
        JSONObject cash = cash(form);
        JSONArray lines = new JSONArray();
        for (Object o : cash.getJSONArray("chargeDetails")) {
            JSONObject c = (JSONObject) o;
            lines.add(line(c.getString("chargeDate"), "分享奖金（" + c.getString("buyerNickName") + "）", "+" + c.getString("charge")));
        }
        for (Object o : cash.getJSONArray("bonusDetails")) {
            JSONObject b = (JSONObject) o;
            lines.add(line(b.getString("bonusTime"), b.getString("shopKeeperName"), "+" + b.getString("bonus")));
        }
        for (Object o : cash.getJSONArray("withdrawn")) {
            JSONObject w = (JSONObject) o;
            lines.add(line(w.getString("withdrawnDate"), "提现（" + w.getString("chargeDate&Type") + "）", "-" + w.getString("charge")));
        }
        return Reply.ok(page(lines, form, "pageNo"));
    }

    private static JSONObject line(String incomeDate, String content, String incomeAmt) {
        JSONObject line = value("incomeDate", incomeDate);
        line.put("content", content);
        line.put("incomeAmt", incomeAmt);
        return line;
    }

    private static Object cashManage(Map<String, String> form) {
        JSONObject cash = cash(form);
        JSONObject account = cash.getJSONObject("account");
        JSONObject value = value("bankFlag", account == null ? "0" : "1");
        value.put("bankaccountnumber", account == null ? "" : account.getString("cardNo"));
        value.put("pwdFlag", empty(cash.getString("cashPwd")) ? "0" : "1");
        return Reply.ok(value);
    }

    private static Object bankInfo(Map<String, String> form) {
        JSONObject account = cash(form).getJSONObject("account");
        if (account == null) {
            return Reply.fail("您还未绑定提现账户");
        }
        JSONObject value = value("cardNo", account.getString("cardNo"));
        value.put("depositUser", account.getString("depositUser"));
        value.put("bankId", account.getString("bankId"));
        return Reply.ok(value);
    }

    /** Binds (or changes) the Alipay account money is withdrawn to. */
    private static Object registerZhiFuBao(Map<String, String> form) {
        if (empty(form.get("depositUser")) || empty(form.get("zhiFuBaoNo"))) {
            return Reply.fail("请填写真实姓名和支付宝账号");
        }
        JSONObject account = value("bankId", State.nextId());
        account.put("bankname", "支付宝");
        account.put("depositUser", form.get("depositUser"));
        account.put("cardNo", form.get("zhiFuBaoNo"));
        cash(form).put("account", account);
        return ok("支付宝绑定成功", null);
    }

    private static Object registerAccount(Map<String, String> form) {
        for (String field : new String[]{"name", "idcard", "bankname", "bankaccountnumber", "bankprovince", "bankcity"}) {
            if (empty(form.get(field))) {
                return Reply.fail("请填写完整的银行卡信息");
            }
        }
        JSONObject account = value("bankId", State.nextId());
        account.put("depositUser", form.get("name"));
        account.put("idcard", form.get("idcard"));
        account.put("cardNo", form.get("bankaccountnumber"));
        bank(account, form);
        cash(form).put("account", account);
        return ok("银行卡绑定成功", null);
    }

    private static Object updateAccount(Map<String, String> form) {
        JSONObject account = cash(form).getJSONObject("account");
        if (account == null) {
            return Reply.fail("请先绑定银行卡");
        }
        for (String field : new String[]{"bankname", "bankaccountnumber", "bankprovince", "bankcity"}) {
            if (empty(form.get(field))) {
                return Reply.fail("请填写完整的银行卡信息");
            }
        }
        account.put("cardNo", form.get("bankaccountnumber"));
        bank(account, form);
        return ok("银行卡已更换", value("cardNo", account.getString("cardNo")));
    }

    private static void bank(JSONObject account, Map<String, String> form) {
        account.put("bankname", form.get("bankname"));
        account.put("bankprovince", form.get("bankprovince"));
        account.put("bankcity", form.get("bankcity"));
    }

    /** Sets the cash password together with its protection (the beneficiary's family type and name). */
    private static Object optionsCashPwd(Map<String, String> form) {
        if (empty(form.get("cashPwd")) || empty(form.get("familyName"))) {
            return Reply.fail("请填写指定受益人的姓名");
        }
        JSONObject cash = cash(form);
        cash.put("cashPwd", form.get("cashPwd"));
        cash.put("familyType", form.get("familyType"));
        cash.put("familyName", form.get("familyName").trim());
        return ok("提现密码设置成功", null);
    }

    private static Object updateCashPwd(Map<String, String> form) {
        JSONObject cash = cash(form);
        if (empty(cash.getString("cashPwd")) || !cash.getString("cashPwd").equals(form.get("oldCashPwd"))) {
            return Reply.fail("原提现密码错误");
        }
        return newCashPwd(cash, form, "提现密码修改成功");
    }

    /** A forgotten cash password is set anew by naming the protection's beneficiary. */
    private static Object forgetCashPwd(Map<String, String> form) {
        JSONObject cash = cash(form);
        if (empty(cash.getString("familyName")) || !cash.getString("familyName").equals(form.get("familyName"))) {
            return Reply.fail("指定受益人的姓名不正确");
        }
        return newCashPwd(cash, form, "提现密码已重新设置");
    }

    private static Object newCashPwd(JSONObject cash, Map<String, String> form, String message) {
        if (empty(form.get("newCashPwd"))) {
            return Reply.fail("请输入新的提现密码");
        }
        cash.put("cashPwd", form.get("newCashPwd"));
        return ok(message, null);
    }
}
