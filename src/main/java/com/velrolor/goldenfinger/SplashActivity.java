/*
 * Shows a splash screen for a fixed delay, then opens the guide pages on the first launch and
 * MainActivity on every later one, finishing itself either way. At the same time it fetches
 * customer-service details with Volley and caches them in the customservice preferences as sta,
 * "1" on success and "0" otherwise, together with tel. A network error leaves the cached values as
 * they were.
 */
package com.velrolor.goldenfinger;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.core.SimpleXmlAccessor;
import com.velrolor.goldenfinger.util.TipUtil;

import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class SplashActivity extends BaseActivity {
    /**
     * Delay in milliseconds before leaving the splash, 3000 being three seconds.
     */
    private final int SPLASH_DISPLAY_LENGHT = 3000;
    private RequestQueue mQueue;
    public static SharedPreferences mainSharedPreferences;
    /**
     * Kept as a field so the failure branches write the last fetched value, which is an empty
     * string until a success sets it.
     */
    String tel = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mQueue = Volley.newRequestQueue(this);
        // The request and the timer run independently; navigation does not wait for the response.
        inData();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Simple xml access.
                SimpleXmlAccessor simpleXmlAccessor = new SimpleXmlAccessor(act);

                // check whether first launching the APP.
                if (simpleXmlAccessor.getBoolean("guide_page", true)) {
                    // The flag is cleared before navigating, so only a launch where it is still at
                    // its default of true shows the guide.
                    simpleXmlAccessor.put("guide_page", false);
                    showActivity(SplashActivity.this, GuidePageActivity.class);
                } else {
                    showActivity(SplashActivity.this, MainActivity.class);
                }
                // Finishing here keeps the splash out of the back stack, so Back from the next
                // screen does not return to it.
                SplashActivity.this.finish();
            }
        }, SPLASH_DISPLAY_LENGHT);

    }

    /**
     * Empty body: Back is ignored, so the user cannot leave before the timer fires.
     */
    @Override
    public void onBackPressed() {
    }

    private void inData() {
        String uri = Constant.URL_CUSTOMSERVICE;
        StringRequest stringRequestCustomService = new StringRequest(
                Request.Method.POST,
                uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("获取成功", response);
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("获取成功", response);
                            JSONObject jObject = null;
                            jObject = (JSONObject) jsonTokener.nextValue();
                            String success = jObject.getString("success");
                            SharedPreferences sp = getSharedPreferences("customservice", Context.MODE_PRIVATE);
                            // On success tel comes from resultValue and sta is set to "1".
                            // Otherwise sta is set to "0" and tel keeps its previous value.
                            if (success.equals("true")) {
                                JSONObject j = jObject.getJSONObject("resultValue");
                                tel = j.getString("tel").toString().trim();
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("sta", "1");
                                editor.putString("tel", tel);
                                editor.commit();
                            } else {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("sta", "0");
                                editor.putString("tel", tel);
                                editor.commit();
                            }
                        } catch (Exception e) {
                            // A parse or cast error is cached like a server failure, with sta "0"
                            // and the current tel.
                            SharedPreferences sp = getSharedPreferences("customservice", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("sta", "0");
                            editor.putString("tel", tel);
                            editor.commit();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only shows a toast and writes nothing, so any earlier cached sta
                // and tel survive.
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), SplashActivity.this, Toast.LENGTH_LONG);
            }
        }) {
        };
        mQueue.add(stringRequestCustomService);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue, so a response still pending when the splash finishes is not handled by
        // a destroyed activity.
        mQueue.stop();
    }
}
