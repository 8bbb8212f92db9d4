// A small working replacement of the app's server (the xmsmt API), used by the tests and the start command.
package xmsmt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Customer service: the shops of the user's tickets and a shop's agents (seed key "services"; serviceId is the IM user id). */
public final class ServiceApi {
    private ServiceApi() {
    }

    public static void register(XmsmtServer server) {
        server.register("customService/getTenantsByTicket.mobile", ServiceApi::tenantsByTicket);
        server.register("customService/getTenantService.mobile", ServiceApi::tenantService);
    }

    private static Object tenantsByTicket(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        Set<String> tenantIds = new LinkedHashSet<String>();
        for (Object ticket : ShopApi.where("tickets", "memberId", u.id)) {
            tenantIds.add(((JSONObject) ticket).getString("tenantId"));
        }
        JSONArray value = new JSONArray();
        for (String tenantId : tenantIds) {
            JSONObject tenant = ShopApi.tenant(tenantId);
            JSONObject shop = new JSONObject(true);
            shop.put("tenantId", tenantId);
            shop.put("tenantName", tenant.getString("name"));
            shop.put("logUrl", tenant.getString("logo"));
            value.add(shop);
        }
        return Reply.ok(value);
    }

    private static Object tenantService(Map<String, String> form) {
        XmsmtServer.currentUser(form);
        JSONArray value = new JSONArray();
        for (Object o : ShopApi.where("services", "tenantId", form.getOrDefault("tenantId", ""))) {
            JSONObject service = new JSONObject(true);
            service.putAll((JSONObject) o);
            service.remove("tenantId");
            value.add(service);
        }
        return value.isEmpty() ? Reply.fail("暂无客服") : Reply.ok(value);
    }
}
