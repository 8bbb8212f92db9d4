// Stand-in for the Alipay payment task used by this project. It is a billing stand-in: no payment
// is made and pay() answers a payment the user cancelled (only test code may set another answer).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The answer of a cancelled payment. */
    public static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    /** What pay() answers. Set by tests only; the program never changes it. */
    public static volatile String answer = CANCELLED;

    public PayTask(Activity activity) {
    }

    /** Called on a worker thread with the signed order; answers the payment result. */
    public String pay(String orderInfo) {
        return answer;
    }
}
