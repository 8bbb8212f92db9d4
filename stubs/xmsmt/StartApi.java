// A small working replacement of the app's server (the xmsmt API), used by the tests and the start command.
package xmsmt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Start and account: the hotline, SMS code login or sign-up, the IM token and the client version. */
public final class StartApi {
    private StartApi() {
    }

    public static void register(XmsmtServer server) {
        server.register("customService/getHotLine.mobile", StartApi::hotLine);
        server.register("login/getAuthCode.mobile", StartApi::authCode);
        server.register("login/login.mobile", StartApi::login);
        server.register("login/getRongyunToken.mobile", StartApi::rongyunToken);
        server.register("versionUpdate/clientVersion.mobile", StartApi::clientVersion);
    }

    private static Object hotLine(Map<String, String> form) {
        JSONObject value = new JSONObject(true);
        value.put("tel", State.data().getJSONObject("start").getString("hotLine"));
        return Reply.ok(value);
    }

    /** Sends a new code to the phone (the SMS gateway is this server's log) and says whether the phone is new. */
    private static Object authCode(Map<String, String> form) {
        String tel = form.get("tel");
        if (tel == null || !tel.matches("[1][3587]\\d{9}")) {
            return Reply.fail("请输入正确的手机号码");
        }
        String code = State.issueAuthCode(tel);
        System.out.println("xmsmt sms: to " + tel + " code " + code);
        JSONObject value = new JSONObject(true);
        value.put("isNew", State.user(tel) == null ? "true" : "false");
        return Reply.ok(value);
    }

    /** Logs in with the phone's code; a new phone signs up as a buyer with its nickname and sex. The IM token comes from getRongyunToken. */
    private static Object login(Map<String, String> form) {
        String tel = form.get("tel");
        if (!State.useAuthCode(tel, form.get("authcode"))) {
            return Reply.fail("验证码错误");
        }
        State.User user = State.user(tel);
        if (user == null) {
            String nickName = form.getOrDefault("nickName", "").trim();
            String sex = form.getOrDefault("sex", "");
            if (nickName.isEmpty() || sex.isEmpty()) {
                return Reply.fail("请填写昵称和性别");
            }
            user = new State.User();
            user.id = State.nextId();
            user.tel = tel;
            user.nickName = nickName;
            user.sex = sex;
            State.addUser(user);
        }
        JSONObject value = new JSONObject(true);
        value.put("token", State.issueToken(user));
        value.put("loginType", user.loginType);
        value.put("nickName", user.nickName);
        value.put("headImage", user.headImage);
        value.put("sex", user.sex);
        value.put("tel", user.tel);
        value.put("tenantId", user.tenantId);
        value.put("realName", user.realName);
        value.put("isShopKeeper", user.isShopKeeper);
        value.put("tenantName", user.tenantName);
        return Reply.ok(value);
    }

    private static Object rongyunToken(Map<String, String> form) {
        JSONObject token = new JSONObject(true);
        token.put("rongyunToken", XmsmtServer.currentUser(form).imToken());
        JSONArray value = new JSONArray();
        value.add(token);
        return Reply.ok(value);
    }

    private static Object clientVersion(Map<String, String> form) {
        XmsmtServer.currentUser(form);
        JSONObject version = State.data().getJSONObject("start").getJSONObject("clientVersion");
        JSONObject value = new JSONObject(true);
        value.putAll(version);
        return Reply.ok(value);
    }
}
