// A small working replacement of the app's server (the xmsmt API), used by the tests and the start command.
package xmsmt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;

/**
 * The VIP fee (rent) of a seller, seed key "rent" by user id: the monthly fee, the term paid (rentStart to
 * paidUntil), the fee periods and the payments. A payment stays "unpaid" until the payment service confirms it,
 * which only it can do; the app's own calls never make it paid.
 */
public final class RentApi {
    private RentApi() {
    }

    public static void register(XmsmtServer server) {
        server.register("rent/getNextRentDays.mobile", RentApi::nextRentDays);
        server.register("rent/payRent.mobile", RentApi::payRent);
        server.register("rent/rentDetails.mobile", f -> Reply.ok(ShopApi.page(rent(f).getJSONArray("periods"), f)));
        server.register("rent/payRentDetails.mobile", RentApi::payRentDetails);
    }

    private static JSONObject rent(Map<String, String> form) {
        JSONObject rent = State.data().getJSONObject("rent").getJSONObject(XmsmtServer.currentUser(form).id);
        if (rent == null) {
            throw new Reply.Abort(Reply.fail("您还不是VIP"));
        }
        return rent;
    }

    private static Object nextRentDays(Map<String, String> form) {
        JSONObject rent = rent(form);
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(rent.getString("paidUntil")));
        JSONObject value = new JSONObject(true);
        value.put("nextDays", String.valueOf(Math.max(0, days)));
        value.put("rentPeriod", rent.getString("rentStart") + "至" + rent.getString("paidUntil"));
        return Reply.ok(value);
    }

    /** Opens an unpaid payment of the fee for the months (amount) and answers its order for the payment service. */
    private static Object payRent(Map<String, String> form) {
        JSONObject rent = rent(form);
        int months;
        try {
            months = Integer.parseInt(form.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            months = 0;
        }
        if (months <= 0) {
            return Reply.fail("请选择缴费时长");
        }
        String fee = new BigDecimal(rent.getString("monthlyRent")).multiply(BigDecimal.valueOf(months)).setScale(2).toPlainString();
        JSONObject payment = new JSONObject(true);
        payment.put("id", State.nextId());
        payment.put("payRentDate", LocalDate.now().toString());
        payment.put("months", String.valueOf(months));
        payment.put("rent", fee);
        payment.put("status", "unpaid");
        rent.getJSONArray("payments").add(payment);
        JSONObject value = new JSONObject(true);
        value.put("resultStr", "out_trade_no=\"" + payment.getString("id") + "\"&subject=\"VIP会员费\"&body=\"" + months
                + "个月\"&total_fee=\"" + fee + "\"");
        return Reply.ok(value);
    }

    /** A page of the payments made (paid). */
    private static Object payRentDetails(Map<String, String> form) {
        JSONArray paid = new JSONArray();
        for (Object o : rent(form).getJSONArray("payments")) {
            JSONObject p = (JSONObject) o;
            if ("paid".equals(p.getString("status"))) {
                JSONObject row = new JSONObject(true);
                row.put("payRentDate", p.getString("payRentDate"));
                row.put("months", p.getString("months"));
                row.put("rent", p.getString("rent"));
                paid.add(row);
            }
        }
        return Reply.ok(ShopApi.page(paid, form));
    }
}
