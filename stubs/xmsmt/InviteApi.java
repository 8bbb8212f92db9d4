// A small working replacement of the app's server (the xmsmt API), used by the tests and the start command.
package xmsmt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * A seller's invitations: the coupons to give (the seller's "tickets" of ShopApi that nobody holds yet), the
 * coupons given (those a member holds), the coupons allotted to the seller and not taken yet (seed key "invite",
 * "noUse"), and the members the seller invited to become VIP (the "invitations" of ProfileApi).
 */
public final class InviteApi {
    private InviteApi() {
    }

    public static void register(XmsmtServer server) {
        server.register("ticket/getInviteTicket.mobile", InviteApi::inviteTickets);
        server.register("ticket/getshopkeeperNoUseCount.mobile", InviteApi::noUseCount);
        server.register("ticket/getshopkeeperNoUse.mobile", InviteApi::takeNoUse);
        server.register("ticket/getTicketHistory.mobile", InviteApi::history);
        server.register("invitation/findInvationsByMemberId.mobile", InviteApi::invitations);
    }

    private static JSONObject invite() {
        return State.data().getJSONObject("invite");
    }

    /** The seller's tickets that a member holds (given) or that nobody holds (to give). */
    private static JSONArray tickets(State.User u, boolean given) {
        JSONArray found = new JSONArray();
        for (Object o : ShopApi.where("tickets", "shopKeeperId", u.id)) {
            if (given != "".equals(((JSONObject) o).getString("memberId"))) {
                found.add(o);
            }
        }
        return found;
    }

    private static JSONObject row(JSONObject t) {
        JSONObject row = new JSONObject(true);
        row.put("ticketId", t.getIntValue("ticketId"));
        row.put("remaining", t.getIntValue("remaining"));
        row.put("logo", ShopApi.tenant(t.getString("tenantId")).getString("logo"));
        row.put("content", t.getString("content"));
        return row;
    }

    /** A page of the coupons to give, each with what its share hands on (sharetTitle is the app's spelling). */
    private static Object inviteTickets(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONArray value = new JSONArray();
        for (Object o : ShopApi.page(tickets(u, false), form)) {
            JSONObject t = (JSONObject) o;
            JSONObject row = row(t);
            row.put("sharetTitle", u.nickName + "送你一张" + t.getString("content"));
            row.put("shareHttp", invite().getString("ticketLink") + t.getIntValue("ticketId"));
            row.put("shareContent", ShopApi.tenant(t.getString("tenantId")).getString("name") + "内购券，领取后购物享内购价");
            value.add(row);
        }
        return Reply.ok(value);
    }

    /** The coupons allotted to the seller and not taken yet. */
    private static JSONArray noUse(State.User u) {
        JSONArray found = new JSONArray();
        for (Object o : invite().getJSONArray("noUse")) {
            if (u.id.equals(((JSONObject) o).getString("shopKeeperId"))) {
                found.add(o);
            }
        }
        return found;
    }

    private static Object noUseCount(Map<String, String> form) {
        JSONObject value = new JSONObject(true);
        value.put("count", String.valueOf(noUse(XmsmtServer.currentUser(form)).size()));
        return Reply.ok(value);
    }

    /** The seller takes the coupons allotted to them: each becomes a ticket of theirs to give. */
    private static Object takeNoUse(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONArray taken = noUse(u);
        if (taken.isEmpty()) {
            return Reply.fail("没有待领取的券券");
        }
        for (Object o : taken) {
            JSONObject a = (JSONObject) o;
            JSONObject t = new JSONObject(true);
            t.put("ticketId", Integer.parseInt(State.nextId()));
            t.put("tenantId", a.getString("tenantId"));
            t.put("memberId", "");
            t.put("shopKeeperId", u.id);
            t.put("recommendName", u.realName);
            t.put("shopkeeperMobile", u.tel);
            t.put("status", "nouse");
            t.put("remaining", a.getIntValue("remaining"));
            t.put("content", a.getString("content"));
            State.data().getJSONArray("tickets").add(t);
        }
        invite().getJSONArray("noUse").removeAll(taken);
        JSONObject reply = Reply.ok(null);
        reply.put("message", "已领取" + taken.size() + "张券券");
        return reply;
    }

    /** A page of the coupons given, each with its status and the member who holds it. */
    private static Object history(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONArray value = new JSONArray();
        for (Object o : ShopApi.page(tickets(u, true), form)) {
            JSONObject t = (JSONObject) o;
            JSONObject row = row(t);
            row.put("status", t.getString("status"));
            row.put("receiver", State.userById(t.getString("memberId")).nickName);
            value.add(row);
        }
        return Reply.ok(value);
    }

    /** The seller's open-shop invitation (poster and share) and the members they invited, each once. */
    private static Object invitations(Map<String, String> form) {
        State.User u = XmsmtServer.currentUser(form);
        JSONArray invations = new JSONArray();
        for (Object o : State.data().getJSONObject("profile").getJSONArray("invitations")) {
            JSONObject i = (JSONObject) o;
            if (u.id.equals(i.getString("recommandId"))) {
                State.User member = State.userById(i.getString("memberId"));
                JSONObject row = new JSONObject(true);
                row.put("name", member.nickName);
                row.put("headImg", member.headImage);
                row.put("mobile", member.tel);
                if (!invations.contains(row)) {
                    invations.add(row);
                }
            }
        }
        JSONObject value = new JSONObject(true);
        value.put("openShopImage", invite().getString("openShopImage"));
        value.put("shareTitle", u.nickName + "邀请你成为VIP店主");
        value.put("shareContent", "和" + u.tenantName + "一起开内购店，分享赚奖金");
        value.put("shareImage", invite().getString("openShopImage"));
        value.put("shareHttp", invite().getString("openShopLink") + u.id);
        value.put("invations", invations);
        return Reply.ok(value);
    }
}
