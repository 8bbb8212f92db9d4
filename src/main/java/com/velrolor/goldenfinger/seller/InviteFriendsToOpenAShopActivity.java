/*
 * Shows the screen where the signed-in member invites friends to become VIP. The header holds a
 * square promotional image and a share button, and below it is a list of friends already invited.
 * onCreate wires the views and sends one POST carrying the stored token. The response listener
 * fills the four share fields, appends friends to the list the adapter already holds, loads the
 * image, and only then enables the share button. Because showShare reads those share fields, the
 * disabled button keeps it from sharing the empty defaults before a successful response.
 */
package com.velrolor.goldenfinger.seller;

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
import com.velrolor.goldenfinger.seller.adapter.InviteFriendsToOpenAShopListviewAdapter;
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

public class InviteFriendsToOpenAShopActivity extends BaseActivity{
	private TextView mPageTitle;
	private ImageButton btnsys;
	private LinearLayout leftLinLayout; 
	private XListView mInviteFriendsToOpenAShopListView;
	private List<PersonFriend> mInviteFriendsToOpenAShopDatalist;
	private InviteFriendsToOpenAShopListviewAdapter mInviteFriendsToOpenAShopListviewAdapter;
	private RequestQueue mQueue;
	private Button shareBtn;
	private View headerView;
	private NetworkImageView ivOpenShopImage;
	/**
	 * These four fields start empty and are overwritten only by a successful response; showShare
	 * reads all of them.
	 */
	private String shareHttp = "";
	private String shareContent = "";
	private String shareImage = "";
	private String shareTitle = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_activity_invite_friends_to_open_ashop);
		
		mQueue = Volley.newRequestQueue(this);
		
		mPageTitle = (TextView) findViewById(R.id.img_title);
		btnsys = (ImageButton) findViewById(R.id.btn_sys);
		leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
		mInviteFriendsToOpenAShopListView = (XListView) findViewById(R.id.lv_seller_activity_invite_friends_to_open_ashop_content);
		
		mInviteFriendsToOpenAShopDatalist = new ArrayList<PersonFriend>();
		//headerview初始化定义
		headerView = View.inflate(InviteFriendsToOpenAShopActivity.this,R.layout.seller_activity_invite_friends_to_open_ashop_head,null);
		ivOpenShopImage = (NetworkImageView) headerView.findViewById(R.id.iv_seller_activity_invite_friends_to_open_ashop_openshopimage);
		shareBtn = (Button) headerView.findViewById(R.id.btn_seller_activity_invite_friends_to_open_ashop_content);
		//添加头HEADVIEW
		mInviteFriendsToOpenAShopListView.addHeaderView(headerView);
		// Stays disabled until the response has filled the share fields; on a server or network
		// error it is never enabled.
		shareBtn.setEnabled(false);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		mPageTitle.setText("邀请好友成为VIP");
		btnsys.setImageResource(R.mipmap.arrow);
		leftLinLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// The default image shows while loading and the error image shows if the URL set later
		// fails to load.
		ivOpenShopImage.setDefaultImageResId(R.mipmap.bg_banner_2);
		ivOpenShopImage.setErrorImageResId(R.mipmap.bg_banner_2);
		ivOpenShopImage.setScaleType(ImageView.ScaleType.FIT_XY);	
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）  
		int  screenHeight = dm.heightPixels; // 屏幕高（像素，如：800px） 
		// Screen width is used for both sides, so the banner is always square: a 1080 px wide
		// screen gives a 1080×1080 image.
		LinearLayout.LayoutParams imgvwMargin = new LinearLayout.LayoutParams(
				screenWidth, screenWidth);
		ivOpenShopImage.setLayoutParams(imgvwMargin);
		ivOpenShopImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// Both pull gestures are off, so the listener's empty callbacks are never needed to stop a
		// spinner.
		mInviteFriendsToOpenAShopListView.setPullLoadEnable(false);
		mInviteFriendsToOpenAShopListView.setPullRefreshEnable(false);
		mInviteFriendsToOpenAShopListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {}
			@Override
			public void onLoadMore() {}
		});
		// The request is queued before the adapter exists. Volley posts responses to the main
		// thread, which is still running onCreate, so the listener cannot run before the adapter
		// is assigned below.
		findInvationsByMemberId();
		mInviteFriendsToOpenAShopListviewAdapter = new InviteFriendsToOpenAShopListviewAdapter(this, mInviteFriendsToOpenAShopDatalist,mQueue);
		mInviteFriendsToOpenAShopListView.setFocusable(false);
		mInviteFriendsToOpenAShopListView.setAdapter(mInviteFriendsToOpenAShopListviewAdapter);
	}

	/**
	 * Builds a one-key share panel from the fields set by the last successful response. The link
	 * is both the click-through URL and appended to the body text after the content.
	 */
	private void showShare() {
		
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
    	oks.disableSSOWhenAuthorize(); 
    	
    	// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(shareTitle);
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(shareHttp);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(shareContent+" 链接地址："+shareHttp);
		// imageUrl图片网络地址，微信、微信朋友圈、豆瓣，除了提供网络图片地址，还可在安装客户端之后分享本地图片
		oks.setImageUrl(shareImage);
		// url仅在微信（包括好友和朋友圈）中使用,转发提交站路径。仅SinaWeibo、SohuMicroBlog、QQ空间和Email不需要再设置此参数
		oks.setUrl(shareHttp);
		// 启动分享GUI
		oks.show(this);
	}
	/**
	 * Posts the member token and, on success, fills the share fields, the friend list and the
	 * banner image. A top-level "success" other than "true" only shows the server's message.
	 */
	private void findInvationsByMemberId() {
		StringRequest stringRequestGetBanner = new StringRequest(Request.Method.POST,
				Constant.URL_FIND_INVATIONS_BY_MEMBER_ID, new Response.Listener<String>() {
					@Override  
					public void onResponse(String response) {
						//对json进行解析
						try {
							// 服务器返回的是JSONObject对象，所以先将字符串转成JSONObject对象
							TipUtil.closeProgressDialog();
							JSONTokener jsonTokener = new JSONTokener(response);
							Log.e("VIP邀请开通VIP", response);
							// The cast assumes the body is a JSON object; anything else throws and
							// lands in the catch below as a service error.
							JSONObject res = (JSONObject) jsonTokener.nextValue();
							String success = res.getString("success");
							String message = res.getString("message");
							if (success.equals("true")) {
								
								JSONObject resultValue = res.getJSONObject("resultValue");
								String openShopImage = resultValue.getString("openShopImage");
								shareHttp= resultValue.getString("shareHttp");
								shareContent = resultValue.getString("shareContent");
								shareImage = resultValue.getString("shareImage");
								shareTitle = resultValue.getString("shareTitle");
								// Each entry needs name, headImg and mobile. A missing key throws
								// midway, and friends appended before it stay in the list without
								// a refresh.
								JSONArray invations = resultValue.getJSONArray("invations");
								for (int i = 0; i < invations.length(); i++) {
									JSONObject invited = (JSONObject) invations.get(i);
									String name = invited.getString("name");
									String headImg = invited.getString("headImg");
									String mobile = invited.getString("mobile");
									
									PersonFriend personFriend = new PersonFriend();
									personFriend.setFriendName(name);
									personFriend.setFriendHeadimage(headImg);
									personFriend.setFriendPhone(mobile);
									mInviteFriendsToOpenAShopDatalist.add(personFriend);
								}
								// The adapter holds this same list object, so notifying is enough
								// to show the appended rows.
								mInviteFriendsToOpenAShopListviewAdapter.notifyDataSetChanged();
								String imgUrl = openShopImage;
				    			//lru内存缓存
				    			LruImageCache lruImageCache=LruImageCache.instance();
				    			// A new ImageLoader is built per response, but it shares the
				    			// single LRU memory cache, so a repeated URL can still hit memory.
				    			ImageLoader mImageLoader= new ImageLoader(mQueue,lruImageCache);
				    			ivOpenShopImage.setImageUrl(imgUrl, mImageLoader);
				    			shareBtn.setEnabled(true);
							} else {
								// The server's message is shown as is; the button stays disabled.
								TipUtil.showToast(message,InviteFriendsToOpenAShopActivity.this,Toast.LENGTH_LONG);
							}
						} catch (Exception e) {
							// Parse or key errors end here with a generic service-error toast; the
							// share button stays disabled.
							TipUtil.closeProgressDialog();
							TipUtil.showToast(getResources().getString(R.string.error_service),InviteFriendsToOpenAShopActivity.this,Toast.LENGTH_LONG);
										
						}
	    		}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					TipUtil.closeProgressDialog();
					// Transport failures such as timeouts or no connection show the network error
					// instead of the service one.
					TipUtil.showToast(getResources().getString(R.string.error_network),InviteFriendsToOpenAShopActivity.this,Toast.LENGTH_LONG);
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
		    		// An empty string is sent when no token is stored; the server decides how to
		    		// answer that.
		    		String token = MainActivity.mainSharedPreferences.getString("token","");
					Map<String, String> map = new HashMap<String, String>(); 
						map.put("token", token); 
					return map;
		    	}
			};
			
		//将信息传送过去
		mQueue.add(stringRequestGetBanner);
	}
	
	/**
	 * Appends five placeholder friends named "姓名0" to "姓名4" with no image or phone.
	 */
	private void loadData() {
		for (int i = 0; i < 5; i++) {
			PersonFriend personFriend = new PersonFriend();
			personFriend.setFriendName("姓名"+i);
			mInviteFriendsToOpenAShopDatalist.add(personFriend);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels queued requests tagged with this activity, then stops the queue's worker
		// threads.
		mQueue.cancelAll(this);
		mQueue.stop();
	}
}
