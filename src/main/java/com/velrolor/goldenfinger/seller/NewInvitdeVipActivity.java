/*
 * Shows the people already invited, fetched from the server once when the screen is created.
 * onCreate sets up the title bar and the XListView, with pull-to-refresh and pull-to-load both
 * switched off, and then calls findInvationsByMemberId. That method posts the stored token through
 * the activity's Volley queue. On a successful reply, each entry of resultValue.invations becomes
 * a PersonFriend appended to mInviteFriendsToOpenAShopDatalist, and only after that does inidate
 * build the adapter over that list and attach it. On any failure a toast is shown instead and no
 * adapter is set.
 */
package com.velrolor.goldenfinger.seller;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.xlistview.XListView;
import com.velrolor.goldenfinger.seller.adapter.InviteFriendsToOpenAShopListviewAdapter;
import com.velrolor.goldenfinger.seller.model.PersonFriend;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class NewInvitdeVipActivity extends BaseActivity {

    private TextView mPageTitle;//标题
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private XListView mInviteFriendsToOpenAShopListView;
    private InviteFriendsToOpenAShopListviewAdapter mInviteFriendsToOpenAShopListviewAdapter;
    /**
     * Filled only by the response handler or loadData; the adapter built in inidate reads this
     * same list instance rather than a copy.
     */
    private List<PersonFriend> mInviteFriendsToOpenAShopDatalist;

    /**
     * Created in onCreate before any request and also handed to the adapter, so it must stay
     * usable until onDestroy stops it.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_invited_vip);
        mQueue = Volley.newRequestQueue(this);
        //标题
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        
        mInviteFriendsToOpenAShopListView = (XListView) findViewById(R.id.lv_activity_new_invited_list_content);
        mInviteFriendsToOpenAShopDatalist = new ArrayList<PersonFriend>();

        mPageTitle.setText("已邀请VIP");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
      
        mInviteFriendsToOpenAShopListView.setPullLoadEnable(false);
        mInviteFriendsToOpenAShopListView.setPullRefreshEnable(false);
        // Both listener methods are empty, and with both pull actions switched off above, nothing
        // here triggers a reload.
        mInviteFriendsToOpenAShopListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });
        // Sent last, after the list view and the data list exist, because the response handler
        // writes into both.
        findInvationsByMemberId();
    }
    /**
     * Called from the success branch once the list is filled; each call creates and sets a fresh
     * adapter rather than refreshing an existing one.
     */
    private void inidate(){
        mInviteFriendsToOpenAShopListviewAdapter = new InviteFriendsToOpenAShopListviewAdapter(this, mInviteFriendsToOpenAShopDatalist,mQueue);
        mInviteFriendsToOpenAShopListView.setFocusable(false);
        mInviteFriendsToOpenAShopListView.setAdapter(mInviteFriendsToOpenAShopListviewAdapter);
    }
   
    /**
     * 查询已经邀请的VIP
     */
    private void findInvationsByMemberId() {
        final StringRequest stringRequestGetBanner = new StringRequest(
                Request.Method.POST, Constant.URL_FIND_INVATIONS_BY_MEMBER_ID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Closed before parsing so the dialog is dismissed even when parsing
                            // throws; the catch block closes it as well.
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("VIP邀请开通VIP",response);
                            // The cast throws ClassCastException if the body's top level is an
                            // array or a bare value; that lands in the catch and shows the
                            // service-error toast.
                            JSONObject res = (JSONObject) jsonTokener
                                    .nextValue();
                            // getString throws JSONException when a key is missing, so a reply
                            // without message or success also ends in the catch.
                            String message = res.getString("message");
                            String success = res.getString("success");

                            // Compared as text: getString turns a JSON boolean true into "true",
                            // so both a boolean and the string "true" pass.
                            if (success.equals("true")) {
                                JSONObject resultValue = res
                                        .getJSONObject("resultValue");
                                // Only its presence matters here: getString throws if
                                // openShopImage is absent, sending such a reply to the catch with
                                // nothing displayed.
                                resultValue.getString("openShopImage");
                                JSONArray invations = resultValue.getJSONArray("invations");
                                // Example: three entries add three PersonFriend items in server
                                // order; if the second lacks mobile, the first is already appended
                                // but inidate is never reached, so the screen stays empty.
                                for (int i = 0; i < invations.length(); i++) {
                                    JSONObject invited = (JSONObject) invations.get(i);

                                    String name = invited.getString("name");
                                    String headImg = invited
                                            .getString("headImg");
                                    String mobile = invited.getString("mobile");

                                    PersonFriend  personFriend= new PersonFriend();
                                    personFriend.setFriendName(name);
                                    personFriend.setFriendHeadimage(headImg);
                                    personFriend.setFriendPhone(mobile);
                                    mInviteFriendsToOpenAShopDatalist.add(personFriend);
                                }
                                // An empty invations array still reaches here, attaching an
                                // adapter over an empty list.
                                inidate();
                            } else {
                                TipUtil.showToast(message,
                                        NewInvitdeVipActivity.this,
                                        Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(
                                            R.string.error_service),
                                    NewInvitdeVipActivity.this,
                                    Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TipUtil.closeProgressDialog();
                        TipUtil.showToast(getResources().getString(
                                        R.string.error_network),
                                NewInvitdeVipActivity.this, Toast.LENGTH_LONG);
                    }
                }) {
            /**
             * 发送Post参数
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Read at send time from MainActivity's static preferences; with no stored token
                // an empty string is posted.
                String token = MainActivity.mainSharedPreferences.getString(
                        "token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };
        mQueue.add(stringRequestGetBanner);
    }

    /**
     * Appends five placeholder friends whose names end in 0 to 4, without notifying any adapter.
     */
    private void loadData() {
        for (int i = 0; i < 5; i++) {
            PersonFriend personFriend = new PersonFriend();
            personFriend.setFriendName("姓名" + i);
            mInviteFriendsToOpenAShopDatalist.add(personFriend);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.cancelAll(this);
        // Halts the queue's dispatcher threads; each onCreate builds a new queue, so none is
        // reused across instances.
        mQueue.stop();
    }
}
