// A small working replacement of the app's server (the xmsmt API), used by the tests and the start command.
package xmsmt;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The seller's side: the banners of the seller's shop and unbinding the VIP (shopkeeper) account by SMS code. */
public final class SellerApi {
    private SellerApi() {
    }

    public static void register(XmsmtServer server) {
        server.register("shopKeeper/getBanner.mobile", SellerApi::banners);
        server.register("shopKeeper/getUnbundlingAuthCode.mobile", SellerApi::unbundlingAuthCode);
        server.register("shopKeeper/unbundling.mobile", SellerApi::unbundling);
    }

    /** The banners of the seller's shop (picUrl, type, goodId, url). */
    private static Object banners(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        return Reply.ok(ShopApi.where("banners", "tenantId", u.tenantId));
    }

    /** Sends a new code to the seller's phone (the SMS gateway is this server's log). */
    private static Object unbundlingAuthCode(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        if (!"1".equals(u.isShopKeeper)) {
            return Reply.fail("您还不是VIP");
        }
        System.out.println("xmsmt sms: to " + u.tel + " code " + State.issueAuthCode(u.tel));
        JSONObject reply = Reply.ok(null);
        reply.put("message", "验证码已发送");
        return reply;
    }

    /** With the right code the user stops being the shop's shopkeeper and becomes a buyer. */
    private static Object unbundling(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        if (!"1".equals(u.isShopKeeper)) {
            return Reply.fail("您还不是VIP");
        }
        if (!State.useAuthCode(u.tel, form.get("authCode"))) {
            return Reply.fail("验证码错误");
        }
        JSONObject tenant = ShopApi.tenant(u.tenantId);
        if (tenant != null && u.id.equals(tenant.getString("shopkeeperId"))) {
            tenant.put("shopkeeperId", "");
        }
        u.loginType = "0";
        u.isShopKeeper = "0";
        u.tenantId = "";
        u.tenantName = "";
        JSONObject reply = Reply.ok(null);
        reply.put("message", "解绑成功");
        return reply;
    }
}
