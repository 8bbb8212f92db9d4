// A small working replacement of the app's server (the xmsmt API), used by the tests and the start command.
package xmsmt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Orders after checkout (seed key "orders", each with a "status" as the app's order screens name it): the lists of
 * a buyer (userType 0: their orders) and of a seller (userType 1: their shop's orders), an order's details,
 * cancelling, receiving, extending receipt and the shipment's tracking (the order's "tracks").
 */
public final class OrderListApi {
    private OrderListApi() {
    }

    public static void register(XmsmtServer server) {
        server.register("order/tenantGetOrders.mobile", OrderListApi::orders);
        server.register("order/orderDetail.mobile", OrderListApi::detail);
        server.register("order/cancel.mobile", form -> change(form, "orderId", "unpaid", "cancelled"));
        server.register("order/signOrder.mobile", form -> change(form, "orderNo", "shipped", "accept"));
        server.register("order/extendOrder.mobile", OrderListApi::extend);
        server.register("shipping/query.mobile", OrderListApi::query);
    }

    /** The name the screens show for an order's status. */
    static String statusName(String status) {
        switch (status) {
            case "unpaid": return "待支付";
            case "unshipped": return "待发货";
            case "shipped": return "待收货";
            case "refundapply": return "退款中";
            case "returnapply": return "退货中";
            case "accept": return "已收货";
            case "refunded": return "已退款";
            case "completed": return "已完成";
            default: return "已取消";
        }
    }

    /** The order (by id or number) if it is the user's own or of the user's shop; else the request ends with a failure. */
    static JSONObject order(State.User u, String idOrSn) {
        JSONObject order = idOrSn == null ? null : ShopApi.order(idOrSn);
        if (order == null || !(u.id.equals(order.getString("memberId"))
                || !u.tenantId.isEmpty() && u.tenantId.equals(order.getString("tenantId")))) {
            throw new Reply.Abort(Reply.fail("订单不存在"));
        }
        return order;
    }

    /** The orders of the buyer (userType "0") or of the seller's shop ("1") in the status asked ("" all), newest first. */
    private static Object orders(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        String status = form.getOrDefault("orderStatus", "");
        String userType = form.get("userType");
        if (!"0".equals(userType) && !"1".equals(userType)) {
            return Reply.fail("用户类型错误");
        }
        JSONArray all = "0".equals(userType) ? ShopApi.where("orders", "memberId", u.id)
                : u.tenantId.isEmpty() ? new JSONArray() : ShopApi.where("orders", "tenantId", u.tenantId);
        JSONArray list = new JSONArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject o = all.getJSONObject(i);
            if (!status.isEmpty() && !status.equals(o.getString("status"))) {
                continue;
            }
            State.User buyer = State.userById(o.getString("memberId"));
            JSONObject row = new JSONObject(true);
            row.put("orderId", o.getString("id"));
            row.put("orderNo", o.getString("sn"));
            row.put("createDate", o.getString("createDate"));
            row.put("orderStatus", o.getString("status"));
            row.put("orderMobileStatus", o.getString("status"));
            row.put("orderStatusName", statusName(o.getString("status")));
            row.put("amountPaid", o.getString("amountPaid"));
            row.put("quantity", o.getString("quantity"));
            row.put("nickName", buyer == null ? "" : buyer.nickName);
            row.put("chargeAmt", o.getString("chargeAmt"));
            row.put("thumbnail", o.getJSONArray("items").getJSONObject(0).getString("thumbnail"));
            row.put("paymentMethodName", o.getString("paymentMethodName"));
            row.put("deliveryCorp", o.getString("deliveryCorp"));
            row.put("isExtend", o.getString("isExtend"));
            list.add(row);
        }
        return Reply.ok(ShopApi.page(list, form));
    }

    /** An order's details; each item's finalPrice is what one piece was paid (the screens multiply it by a quantity). */
    private static Object detail(Map<String, String> form) {
        JSONObject o = order(XmsmtServer.currentUser(form), form.get("orderId"));
        JSONArray items = new JSONArray();
        for (int i = 0; i < o.getJSONArray("items").size(); i++) {
            JSONObject item = o.getJSONArray("items").getJSONObject(i);
            JSONObject row = new JSONObject(true);
            row.put("orderItemId", itemId(o, i));
            row.put("productId", item.getString("productId"));
            row.put("thumbnail", item.getString("thumbnail"));
            row.put("fullName", item.getString("fullName"));
            row.put("packagUnitName", item.getString("packagUnitName"));
            row.put("quantity", item.getString("quantity"));
            row.put("price", item.getString("price"));
            row.put("finalPrice", OrderApi.money(item.getDoubleValue("finalPrice") / item.getIntValue("quantity")));
            items.add(row);
        }
        JSONObject value = new JSONObject(true);
        value.put("sn", o.getString("sn"));
        value.put("createDate", o.getString("createDate"));
        value.put("payType", o.getString("paymentMethodName"));
        value.put("orderStatus", o.getString("status"));
        value.put("orderStatusName", statusName(o.getString("status")));
        value.put("productInfo", items);
        value.put("consignee", o.getString("consignee"));
        value.put("tel", o.getString("tel"));
        value.put("address", o.getString("address"));
        for (String key : new String[] {"chargeAmt", "totalMoney", "freight", "couponDiscount", "amountPaid"}) {
            value.put(key, o.getString(key));
        }
        return Reply.ok(value);
    }

    /** The id of the order's item at the index: the order's id and the item's place in it. */
    static String itemId(JSONObject order, int index) {
        return order.getString("id") + "-" + (index + 1);
    }

    /** Moves the buyer's own order (found by the form field) from one status to the next. */
    private static Object change(Map<String, String> form, String field, String from, String to) {
        State.User u = XmsmtServer.currentUser(form);
        JSONObject o = order(u, form.get(field));
        if (!u.id.equals(o.getString("memberId")) || !from.equals(o.getString("status"))) {
            return Reply.fail("订单状态为" + statusName(o.getString("status")) + "，不能操作");
        }
        o.put("status", to);
        return Reply.ok(null);
    }

    /** Extends the receipt of the buyer's shipped order, once. */
    private static Object extend(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONObject o = order(u, form.get("orderNo"));
        if (!u.id.equals(o.getString("memberId")) || !"shipped".equals(o.getString("status"))) {
            return Reply.fail("订单状态为" + statusName(o.getString("status")) + "，不能操作");
        }
        if ("true".equals(o.getString("isExtend"))) {
            return Reply.fail("每笔订单只能延长一次");
        }
        o.put("isExtend", "true");
        return Reply.ok(null);
    }

    /** The order's tracking number and its steps; no shippingTrack while the order has no tracking number. */
    private static Object query(Map<String, String> form) {
        JSONObject o = order(XmsmtServer.currentUser(form), form.get("orderId"));
        JSONObject value = new JSONObject(true);
        value.put("trackingNo", o.getString("trackingNo"));
        JSONArray steps = o.getJSONArray("tracks");
        if (!o.getString("trackingNo").isEmpty()) {
            JSONObject track = new JSONObject(true);
            track.put("status", steps == null || steps.isEmpty() ? "0" : "1");
            track.put("message", steps == null || steps.isEmpty() ? "该单号暂无物流进展" : "ok");
            track.put("data", steps == null ? new JSONArray() : steps);
            value.put("shippingTrack", track);
        }
        return Reply.ok(value);
    }
}
