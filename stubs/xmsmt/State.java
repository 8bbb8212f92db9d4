// A small working replacement of the app's server (the xmsmt API), used by the tests and the start command.
package xmsmt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The server's in-memory state, loaded from seed.json (one key per area). The server runs each request while
 * holding this class's lock, so the methods here are synchronized on it too. reset() reloads the seed, read from
 * stubs/xmsmt/seed.json below the working directory, with its addresses at http://127.0.0.1:8080/xmsmt/ moved to
 * baseUrl.
 */
public final class State {
    /** A user of the app; fields are read from the seed's "users" entries by name. */
    public static final class User {
        public String id = "";
        public String tel = "";
        public String token = "";
        /** "0" buyer, "1" seller, "2" plain user. */
        public String loginType = "0";
        public String nickName = "";
        public String headImage = "";
        public String sex = "";
        public String tenantId = "";
        public String realName = "";
        public String isShopKeeper = "0";
        public String tenantName = "";

        /** The IM token the server hands out; the IM stand-in takes the user id back from it. */
        public String imToken() {
            return "im-" + id;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static JSONObject data;
    private static final Map<String, User> users = new LinkedHashMap<String, User>();
    private static final Map<String, String> authCodes = new LinkedHashMap<String, String>();
    private static long lastId;
    /** The running server's address (XmsmtServer.start sets it). */
    static volatile String baseUrl = "http://127.0.0.1:8080/xmsmt/";

    static {
        reset();
    }

    private State() {
    }

    /** Drops all state and loads the seed afresh. */
    public static synchronized void reset() {
        data = JSON.parseObject(new String(file("seed.json"), StandardCharsets.UTF_8)
                .replace("http://127.0.0.1:8080/xmsmt/", baseUrl), Feature.OrderedField);
        users.clear();
        authCodes.clear();
        lastId = 10000;
        JSONArray seedUsers = data.getJSONArray("users");
        if (seedUsers != null) {
            for (User user : seedUsers.toJavaList(User.class)) {
                users.put(user.tel, user);
            }
        }
    }

    /** The live seed data, one key per area; an area may keep its own (mutable) state under its own key. */
    public static synchronized JSONObject data() {
        return data;
    }

    /** A new id, unique until the next reset (seed ids stay below 10000). */
    public static synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    public static synchronized User user(String tel) {
        return tel == null ? null : users.get(tel);
    }

    public static synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    public static synchronized User addUser(User user) {
        users.put(user.tel, user);
        return user;
    }

    public static synchronized User userById(String id) {
        for (User user : users.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    /** Moves the user to a new phone number (the number they log in with). */
    public static synchronized void changeTel(User user, String tel) {
        users.remove(user.tel);
        user.tel = tel;
        users.put(tel, user);
    }

    /** Gives the user a new token; the old one stops working. */
    public static synchronized String issueToken(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user.token;
    }

    /** Issues a new 6-digit SMS code for the phone, replacing an earlier one. */
    public static synchronized String issueAuthCode(String tel) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        authCodes.put(tel, code);
        return code;
    }

    /** The code last issued for the phone and not used yet, or null. */
    public static synchronized String authCodeFor(String tel) {
        return authCodes.get(tel);
    }

    /** True if the code is the one issued for the phone; a matching code is used up. */
    public static synchronized boolean useAuthCode(String tel, String code) {
        if (code == null || tel == null || !code.equals(authCodes.get(tel))) {
            return false;
        }
        authCodes.remove(tel);
        return true;
    }

    /** Sets the client version the server announces (versionUpdate/clientVersion). */
    public static synchronized void setClientVersion(String versionNo, String versionDownloadUrl, String defaultUpdate) {
        JSONObject version = data.getJSONObject("start").getJSONObject("clientVersion");
        version.put("versionNo", versionNo);
        version.put("versionDownloadUrl", versionDownloadUrl);
        version.put("defaultUpdate", defaultUpdate);
    }

    /** The file of stubs/xmsmt/ below the working directory (the seed, the placeholder picture). */
    static byte[] file(String name) {
        try {
            return Files.readAllBytes(Paths.get(System.getProperty("user.dir"), "stubs", "xmsmt", name));
        } catch (IOException e) {
            throw new IllegalStateException("xmsmt: " + name + " cannot be read", e);
        }
    }
}
