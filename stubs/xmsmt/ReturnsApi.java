// A small working replacement of the app's server (the xmsmt API), used by the tests and the start command.
package xmsmt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Returns and refunds of the buyer's orders: a return (seed key "returns") of chosen items and quantities with a
 * reason and up to 3 pictures (ids from account/uploadImage) to the shop's address, its shipment back, and a refund
 * of an order not yet received. The order's status follows (returnapply, refundapply).
 */
public final class ReturnsApi {
    private ReturnsApi() {
    }

    public static void register(XmsmtServer server) {
        server.register("returns/applyReturns.mobile", ReturnsApi::applyReturns);
        server.register("returns/returnsDetail.mobile", ReturnsApi::returnsDetail);
        server.register("returns/submitShipping.mobile", ReturnsApi::submitShipping);
        server.register("returns/applyRefunds.mobile", ReturnsApi::applyRefunds);
    }

    /** The buyer's own order by its number; else the request ends with a failure. */
    private static JSONObject own(State.User u, String orderNo) {
        JSONObject o = OrderListApi.order(u, orderNo);
        if (!u.id.equals(o.getString("memberId"))) {
            throw new Reply.Abort(Reply.fail("订单不存在"));
        }
        return o;
    }

    /** A return of a shipped or received order: "|"-separated item ids and quantities, a reason, picId1..picId3. */
    private static Object applyReturns(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONObject o = own(u, form.get("orderNo"));
        if (!"shipped".equals(o.getString("status")) && !"accept".equals(o.getString("status"))) {
            return Reply.fail("该订单不能申请退货");
        }
        if (form.getOrDefault("reason", "").trim().isEmpty()) {
            return Reply.fail("请填写退货原因");
        }
        String[] ids = form.getOrDefault("orderItemId", "").split("\\|", -1);
        String[] quantities = form.getOrDefault("quantity", "").split("\\|", -1);
        if (ids.length != quantities.length) {
            return Reply.fail("请选择退货商品");
        }
        JSONArray items = new JSONArray();
        double amount = 0;
        for (int i = 0; i < ids.length; i++) {
            JSONObject item = null;
            for (int j = 0; j < o.getJSONArray("items").size(); j++) {
                if (OrderListApi.itemId(o, j).equals(ids[i])) {
                    item = o.getJSONArray("items").getJSONObject(j);
                }
            }
            int quantity = quantities[i].matches("\\d{1,6}") ? Integer.parseInt(quantities[i]) : 0;
            if (item == null || quantity == 0 || quantity > item.getIntValue("quantity")) {
                return Reply.fail("请选择退货商品");
            }
            JSONObject row = new JSONObject(true);
            row.put("orderItemId", ids[i]);
            row.put("quantity", quantity);
            items.add(row);
            amount += item.getDoubleValue("finalPrice") / item.getIntValue("quantity") * quantity;
        }
        JSONArray pictures = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            if (!form.getOrDefault("picId" + i, "").isEmpty()) {
                pictures.add(form.get("picId" + i));
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("returnsId", State.nextId());
        r.put("orderNo", o.getString("sn"));
        r.put("memberId", u.id);
        r.put("tenantId", o.getString("tenantId"));
        r.put("items", items);
        r.put("reason", form.get("reason").trim());
        r.put("picIds", pictures);
        r.put("amount", OrderApi.money(amount));
        r.put("shippingCompany", "");
        r.put("trackingNo", "");
        State.data().getJSONArray("returns").add(r);
        o.put("status", "returnapply");
        return Reply.ok(null);
    }

    /** The order's latest return: where to send the goods, the amounts and the shipment back if entered. */
    private static Object returnsDetail(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONObject o = own(u, form.get("orderNo"));
        JSONArray returns = ShopApi.where("returns", "orderNo", o.getString("sn"));
        if (returns.isEmpty()) {
            return Reply.fail("该订单没有退货申请");
        }
        JSONObject r = returns.getJSONObject(returns.size() - 1);
        JSONObject tenant = ShopApi.tenant(o.getString("tenantId"));
        State.User keeper = State.userById(tenant.getString("shopkeeperId"));
        JSONObject value = new JSONObject(true);
        value.put("returnsId", r.getString("returnsId"));
        value.put("tenantName", tenant.getString("name"));
        value.put("address", tenant.getString("address"));
        value.put("phone", tenant.getString("phone"));
        value.put("contact", keeper == null ? tenant.getString("name") : keeper.realName);
        value.put("reason", r.getString("reason"));
        value.put("amount", r.getString("amount"));
        value.put("RefundableAmount", r.getString("amount"));
        value.put("oldAmount", OrderApi.money(0));
        value.put("trackingNo", r.getString("trackingNo"));
        return Reply.ok(value);
    }

    /** The carrier and tracking number of the buyer's shipment back, once. */
    private static Object submitShipping(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONObject r = ShopApi.find("returns", "returnsId", form.get("returnsId"));
        if (r == null || !u.id.equals(r.getString("memberId"))) {
            return Reply.fail("退货单不存在");
        }
        String company = form.getOrDefault("shippingCompany", "").trim();
        String trackingNo = form.getOrDefault("trackingNo", "").trim();
        if (company.isEmpty() || trackingNo.isEmpty()) {
            return Reply.fail("请填写物流公司和物流单号");
        }
        if (!r.getString("trackingNo").isEmpty()) {
            return Reply.fail("物流信息已填写");
        }
        r.put("shippingCompany", company);
        r.put("trackingNo", trackingNo);
        return Reply.ok(null);
    }

    /** A refund of a paid order not yet received (unshipped or shipped), with the buyer's memo. */
    private static Object applyRefunds(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONObject o = own(u, form.get("orderNo"));
        if (!"unshipped".equals(o.getString("status")) && !"shipped".equals(o.getString("status"))) {
            return Reply.fail("订单状态为" + OrderListApi.statusName(o.getString("status")) + "，不能申请退款");
        }
        o.put("refundMemo", form.getOrDefault("memo", ""));
        o.put("status", "refundapply");
        return Reply.ok(null);
    }
}
