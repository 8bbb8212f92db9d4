// A small working replacement of the app's server (the xmsmt API), used by the tests and the start command.
package xmsmt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Shops: tenants, categories, products (with the product page), banners and tickets (coupons), under the seed
 * keys of the same names, and the seed's pictures (all one placeholder) and banner page. Other areas read them
 * through the lookups here; orders and addresses are in OrderApi.
 */
public final class ShopApi {
    private ShopApi() {
    }

    public static void register(XmsmtServer server) {
        server.register("ticket/getMyTicket.mobile", ShopApi::myTickets);
        server.register("ticket/getTicketSettle.mobile", ShopApi::ticketSettle);
        server.register("product/productCategoryTenant.mobile", ShopApi::categories);
        server.register("product/productList.mobile", ShopApi::products);
        server.register("product/productDetail.jhtml", ShopApi::detailPage);
        server.register("shopKeeper/getBannerWithTenant.mobile", ShopApi::banners);
        byte[] picture = State.file("placeholder.png");
        server.register("upload/image/*", f -> Reply.raw("image/png", picture));
        server.register("upload/page/*", f -> Reply.raw("text/html;charset=UTF-8",
                "<html><head><meta charset=\"utf-8\"></head><body><h3>活动</h3></body></html>".getBytes(StandardCharsets.UTF_8)));
    }

    /** The entries of the seed key whose field equals the value (all entries for a null value). */
    public static JSONArray where(String key, String field, Object value) {
        JSONArray found = new JSONArray();
        for (Object o : State.data().getJSONArray(key)) {
            JSONObject entry = (JSONObject) o;
            if (value == null || String.valueOf(value).equals(entry.getString(field))) {
                found.add(entry);
            }
        }
        return found;
    }

    /** The first entry of the seed key whose field equals the value, else null. */
    public static JSONObject find(String key, String field, Object value) {
        JSONArray found = where(key, field, value);
        return found.isEmpty() ? null : found.getJSONObject(0);
    }

    public static JSONObject tenant(String id) {
        return find("tenants", "id", id);
    }

    public static JSONObject product(String id) {
        return find("products", "id", id);
    }

    public static JSONObject ticket(String ticketId) {
        return find("tickets", "ticketId", ticketId);
    }

    /** An order by its id or its number (sn). */
    public static JSONObject order(String idOrSn) {
        JSONObject order = find("orders", "id", idOrSn);
        return order != null ? order : find("orders", "sn", idOrSn);
    }

    /** One page (pageNo/pageNumber from 1, pageSize) of the list. */
    static JSONArray page(JSONArray all, Map<String, String> form) {
        int size = Integer.parseInt(form.getOrDefault("pageSize", "50"));
        int no = Integer.parseInt(form.getOrDefault("pageNo", form.getOrDefault("pageNumber", "1")));
        JSONArray page = new JSONArray();
        for (int i = (no - 1) * size; i >= 0 && i < all.size() && i < no * size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** The user's coupons, each with its shop. */
    private static Object myTickets(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONArray value = new JSONArray();
        for (Object o : page(where("tickets", "memberId", u.id), form)) {
            JSONObject t = (JSONObject) o;
            JSONObject tenant = tenant(t.getString("tenantId"));
            JSONObject row = new JSONObject(true);
            row.put("ticketId", t.getIntValue("ticketId"));
            row.put("remaining", t.getIntValue("remaining"));
            row.put("logo", tenant.getString("logo"));
            row.put("content", t.getString("content"));
            row.put("status", t.getString("status"));
            row.put("tenantId", t.getString("tenantId"));
            row.put("tenantShortName", tenant.getString("shortName"));
            row.put("recommend", t.getString("shopKeeperId"));
            row.put("recommendName", t.getString("recommendName"));
            row.put("shopkeeperMobile", t.getString("shopkeeperMobile"));
            value.add(row);
        }
        return Reply.ok(value);
    }

    /** The user's coupons of the shop that an order can take. */
    private static Object ticketSettle(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONArray value = new JSONArray();
        for (Object o : where("tickets", "memberId", u.id)) {
            JSONObject t = (JSONObject) o;
            if (t.getString("tenantId").equals(form.get("tenantId")) && "recevied".equals(t.getString("status"))) {
                JSONObject row = new JSONObject(true);
                row.put("ticketId", t.getIntValue("ticketId"));
                row.put("shopKeeperId", t.getString("shopKeeperId"));
                row.put("shopkeeperName", t.getString("recommendName"));
                value.add(row);
            }
        }
        return Reply.ok(value);
    }

    private static Object categories(Map<String, String> form) {
        XmsmtServer.currentUser(form);
        JSONArray list = new JSONArray();
        for (Object o : where("categories", "tenantId", form.get("tenantId"))) {
            JSONObject c = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("id", c.getString("id"));
            row.put("name", c.getString("name"));
            list.add(row);
        }
        JSONObject value = new JSONObject(true);
        value.put("productCategoryTenant", list);
        return Reply.ok(value);
    }

    /** A page of the shop's products, of one category when productCategoryId is given. */
    private static Object products(Map<String, String> form) {
        XmsmtServer.currentUser(form);
        String category = form.getOrDefault("productCategoryId", "");
        JSONArray all = new JSONArray();
        for (Object o : where("products", "tenantId", form.get("tenantId"))) {
            JSONObject p = (JSONObject) o;
            if (category.isEmpty() || category.equals(p.getString("categoryId"))) {
                JSONObject row = new JSONObject(true);
                for (String key : new String[] {"id", "name", "fullName", "price", "marketPrice", "priceType", "ePrice",
                        "image", "imageHeight", "imageWidth"}) {
                    row.put(key, p.get(key));
                }
                row.put("rent", p.get("chargeAmt"));
                all.add(row);
            }
        }
        int size = Integer.parseInt(form.getOrDefault("pageSize", "50"));
        JSONObject list = new JSONObject(true);
        list.put("total", all.size());
        list.put("totalPages", (all.size() + size - 1) / size);
        list.put("pageSize", size);
        list.put("pageNumber", Integer.parseInt(form.getOrDefault("pageNumber", "1")));
        list.put("content", page(all, form));
        JSONObject value = new JSONObject(true);
        value.put("productList", list);
        return Reply.ok(value);
    }

    /** The product as the product page hands it to the app when it is chosen. */
    static JSONObject chosen(JSONObject p) {
        JSONObject value = new JSONObject(true);
        value.put("productId", p.getString("id"));
        value.put("fullName", p.getString("fullName"));
        value.put("price", p.getString("price"));
        value.put("marketPrice", p.getString("marketPrice"));
        value.put("image", p.getString("image"));
        value.put("tenantId", p.getString("tenantId"));
        value.put("tenantName", tenant(p.getString("tenantId")).getString("name"));
        value.put("specifications", p.getJSONArray("specifications"));
        return value;
    }

    /** The product page the app shows: choosing the product hands it to the app (myObj.fun1FromAndroid). */
    private static Object detailPage(Map<String, String> form) {
        JSONObject p = product(form.get("productId"));
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        String html = "<html><head><meta charset=\"utf-8\"></head><body><img src=\"" + p.getString("image") + "\" width=\"100%\">"
                + "<h3>" + p.getString("fullName") + "</h3><p>￥" + p.get("price") + " <s>￥" + p.get("marketPrice") + "</s></p>"
                + "<p id=\"spec\"><button onclick=\"myObj.fun1FromAndroid(JSON.stringify(product))\">选择规格</button></p>"
                + "<script>var product=" + JSON.toJSONString(chosen(p))
                + ";function comeHere(){document.getElementById('spec').scrollIntoView();}</script></body></html>";
        return Reply.raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Object banners(Map<String, String> form) {
        XmsmtServer.currentUser(form);
        JSONArray value = new JSONArray();
        for (Object o : where("banners", "tenantId", form.get("tenantId"))) {
            JSONObject b = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            for (String key : new String[] {"picUrl", "type", "goodId", "url"}) {
                row.put(key, b.getString(key));
            }
            value.add(row);
        }
        return Reply.ok(value);
    }
}
