/*
 * Brand VIP page. onCreate builds a header, a banner image plus one of two status panels, on top
 * of an XListView, then memberInvites posts the stored token to Constant.URL_MEMBERINVITES. The
 * response picks the panel from isShopkeeper and appends one PersonFriend per entry of
 * resultValue.list to the list the adapter renders. It then refreshes the adapter and loads picUrl
 * into the banner through an ImageLoader backed by LruImageCache. Errors show toasts, and
 * onDestroy cancels and stops this activity's own Volley queue.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.velrolor.goldenfinger.seller.adapter.OpenVipListAdapter;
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

public class OpenVipActivity extends BaseActivity {

	//页面布局
	private TextView mPageTitle;
	private ImageButton btnsys;
	private LinearLayout leftLinLayout;
	
	private NetworkImageView ivOpenShopImage;
	/**
	 * Panel shown when isShopkeeper is "0"; llisShopkeeper1 and its text are shown for any other
	 * value.
	 */
	private LinearLayout llisShopkeeper0;   //顶部布局
	private LinearLayout llisShopkeeper1;
	private TextView tvisShopkeeper1;
	
	//列表
	private XListView mInviteFriendsToOpenAShopListView;
	private OpenVipListAdapter mInviteFriendsToOpenAShopListviewAdapter;
	/**
	 * Shared by reference with the adapter; memberInvites appends to it and then calls
	 * notifyDataSetChanged.
	 */
	private List<PersonFriend> mInviteFriendsToOpenAShopDatalist;
	private View headerView;  //头布局
	private RequestQueue mQueue;  
	/**
	 * shopName, picUrl and isShopkeeper are set only from a successful response and stay null
	 * until then.
	 */
	private String shopName;
	private String picUrl;
	private String isShopkeeper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_activity_invite_friends_to_open_ashop);
		
		mQueue = Volley.newRequestQueue(this);
		
		//获取页面控件
		mPageTitle = (TextView) findViewById(R.id.img_title);
		btnsys = (ImageButton) findViewById(R.id.btn_sys);
		leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
		mInviteFriendsToOpenAShopListView = (XListView) findViewById(R.id.lv_seller_activity_invite_friends_to_open_ashop_content);
		mInviteFriendsToOpenAShopDatalist = new ArrayList<PersonFriend>();
		
		headerView = View.inflate(this, R.layout.seller_activity_open_vip_head,null);
		ivOpenShopImage = (NetworkImageView) headerView.findViewById(R.id.iv_seller_activity_invite_friends_to_open_ashop_openshopimage);
		llisShopkeeper0 = (LinearLayout) headerView.findViewById(R.id.ll_seller_activity_open_vip_head_isShopkeeper0);
		llisShopkeeper1 = (LinearLayout) headerView.findViewById(R.id.ll_seller_activity_open_vip_head_isShopkeeper1);
		tvisShopkeeper1 = (TextView) headerView.findViewById(R.id.tv_seller_activity_open_vip_head_isShopkeeper1);
		
		// The header is added before setAdapter because ListView on older Android releases throws
		// if a header is added after an adapter is set.
		mInviteFriendsToOpenAShopListView.addHeaderView(headerView);
		
		mPageTitle.setText("开通品牌VIP");
		btnsys.setImageResource(R.mipmap.arrow);
		leftLinLayout.setOnClickListener(
				
				new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		
		// The banner shows this drawable until picUrl loads, and also if loading fails.
		ivOpenShopImage.setDefaultImageResId(R.mipmap.bg_banner_2);  //设置默认显示的图片
		ivOpenShopImage.setErrorImageResId(R.mipmap.bg_banner_2);    // 设置加载错误的时候显示的图片
		ivOpenShopImage.setScaleType(ImageView.ScaleType.FIT_XY);  //拉伸填满
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		
		int screenWidth = dm.widthPixels;
		int heightPixels  = dm.heightPixels;
        // Width and height both equal the screen width, so the banner is square. On a
        // 1080-pixel-wide screen it is laid out at 1080 by 1080, and FIT_XY stretches the picture
        // to fill it.
        LinearLayout.LayoutParams imgvwMargin = new LinearLayout.LayoutParams(screenWidth, screenWidth);  
        ivOpenShopImage.setLayoutParams(imgvwMargin);
        ivOpenShopImage.setScaleType(ImageView.ScaleType.FIT_XY);
		
		
		//XListView设置
		mInviteFriendsToOpenAShopListView.setPullLoadEnable(false);
		// Pull-to-refresh and load-more are both off, so gestures do not trigger the listener, and
		// the list is filled only by memberInvites.
		mInviteFriendsToOpenAShopListView.setPullRefreshEnable(false);
		mInviteFriendsToOpenAShopListView.setXListViewListener(new XListView.IXListViewListener(){
			
			@Override
			public void onRefresh(){
				
				
				
			}
			@Override
			public void onLoadMore(){
				
				
			}
		});
		
		//请求网络获取邀请列表
		memberInvites();
		//适配器
        mInviteFriendsToOpenAShopListviewAdapter = new OpenVipListAdapter(this, mInviteFriendsToOpenAShopDatalist, mQueue);  
        mInviteFriendsToOpenAShopListView.setFocusable(false);  
        mInviteFriendsToOpenAShopListView.setAdapter(mInviteFriendsToOpenAShopListviewAdapter); 
	}
	
	
	//VIP邀请开通VIP
	private void memberInvites() {
		//传递参数
		StringRequest stringRequestMemberInvites = new StringRequest( Request.Method.POST, Constant.URL_MEMBERINVITES,
				new Response.Listener<String>() {
					
			//成功时运行
			@Override
			public void onResponse(String response) {
				
				String success;
				try {
					TipUtil.closeProgressDialog();
					JSONTokener jsonTokener = new JSONTokener(response);
					Log.e("VIP邀请开通VIP", response);
					JSONObject res = (JSONObject) jsonTokener.nextValue();
					// getString throws when message is missing, so a response without it takes the
					// service-error path even when success is true.
					res.getString("message");
					success = res.getString("success");
					// Any success value other than "true" falls through with no toast and leaves
					// the page unchanged.
					if (success.equals("true")) {
						JSONObject resultValue = res.getJSONObject("resultValue");
						picUrl = resultValue.getString("picUrl");
						isShopkeeper = resultValue.getString("isShopkeeper");
						
						shopName = resultValue.getString("shopName");
						// Only the exact string "0" shows the invite panel. For example,
						// isShopkeeper "1" with shopName "X" hides that panel and shows a notice
						// built around X.
						if (isShopkeeper.equals("0")) {
							llisShopkeeper0.setVisibility(View.VISIBLE);
							llisShopkeeper1.setVisibility(View.GONE);
						} else {
							tvisShopkeeper1.setText("您当前已经是"+ shopName +"店长，如若申请其他品牌或接受替他好友邀请，请先进入店长中心——我，进行解绑，解绑后您的所有当前品牌店长权益将取消，请慎重选择！！！");
							llisShopkeeper0.setVisibility(View.GONE);
							llisShopkeeper1.setVisibility(View.VISIBLE);
						}
						
						// Each entry must carry all nine string keys read below. A missing key
						// throws mid-loop, entries appended before it stay in the list, and the
						// catch shows the service-error toast without a refresh.
						JSONArray invations  = resultValue.getJSONArray("list");
						for (int i = 0; i < invations.length(); i++) {
							JSONObject invited = (JSONObject) invations.get(i);
							String headImage = invited.getString("headImage");
							String mobile = invited.getString("mobile");
							String recommandName = invited.getString("recommandName");   //姓名
							String tenantId = invited.getString("tenantId");		//品牌id
							String tenantName = invited.getString("tenantName");		//品牌名称
							String logo = invited.getString("logo");				//品牌logo
							String invationImage = invited.getString("invationImage");	//获取邀请开店二维码
							String recommandId = invited.getString("recommandId");	//推荐人id
							String tenantShopkeeperId = invited.getString("tenantShopkeeperId");
							
							PersonFriend personFriend = new PersonFriend();
							personFriend.setFriendHeadimage(headImage);
							personFriend.setMobile(mobile);
							personFriend.setRecommandName(recommandName);
							personFriend.setTenantId(tenantId);
							personFriend.setTenantName(tenantName);
							personFriend.setLogo(logo);
							personFriend.setInvationImage(invationImage);
							personFriend.setRecommandId(recommandId);
							personFriend.setTenantShopkeeperId(tenantShopkeeperId);
							
							mInviteFriendsToOpenAShopDatalist.add(personFriend);
						}
						mInviteFriendsToOpenAShopListviewAdapter.notifyDataSetChanged();
						//拿到当前的lruImageCache
						LruImageCache lruImageCache = LruImageCache.instance();
						// The ImageLoader pairs this activity's queue with the cache returned by
						// LruImageCache.instance(); setImageUrl then fetches picUrl and replaces
						// the default banner.
						ImageLoader mImageLoader = new ImageLoader(mQueue, lruImageCache);
						ivOpenShopImage.setImageUrl(picUrl, mImageLoader);	//显示图片
						
					}
				}catch (Exception e) {
					// Parse errors, missing keys and wrong casts end here with the service-error
					// string.
					TipUtil.closeProgressDialog();
					TipUtil.showToast(OpenVipActivity.this.getResources().getString(R.string.error_service), OpenVipActivity.this, Toast.LENGTH_LONG);
				}
			}
		//失败时运行
		}, new Response.ErrorListener() {
			// Volley reports transport failures and non-2xx statuses here, and they are shown as
			// the network-error string.
			@Override
			public void onErrorResponse(VolleyError error) {
				TipUtil.closeProgressDialog();
				TipUtil.showToast( OpenVipActivity.this.getResources().getString(R.string.error_network), OpenVipActivity.this, Toast.LENGTH_LONG);
				
			}
		}) {
			//请求时的参数设置区
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				
				// Only the token is posted; if none was stored, the empty string is sent.
				String token = MainActivity.mainSharedPreferences.getString("token","");
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", token);
				return map;
			}
		};
		
		// 加入队列
        mQueue.add(stringRequestMemberInvites);
		
	}


	private void loadData() {
		for (int i = 0; i < 5; i++) {
    		
			PersonFriend personFriend = new PersonFriend();
			personFriend.setRecommandName("姓名" + i);
			mInviteFriendsToOpenAShopDatalist.add(personFriend);
    	}
				
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancelAll(this) drops queued requests tagged with this activity, and stop() halts the
		// queue's dispatcher threads so no response is processed after destruction.
		mQueue.cancelAll(this);
		mQueue.stop();
	}
	
}
