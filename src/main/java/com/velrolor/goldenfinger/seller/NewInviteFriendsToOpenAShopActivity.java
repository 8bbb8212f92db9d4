/*
 * Invitation screen with a header above a list of friends already invited, plus a title-bar link
 * to the invited list and an optional customer-service call row. The header holds a square
 * promotional image and a share button. onCreate builds the views, reads the customer-service flag
 * and number from the "customservice" preferences and sizes the image to the screen width. It then
 * sends findInvationsByMemberId and attaches a NewFriendListAdapter over the still-empty list. A
 * successful reply fills the share fields, appends friends to that same list, notifies the adapter
 * and loads the header image. showShare reads the share fields when tapped, so before a successful
 * reply they are empty strings.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.xlistview.XListView;
import com.velrolor.goldenfinger.seller.adapter.NewFriendListAdapter;
import com.velrolor.goldenfinger.seller.model.PersonFriend;
import com.velrolor.goldenfinger.util.LruImageCache;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class NewInviteFriendsToOpenAShopActivity extends BaseActivity {

    private TextView mPageTitle;//标题
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private LinearLayout rightLinLayout;

    private View headerView;
    private NetworkImageView ivOpenShopImage;
    private XListView mInviteFriendsToOpenAShopListView;
    private NewFriendListAdapter mInviteFriendsToOpenAShopListviewAdapter;
    private List<PersonFriend> mInviteFriendsToOpenAShopDatalist;
    private TextView tvRight;
    private Button shareBtn;

    private RequestQueue mQueue;
    /**
     * The four share fields start empty and are overwritten only by a successful reply; showShare
     * uses whatever they hold at tap time.
     */
    private String shareHttp = "";
    private String shareContent = "";
    private String shareImage = "";
    private String shareTitle = "";
    private LinearLayout llCall;//拨打客服的线性布局
    /**
     * Both come from the customservice preferences; sta decides whether the call row shows,
     * phoneNumber what the dialer receives.
     */
    private String sta = "";
    private String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_invite_friends_to_open_ashop);
        mQueue = Volley.newRequestQueue(this);
        //标题
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        rightLinLayout = (LinearLayout) findViewById(R.id.rightLinLayout);
        tvRight = (TextView) findViewById(R.id.tv_app_top_right);
        mInviteFriendsToOpenAShopListView = (XListView) findViewById(R.id.lv_seller_activity_invite_friends_to_open_ashop_content);
        mInviteFriendsToOpenAShopDatalist = new ArrayList<PersonFriend>();
        headerView = View.inflate(this, R.layout.seller_activity_invite_new_friends_to_open_ashop_head, null);
        ivOpenShopImage = (NetworkImageView) headerView.findViewById(R.id.iv_seller_activity_invite_friends_to_open_ashop_openshopimage);
        shareBtn = (Button) headerView.findViewById(R.id.btn_seller_activity_invite_friends_to_open_ashop_content);
        mInviteFriendsToOpenAShopListView.addHeaderView(headerView);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        mPageTitle.setText("邀请好友成为VIP");
        tvRight.setText("已邀请");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens NewInvitdeVipActivity, which sends its own request for the same invitation
                // list.
                Intent intent =new Intent(NewInviteFriendsToOpenAShopActivity.this,NewInvitdeVipActivity.class);
                startActivity(intent);
            }
        });
        
        SharedPreferences cusPreferences = getSharedPreferences("customservice", Context.MODE_PRIVATE);
        sta = cusPreferences.getString("sta", "");// 客服（1有0没有）
        phoneNumber = cusPreferences.getString("tel", "");// 客服电话		
  		llCall = (LinearLayout)findViewById(R.id.llCall);
  		
  		// Only the exact value "0" hides the row; any other value, including the "" returned for a
  		// missing key, shows it.
  		if("0".equals(sta)){
  			llCall.setVisibility(View.GONE);
  		}else{
  			llCall.setVisibility(View.VISIBLE);
  		}
  		
  		llCall.setOnClickListener(new View.OnClickListener() {
  			@Override
				public void onClick(View v) {
  				
  				// An empty number makes the tap do nothing; ACTION_DIAL only fills in the dialer
  				// and places no call itself.
  				if (phoneNumber != null && !"".equals(phoneNumber)){
  					
  					Intent intent = new Intent(Intent.ACTION_DIAL);
  					
  					Uri data = Uri.parse("tel:" + phoneNumber);
  					
  					intent.setData(data);
  					
  					startActivity(intent);
  					
  				}				
  			}
  		});
        
        
        // The default image shows until a URL is set and loaded, and the error image replaces it
        // if that load fails.
        ivOpenShopImage.setDefaultImageResId(R.mipmap.bg_banner_2);
        ivOpenShopImage.setErrorImageResId(R.mipmap.bg_banner_2);
        ivOpenShopImage.setScaleType(ImageView.ScaleType.FIT_XY);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Width and height are both the screen width, so the image is square, e.g. a 1080 px wide
        // screen gives 1080 by 1080; FIT_XY then stretches the picture to that box whatever its
        // aspect ratio.
        LinearLayout.LayoutParams imgvwMargin = new LinearLayout.LayoutParams(
                screenWidth, screenWidth);
        ivOpenShopImage.setLayoutParams(imgvwMargin);
        ivOpenShopImage.setScaleType(ImageView.ScaleType.FIT_XY);

        mInviteFriendsToOpenAShopListView.setPullLoadEnable(false);
        mInviteFriendsToOpenAShopListView.setPullRefreshEnable(false);
        mInviteFriendsToOpenAShopListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });
        // Sent before the adapter exists; Volley delivers responses on the main thread, which is
        // still running onCreate, so the adapter below is set before onResponse can touch it.
        findInvationsByMemberId();
        mInviteFriendsToOpenAShopListviewAdapter = new NewFriendListAdapter(this, mInviteFriendsToOpenAShopDatalist,mQueue);
        mInviteFriendsToOpenAShopListView.setFocusable(false);
        mInviteFriendsToOpenAShopListView.setAdapter(mInviteFriendsToOpenAShopListviewAdapter);
    }
    private void showShare() {
        // initSDK runs on every tap, before the share dialog is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(shareTitle);
        // 标题的网络链接
        oks.setTitleUrl(shareHttp);
        // 分享文本
        oks.setText(shareContent + " 链接地址：" + shareHttp);
        // 图片的网络路径
        oks.setImageUrl(shareImage);
        // The same link is passed as title link, in the text and as the share URL.
        oks.setUrl(shareHttp);
        // 启动分享GUI
        oks.show(this);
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
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("VIP邀请开通VIP",response);
                            JSONObject res = (JSONObject) jsonTokener
                                    .nextValue();
                            String message = res.getString("message");
                            String success = res.getString("success");

                            if (success.equals("true")) {
                                JSONObject resultValue = res
                                        .getJSONObject("resultValue");
                                // Read one by one, so a missing later key throws after earlier
                                // share fields were already assigned, leaving them partly updated
                                // while the list stays untouched.
                                String openShopImage = resultValue.getString("openShopImage");
                                shareHttp = resultValue.getString("shareHttp");
                                shareContent = resultValue.getString("shareContent");
                                shareImage = resultValue.getString("shareImage");
                                shareTitle = resultValue.getString("shareTitle");

                                JSONArray invations = resultValue.getJSONArray("invations");
                                for (int i = 0; i < invations.length(); i++) {
                                    // A non-object entry fails this cast and sends the reply to
                                    // the catch, after earlier entries were already appended.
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
                                // The adapter was built over this same list object in onCreate, so
                                // notifying it is enough to show the new rows.
                                mInviteFriendsToOpenAShopListviewAdapter.notifyDataSetChanged();
                                String imgUrl = openShopImage;
                                // A new ImageLoader is built per reply on the activity's queue,
                                // backed by the cache returned by LruImageCache.instance().
                                LruImageCache lruImageCache = LruImageCache.instance();
                                ImageLoader mImageLoader = new ImageLoader(mQueue,
                                        lruImageCache);
                                // Until this loads, the default image set in onCreate stays
                                // visible; a failed load shows the error image.
                                ivOpenShopImage.setImageUrl(imgUrl, mImageLoader);
                            } else {
                                TipUtil.showToast(message,
                                        NewInviteFriendsToOpenAShopActivity.this,
                                        Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(
                                            R.string.error_service),
                                    NewInviteFriendsToOpenAShopActivity.this,
                                    Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TipUtil.closeProgressDialog();
                        TipUtil.showToast(getResources().getString(
                                        R.string.error_network),
                                NewInviteFriendsToOpenAShopActivity.this, Toast.LENGTH_LONG);
                    }
                }) {
            /**
             * 发送Post参数
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Read at send time; with no stored token an empty string is posted.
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
     * Appends five placeholder friends whose names end in 0 to 4, without calling
     * notifyDataSetChanged.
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
        // Halts the queue's dispatcher threads; a later onCreate builds a new queue.
        mQueue.stop();
    }
}
