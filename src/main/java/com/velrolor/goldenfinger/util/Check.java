/*
 * Static checks: isMobileNO accepts only an 11-digit string starting with 1 then 3, 5, 8 or 7, and
 * checkLogin toasts, finishes and slides out the given Activity when the token saved in
 * MainActivity's shared preferences is empty.
 */
package com.velrolor.goldenfinger.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;

//验证的工具类
public class Check {
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][3587]\\d{9}";//"[1]"代表第1位为数字1，"[3587]"代表第二位可以为3、5、8、7中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null or empty input returns false before matching; matches needs the whole string to
        // fit, so "13812345678" passes, "12812345678" fails on the second digit and a 10-digit
        // number fails on length.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    /*判断登录*/
    public static void checkLogin(Activity activity){
        try{
            SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
            // If MainActivity has not set its preferences yet, no check runs and the activity
            // stays open.
            if (sharedPreferences!=null){
                String token = sharedPreferences.getString("token", "");
                // A missing "token" key also yields "" through the default, so it counts as not
                // logged in.
                if("".equals(token)){
                    TipUtil.showToast("请登录！！！",activity);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
            }
        }catch (Exception e){
            // Any failure is only logged and the activity stays open.
            Log.e(Constant.TAG, "" + e.getMessage());
        }

    }
}
