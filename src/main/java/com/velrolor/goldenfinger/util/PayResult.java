/*
 * Parses a payment result made of key={value} pairs joined by ';' and keeps the resultStatus and
 * result values; memo serves only to recognise where a value ends.
 */
package com.velrolor.goldenfinger.util;

import android.text.TextUtils;

/**
 * 支付结果：解析 resultStatus={..};memo={..};result={..}
 */
public class PayResult {

    private static final String[] KEYS = {"resultStatus", "memo", "result"};

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // Empty or null input leaves both fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * 取出 key={value} 中的 value；value 本身可以含有 ';' 和 '}'，
     * 它结束于后面紧跟 ";其他键={" 或字符串末尾的那个 '}'
     */
    private static String getValue(String raw, String key) {
        String prefix = key + "={";
        int start = -1;
        for (int i = raw.indexOf(prefix); i >= 0; i = raw.indexOf(prefix, i + 1)) {
            // A match counts only at the start or right after ';', so the key is not found in the
            // middle of other text.
            if (i == 0 || raw.charAt(i - 1) == ';') {
                start = i + prefix.length();
                break;
            }
        }
        if (start < 0) {
            return null;
        }
        // For resultStatus={9000};memo={a}b};result={ok}, memo's value skips the } followed by b
        // and ends at the } before ;result={, giving a}b.
        for (int end = raw.indexOf('}', start); end >= 0; end = raw.indexOf('}', end + 1)) {
            if (end == raw.length() - 1) {
                return raw.substring(start, end);
            }
            if (raw.charAt(end + 1) == ';') {
                for (String next : KEYS) {
                    if (raw.startsWith(next + "={", end + 2)) {
                        return raw.substring(start, end);
                    }
                }
            }
        }
        return null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
