// Stand-in for the RongCloud IMKit context used by this project: the application context kept by RongIM.init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {

    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** The context given to RongIM.init, or null before it. */
    public static RongContext getInstance() {
        return instance;
    }
}
