/*
 * Static helpers for toasts, a single shared progress dialog, HTTP logging and an empty check,
 * most catching and logging any exception under Constant.TAG. Both the dialog and the reusable
 * toast live in static fields, so every caller shares them. The Handler is created when TipUtil is
 * first loaded and is tied to that thread's Looper, which the timed toast relies on for its
 * delayed cancel.
 */
package com.velrolor.goldenfinger.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

public class TipUtil {

    /**
     * Holds only the most recent dialog; opening another replaces it, so the earlier one can no
     * longer be closed through closeProgressDialog.
     */
    public static ProgressDialog mProgressDialog;
    /**
     * Created once and reused by the timed showToast, so later calls keep the first Context.
     */
    private static Toast mToast;


    public static void showToast(String tip, Context context,int drutiotion) {
        try {

            // 0 picks the short length; any other value, including negatives, picks the long one.
            if (drutiotion==0){
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Log.e(Constant.TAG, "" + e.getMessage());

        }
    }

    public static void showToast(String tip, Context context) {
        try {

            showToast(tip, context, 0);
        } catch (Exception e) {
            Log.e(Constant.TAG, "" + e.getMessage());
        }
    }


    public static void openProgressDialog(String tip, Context context) {
        try {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.show();
        } catch (Exception e) {
            Log.e(Constant.TAG, "" + e.getMessage());
        }
    }

    public static void openProgressDialog(String title, String tip, Context context,int cancelable) {
        try {
            if(cancelable==1)
                mProgressDialog = ProgressDialog.show(context, title, tip, false, false);
            else
                mProgressDialog = ProgressDialog.show(context, title, tip, false, true);
        } catch (Exception e) {
            Log.e(Constant.TAG, "" + e.getMessage());
        }
    }

    public static void openProgressDialog(String title, String tip, Context context) {
        try {
            openProgressDialog(title, tip, context, 1);
        } catch (Exception e) {
            Log.e(Constant.TAG, "" + e.getMessage());

        }
    }

    /**
     * The field is not cleared, so calling again dismisses the same dialog again.
     */
    public static void closeProgressDialog() {
        try {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        } catch (Exception e) {
            Log.e(Constant.TAG, "" + e.getMessage());
        }
    }

    public static void log(String respone) {
        try {
            // Logs at error level under the fixed tag "Http".
            Log.e("Http", respone);
        } catch (Exception e) {
            Log.e(Constant.TAG, "" + e.getMessage());
        }
    }


    public static Boolean isEmpty(String value){
        try{
            // A null value throws inside the try, is logged and gives false, so only "" returns
            // true.
            if (value.length()==0||value.equals("")){
                return true;
            }
        }catch (Exception e){
            Log.e(Constant.TAG, "" + e.getMessage());
        }
        return false;
    }

    // Handler 对象，用来实现延迟执行
    private static Handler mHandler = new Handler();

    /**
     * Runnable实现取消Toast显示，这样是用来当指定显示一段时间后，取消当前显示Toast，避免过长时间显示
     * 默认Toast显示的时间为2秒。
     */
    private static Runnable r = new Runnable() {
        public void run() {
            // Hides the shared toast when the delay posted by the timed showToast ends.
            mToast.cancel();
        }
    };

    /**
     * 指定显示一段时间后，取消当前显示Toast
     *
     * @param duration
     *            Toast显示时间，小于2000毫秒 <br>
     *            Toast.LENGTH_SHORT
     */
    public static void showToast(Context mContext, String text, int duration) {
        // 先移除Handler消息队列中尚未执行的取消任务
        mHandler.removeCallbacks(r);

        // 如果Toast不为null，则只需更改提示文本就可以了
        if (mToast != null) {
            // Reusing one toast replaces the text on screen instead of queuing another toast
            // behind it.
            mToast.setText(text);
        } else {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        }

        // duration 毫秒后取消Toast
        mHandler.postDelayed(r, duration);
        // Shown after the cancel is scheduled, so a duration of 1000 hides it after one second; a
        // new call removes the pending cancel and starts the timing again.
        mToast.show();
    }

    /**
     * 指定显示一段时间后，取消当前显示Toast
     *
     * @param duration
     *            Toast显示时间，小于2000毫秒
     */
    public static void showToast(Context mContext, int resId, int duration) {
        // Resolves the string resource with the given context, then uses the same timed toast
        // path.
        showToast(mContext, mContext.getResources().getString(resId), duration);
    }

}
