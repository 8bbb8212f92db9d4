// Stand-in for the ShareSDK framework entry point used by this project; there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
