// A small working replacement of the app's server (the xmsmt API), used by the tests and the start command.
package xmsmt;

import com.alibaba.fastjson.JSONObject;

/** The JSON envelope the app reads: {success:"true"|"false", message, code, resultValue}. */
public final class Reply {
    private Reply() {
    }

    public static JSONObject ok(Object resultValue) {
        JSONObject reply = envelope("true", "操作成功", "0");
        reply.put("resultValue", resultValue);
        return reply;
    }

    public static JSONObject fail(String message) {
        return envelope("false", message, "1");
    }

    /** The answer to a token the server does not know: the app then opens its login screen. */
    public static JSONObject relogin() {
        return envelope("false", "登录已失效，请重新登录", "5000");
    }

    /** A reply that is not JSON (e.g. a picture): sent as it is. */
    public static Raw raw(String contentType, byte[] body) {
        return new Raw(contentType, body);
    }

    private static JSONObject envelope(String success, String message, String code) {
        JSONObject reply = new JSONObject(true);
        reply.put("success", success);
        reply.put("message", message);
        reply.put("code", code);
        return reply;
    }

    public static final class Raw {
        public final String contentType;
        public final byte[] body;

        Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Thrown from an endpoint to end it with the given reply (e.g. relogin() from XmsmtServer.currentUser). */
    public static final class Abort extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public final Object reply;

        public Abort(Object reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }
}
