// A small working replacement of the app's server (the xmsmt API), used by the tests and the start command.
package xmsmt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Coupons to claim (the "tickets" of ShopApi whose memberId is empty), invitations and applications to become a
 * shopkeeper, members' profiles and uploaded pictures, under the seed key "profile".
 */
public final class ProfileApi {
    private static XmsmtServer server;

    private ProfileApi() {
    }

    public static void register(XmsmtServer s) {
        server = s;
        s.register("ticket/findTickets.mobile", ProfileApi::findTickets);
        s.register("ticket/findTicketsReceive.mobile", ProfileApi::receiveTicket);
        s.register("invitation/memberInvites.mobile", ProfileApi::memberInvites);
        s.register("invitation/getInvitations.mobile", f -> Reply.ok(invitations(XmsmtServer.currentUser(f))));
        s.register("invitation/checkBeShopkeeper.mobile", ProfileApi::checkBeShopkeeper);
        s.register("invitation/applyToShopKeeper.mobile", ProfileApi::applyToShopKeeper);
        s.register("invitation/becameShopKeeper.mobile", ProfileApi::becameShopKeeper);
        s.register("account/uploadImage.mobile", ProfileApi::uploadImage);
        s.register("picture/downloadPic", ProfileApi::downloadPic);
        s.register("account/updateMember.mobile", ProfileApi::updateMember);
    }

    private static JSONObject profile() {
        return State.data().getJSONObject("profile");
    }

    /** The coupons nobody holds yet, in the shape of ticket/getMyTicket. */
    private static Object findTickets(Map<String, String> form) {
        XmsmtServer.currentUser(form);
        JSONArray value = new JSONArray();
        for (Object o : ShopApi.page(ShopApi.where("tickets", "memberId", ""), form)) {
            JSONObject t = (JSONObject) o;
            JSONObject tenant = ShopApi.tenant(t.getString("tenantId"));
            JSONObject row = new JSONObject(true);
            row.put("ticketId", t.getIntValue("ticketId"));
            row.put("logo", tenant.getString("logo"));
            row.put("recommendName", t.getString("recommendName"));
            row.put("tenantId", t.getIntValue("tenantId"));
            row.put("tenantShortName", tenant.getString("shortName"));
            row.put("status", t.getString("status"));
            row.put("remaining", t.getIntValue("remaining"));
            row.put("shopkeeperMobile", t.getString("shopkeeperMobile"));
            row.put("content", t.getString("content"));
            value.add(row);
        }
        return Reply.ok(value);
    }

    /** The coupon becomes the user's (received); it no longer shows in findTickets. */
    private static Object receiveTicket(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONObject t = ShopApi.ticket(form.get("ticketId"));
        if (t == null || !"".equals(t.getString("memberId"))) {
            return Reply.fail("该内购券已被领取");
        }
        t.put("memberId", u.id);
        t.put("status", "recevied");
        return Reply.ok(null);
    }

    /** The user's invitations to become a brand's shopkeeper, each with its shop and inviter. */
    private static JSONArray invitations(State.User u) {
        JSONArray value = new JSONArray();
        for (Object o : profile().getJSONArray("invitations")) {
            JSONObject i = (JSONObject) o;
            if (u.id.equals(i.getString("memberId"))) {
                JSONObject tenant = ShopApi.tenant(i.getString("tenantId"));
                State.User inviter = State.userById(i.getString("recommandId"));
                JSONObject row = new JSONObject(true);
                row.put("tenantId", i.getString("tenantId"));
                row.put("tenantName", tenant.getString("name"));
                row.put("logo", tenant.getString("logo"));
                row.put("invationImage", i.getString("invationImage"));
                row.put("recommandId", inviter.id);
                row.put("recommandName", inviter.nickName);
                row.put("headImage", inviter.headImage);
                row.put("mobile", inviter.tel);
                row.put("tenantShopkeeperId", tenant.getString("shopkeeperId"));
                value.add(row);
            }
        }
        return value;
    }

    private static Object memberInvites(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONObject value = new JSONObject(true);
        value.put("picUrl", profile().getString("vipPicUrl"));
        value.put("isShopkeeper", u.isShopKeeper);
        value.put("shopName", u.tenantName);
        value.put("list", invitations(u));
        return Reply.ok(value);
    }

    /**
     * Whether the user may apply to keep the shop: they must have spent the condition (yuan) in its paid orders.
     * The answer carries the condition, the commission to claim, the id to apply with and the shopkeepers who
     * shared the shop's coupons with the user (the recommenders to choose from).
     */
    private static Object checkBeShopkeeper(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        String tenantId = form.get("tenantId");
        if (ShopApi.tenant(tenantId) == null) {
            return Reply.fail("该品牌不存在");
        }
        double spent = 0;
        for (Object o : ShopApi.where("orders", "memberId", u.id)) {
            JSONObject order = (JSONObject) o;
            if (tenantId.equals(order.getString("tenantId")) && !"unpaid".equals(order.getString("status"))) {
                spent += order.getDoubleValue("amountPaid");
            }
        }
        JSONArray recommenders = new JSONArray();
        for (Object o : ShopApi.where("tickets", "memberId", u.id)) {
            JSONObject t = (JSONObject) o;
            JSONObject man = new JSONObject(true);
            man.put("recomamndName", t.getString("recommendName"));
            man.put("recommandId", t.getString("shopKeeperId"));
            if (tenantId.equals(t.getString("tenantId")) && !recommenders.contains(man)) {
                recommenders.add(man);
            }
        }
        JSONObject cash = State.data().getJSONObject("cash");
        boolean can = spent >= profile().getDoubleValue("shopkeeperCondition");
        JSONObject value = new JSONObject(true);
        value.put("condition", profile().getString("shopkeeperCondition"));
        value.put("totalCharge", cash != null && cash.containsKey(u.id) ? cash.getJSONObject(u.id).getString("balance") : "0");
        value.put("canApplyId", can ? tenantId : "");
        value.put("tenantId", tenantId);
        value.put("recommandMan", recommenders);
        JSONObject reply = can ? Reply.ok(value) : Reply.fail("您在该品牌内购店的消费还未满" + value.getString("condition") + "元");
        reply.put("message", can ? "您已满足申请条件" : reply.getString("message"));
        reply.put("resultValue", value);
        return reply;
    }

    /** Files the user's application to keep the shop (canApplyId from checkBeShopkeeper). */
    private static Object applyToShopKeeper(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        String tenantId = form.get("canApplyId");
        if (tenantId == null || ShopApi.tenant(tenantId) == null) {
            return Reply.fail("不符合申请条件");
        }
        JSONArray applications = profile().getJSONArray("applications");
        for (Object o : applications) {
            JSONObject a = (JSONObject) o;
            if (u.id.equals(a.getString("memberId")) && tenantId.equals(a.getString("tenantId"))) {
                return Reply.fail("您已提交过申请，请等待审核");
            }
        }
        JSONObject application = new JSONObject(true);
        application.put("id", State.nextId());
        application.put("memberId", u.id);
        application.put("tenantId", tenantId);
        applications.add(application);
        JSONObject reply = Reply.ok(null);
        reply.put("message", "申请已提交，请等待审核");
        return reply;
    }

    /** The user becomes the shop's shopkeeper (a seller): loginType "1", the shop, isShopKeeper "1", the real name. */
    private static Object becameShopKeeper(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONObject tenant = ShopApi.tenant(form.get("tenantId"));
        if (tenant == null) {
            return Reply.fail("该品牌不存在");
        }
        if ("1".equals(u.isShopKeeper)) {
            return Reply.fail("您已经是" + u.tenantName + "的VIP，请先解绑");
        }
        u.loginType = "1";
        u.tenantId = tenant.getString("id");
        u.tenantName = tenant.getString("name");
        u.isShopKeeper = "1";
        u.realName = form.get("realName");
        return Reply.ok(null);
    }

    /** Keeps the picture of the multipart field "file"; it is served back by picture/downloadPic. */
    private static Object uploadImage(Map<String, String> form) {
        XmsmtServer.currentUser(form);
        int failing = profile().getIntValue("failingUploads");
        if (failing > 0) {
            // a server error (500) for each of the next uploads a test asks to fail
            profile().put("failingUploads", failing - 1);
            throw new IllegalStateException("xmsmt: upload failed");
        }
        String file = form.get("file");
        if (file == null || file.isEmpty()) {
            return Reply.fail("请选择图片");
        }
        String picId = State.nextId();
        profile().getJSONObject("pictures").put(picId, file.getBytes(StandardCharsets.ISO_8859_1));
        JSONObject value = new JSONObject(true);
        value.put("picId", picId);
        value.put("imageUrl", server.baseUrl() + "picture/downloadPic?picId=" + picId);
        return Reply.ok(value);
    }

    private static Object downloadPic(Map<String, String> form) {
        byte[] picture = (byte[]) profile().getJSONObject("pictures").get(form.get("picId"));
        return picture == null ? Reply.fail("图片不存在") : Reply.raw("image/png", picture);
    }

    /** Changes the member's nickname, sex (gender) and phone (mobile, which must not be another member's). */
    private static Object updateMember(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        String tel = form.get("mobile");
        State.User other = State.user(tel);
        if (other != null && other != u) {
            return Reply.fail("该手机号已被其他用户使用");
        }
        u.nickName = form.get("nickName");
        u.sex = form.get("gender");
        if (tel != null && !tel.isEmpty()) {
            State.changeTel(u, tel);
        }
        JSONObject reply = Reply.ok(null);
        reply.put("message", "个人信息修改成功");
        return reply;
    }
}
