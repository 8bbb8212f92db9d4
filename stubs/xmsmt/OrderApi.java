// A small working replacement of the app's server (the xmsmt API), used by the tests and the start command.
package xmsmt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Checkout: the user's addresses (seed key "addresses"), shipping and payment methods, invoice contents, placing an
 * order (seed key "orders", made from the products' prices and a coupon) and the payment order string.
 */
public final class OrderApi {
    /**
     * Handles checkout against the seed data: addresses are filtered by the current user's id
     * through ShopApi.where and find, and makeDefault sets isDefault to true only on the very
     * object given. placeOrder requires a receiver of the user's own, productId and quantity lists
     * of equal length after splitting on "|", existing shipping and payment methods, and a coupon
     * that the user holds with status "recevied". Each product must belong to the coupon's tenant
     * and have a positive quantity of at most six digits. Totals are summed in double and
     * formatted by money with two decimals: two items at market price 100 and price 80 give
     * totalMoney 200.00, amountPaid 160.00 and couponDiscount 40.00. The order is stored as unpaid
     * and the coupon marked used, while payment only builds the Alipay order string from the
     * order's sn and amountPaid.
     */
    private OrderApi() {
    }

    public static void register(XmsmtServer server) {
        server.register("order/memberReceiverList.mobile", OrderApi::receivers);
        server.register("order/receiverAdd.mobile", OrderApi::receiverAdd);
        server.register("order/receiverDelete.mobile", OrderApi::receiverDelete);
        server.register("order/updateReceiver.mobile", OrderApi::updateReceiver);
        server.register("order/shippingMethodList.mobile", form -> methods(form, "shippingMethods"));
        server.register("order/paymentMethodList.mobile", form -> methods(form, "paymentMethods"));
        server.register("order/getInvoiceContent.mobile", OrderApi::invoiceContents);
        server.register("order/placeOrder.mobile", OrderApi::placeOrder);
        server.register("order/payment.mobile", OrderApi::payment);
    }

    /** Money as the screens show it, e.g. "160.00". */
    static String money(double amount) {
        return String.format("%.2f", amount);
    }

    private static Object receivers(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONArray list = new JSONArray();
        for (Object o : ShopApi.where("addresses", "memberId", u.id)) {
            JSONObject row = new JSONObject(true);
            row.putAll((JSONObject) o);
            row.remove("memberId");
            list.add(row);
        }
        JSONObject value = new JSONObject(true);
        value.put("receiverList", list);
        return Reply.ok(value);
    }

    /** Makes the address its user's only default one. */
    private static void makeDefault(JSONObject address) {
        for (Object o : ShopApi.where("addresses", "memberId", address.getString("memberId"))) {
            ((JSONObject) o).put("isDefault", o == address);
        }
    }

    /** Adds an address; it becomes the default when asked or when it is the user's first. */
    private static Object receiverAdd(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONObject address = new JSONObject(true);
        address.put("id", State.nextId());
        address.put("memberId", u.id);
        for (String key : new String[] {"consignee", "phone", "zipCode", "areaName", "address"}) {
            if (form.getOrDefault(key, "").trim().isEmpty()) {
                return Reply.fail("请填写完整的收货地址");
            }
            address.put(key, form.get(key).trim());
        }
        address.put("isDefault", false);
        boolean first = ShopApi.where("addresses", "memberId", u.id).isEmpty();
        State.data().getJSONArray("addresses").add(address);
        if (first || "1".equals(form.get("isDefault"))) {
            makeDefault(address);
        }
        return Reply.ok(null);
    }

    /** Deletes the address (the app sends its id alone); a deleted default passes to the user's first address. */
    private static Object receiverDelete(Map<String, String> form) {
        JSONObject address = ShopApi.find("addresses", "id", form.get("receiverId"));
        if (address == null) {
            return Reply.fail("地址不存在");
        }
        State.data().getJSONArray("addresses").remove(address);
        JSONObject first = ShopApi.find("addresses", "memberId", address.getString("memberId"));
        if (address.getBooleanValue("isDefault") && first != null) {
            makeDefault(first);
        }
        return Reply.ok(null);
    }

    /** Makes the user's address the default one. */
    private static Object updateReceiver(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONObject address = ShopApi.find("addresses", "id", form.get("id"));
        if (address == null || !u.id.equals(address.getString("memberId"))) {
            return Reply.fail("地址不存在");
        }
        if ("1".equals(form.get("isDefault"))) {
            makeDefault(address);
        }
        return Reply.ok(null);
    }

    private static Object methods(Map<String, String> form, String key) {
        XmsmtServer.currentUser(form);
        JSONObject value = new JSONObject(true);
        value.put("receiverList", State.data().getJSONArray(key));
        return Reply.ok(value);
    }

    private static Object invoiceContents(Map<String, String> form) {
        XmsmtServer.currentUser(form);
        JSONArray value = new JSONArray();
        for (Object o : ShopApi.where("invoiceContents", "tenantId", form.get("tenantId"))) {
            JSONObject row = new JSONObject(true);
            row.put("invoiceContent", ((JSONObject) o).getString("invoiceContent"));
            row.put("invoiceId", ((JSONObject) o).getString("invoiceId"));
            value.add(row);
        }
        return Reply.ok(value);
    }

    /**
     * Makes an unpaid order of the products ("|"-separated ids and quantities) of one shop, bought with one of the
     * user's coupons of that shop: the coupon gives the products' prices instead of their market prices, and is
     * used up.
     */
    private static Object placeOrder(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONObject receiver = ShopApi.find("addresses", "id", form.get("receiverId"));
        if (receiver == null || !u.id.equals(receiver.getString("memberId"))) {
            return Reply.fail("请选择收货地址");
        }
        String[] ids = form.getOrDefault("productId", "").split("\\|");
        String[] quantities = form.getOrDefault("quantity", "").split("\\|");
        JSONObject ticket = ShopApi.ticket(form.get("ticketId"));
        JSONObject shipping = ShopApi.find("shippingMethods", "id", form.get("shippingMethodId"));
        JSONObject payment = ShopApi.find("paymentMethods", "id", form.get("paymentMethodId"));
        if (ids.length != quantities.length || shipping == null || payment == null) {
            return Reply.fail("订单信息不完整");
        }
        if (ticket == null || !u.id.equals(ticket.getString("memberId")) || !"recevied".equals(ticket.getString("status"))) {
            return Reply.fail("内购券不可用");
        }
        JSONArray items = new JSONArray();
        int count = 0;
        double market = 0, paid = 0, charge = 0;
        for (int i = 0; i < ids.length; i++) {
            JSONObject p = ShopApi.product(ids[i]);
            int quantity = quantities[i].matches("\\d{1,6}") ? Integer.parseInt(quantities[i]) : 0;
            if (p == null || quantity == 0 || !p.getString("tenantId").equals(ticket.getString("tenantId"))) {
                return Reply.fail("商品不可购买");
            }
            String spec = "";
            for (Object s : p.getJSONArray("specifications")) {
                spec += ((JSONObject) s).getString("key") + ":" + ((JSONObject) s).getString("val") + " ";
            }
            JSONObject item = new JSONObject(true);
            item.put("productId", p.getString("id"));
            item.put("name", p.getString("name"));
            item.put("fullName", p.getString("fullName"));
            item.put("thumbnail", p.getString("image"));
            item.put("packagUnitName", spec);
            item.put("quantity", quantity);
            item.put("price", money(p.getDoubleValue("price")));
            item.put("finalPrice", money(p.getDoubleValue("price") * quantity));
            items.add(item);
            count += quantity;
            market += p.getDoubleValue("marketPrice") * quantity;
            paid += p.getDoubleValue("price") * quantity;
            charge += p.getDoubleValue("chargeAmt") * quantity;
        }
        String id = State.nextId();
        JSONObject order = new JSONObject(true);
        order.put("id", id);
        order.put("sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + "0" + id);
        order.put("memberId", u.id);
        order.put("tenantId", ticket.getString("tenantId"));
        order.put("shopKeeperId", ticket.getString("shopKeeperId"));
        order.put("ticketId", ticket.getIntValue("ticketId"));
        order.put("receiverId", receiver.getString("id"));
        order.put("consignee", receiver.getString("consignee"));
        order.put("tel", receiver.getString("phone"));
        order.put("address", receiver.getString("areaName") + receiver.getString("address"));
        order.put("zipCode", receiver.getString("zipCode"));
        order.put("shippingMethodId", shipping.getString("id"));
        order.put("shippingMethodName", shipping.getString("name"));
        order.put("paymentMethodId", payment.getString("id"));
        order.put("paymentMethodName", payment.getString("name"));
        JSONObject invoice = ShopApi.find("invoiceContents", "invoiceId", form.get("invoiceContentId"));
        order.put("invoiceTitle", form.getOrDefault("invoiceTitle", ""));
        order.put("invoiceContent", invoice == null ? "" : invoice.getString("invoiceContent"));
        order.put("items", items);
        order.put("quantity", count);
        order.put("totalMoney", money(market));
        order.put("freight", money(0));
        order.put("couponDiscount", money(market - paid));
        order.put("amountPaid", money(paid));
        order.put("chargeAmt", money(charge));
        order.put("status", "unpaid");
        order.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.put("isExtend", "false");
        order.put("deliveryCorp", "");
        order.put("trackingNo", "");
        State.data().getJSONArray("orders").add(order);
        ticket.put("status", "used");
        JSONObject value = new JSONObject(true);
        value.put("orderId", id);
        value.put("orderNo", order.getString("sn"));
        value.put("orderAmountPaid", order.getString("amountPaid"));
        return Reply.ok(value);
    }

    /** The order string the Alipay client pays for one of the user's unpaid orders; the order stays unpaid. */
    private static Object payment(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONObject order = ShopApi.find("orders", "sn", form.get("orderNo"));
        if (order == null || !u.id.equals(order.getString("memberId"))) {
            return Reply.fail("订单不存在");
        }
        if (!"unpaid".equals(order.getString("status"))) {
            return Reply.fail("该订单无需支付");
        }
        String subject = ShopApi.tenant(order.getString("tenantId")).getString("name");
        JSONObject value = new JSONObject(true);
        value.put("resultStr", "service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"&payment_type=\"1\"&out_trade_no=\""
                + order.getString("sn") + "\"&subject=\"" + subject + "\"&total_fee=\"" + order.getString("amountPaid") + "\"");
        return Reply.ok(value);
    }
}
