/*
 * Lists a tenant's customer-service contacts and opens a RongIM private chat with the one the user
 * taps. onCreate reads the tenantId extra, creates a Volley queue and a Handler, and sends a form
 * POST. The JSON reply is parsed into ServiceList entries, which are appended to the list shared
 * with the XListView adapter. List changes go through mHandler: message 1 redraws the list and
 * ends the pull indicators, message 2 clears the list and fetches again, and message 3 advances
 * the page counter and fetches. onDestroy cancels requests and stops the queue.
 */
package com.velrolor.goldenfinger;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.velrolor.goldenfinger.buyers.xlistview.XListView;
import com.velrolor.goldenfinger.seller.adapter.CustomerServiceListListviewAdapter;
import com.velrolor.goldenfinger.seller.model.ServiceList;
import com.velrolor.goldenfinger.util.TipUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class CustomerServiceListActivity extends Activity{
	private LinearLayout leftLinLayout;
	private TextView mPageTitle; //标题
	private ImageButton btnsys; //标题系统按钮
	private LinearLayout llNull;
	private XListView mCustomerServiceListListView;
	/**
	 * Created in onCreate. The list-view callbacks and the fetch reply post numbered messages to
	 * it, so list and counter changes happen in handleMessage.
	 */
	public static Handler mHandler;
	private RequestQueue mQueue;
	/**
	 * The adapter holds this same list object, so adds and clears here appear on screen once
	 * notifyDataSetChanged runs.
	 */
	private List<ServiceList> mCustomerServiceListDatalist;
	private CustomerServiceListListviewAdapter mCustomerServiceListListviewAdapter;
	/**
	 * Set back to 1 by message 2 and incremented by message 3.
	 */
	private int numPageNo = 1; //页码
	private String tenantId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_service_list);
		mQueue = Volley.newRequestQueue(this);
		tenantId = getIntent().getStringExtra("tenantId");
	    mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					// Sent after a successful fetch has appended its entries; it redraws the list
					// and closes both the header and footer indicators.
					case 1:
						mCustomerServiceListListviewAdapter.notifyDataSetChanged();
						mCustomerServiceListListView.stopRefresh();
						mCustomerServiceListListView.stopLoadMore();
						break;
					case 2:
						// On refresh the page resets to 1 and every row is dropped and redrawn
						// before fetching, so the new reply replaces the old rows instead of
						// adding to them.
						numPageNo = 1;
						mCustomerServiceListDatalist.clear();
						mCustomerServiceListListviewAdapter.notifyDataSetChanged();
						getTenantService();
						break;
					case 3:
						numPageNo += 1;
						getTenantService();
						break;
					default 	:
						break;
				}
			}
		};
	
		mPageTitle = (TextView) findViewById(R.id.img_title);
		btnsys = (ImageButton) findViewById(R.id.btn_sys);
		llNull = (LinearLayout) findViewById(R.id.ll_null);
		leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
		mCustomerServiceListListView = (XListView) findViewById(R.id.lv_activity_customer_service_list_content);

		mCustomerServiceListDatalist = new ArrayList<ServiceList>();
		mPageTitle.setText("客服列表");
		btnsys.setImageResource(R.mipmap.arrow);
		leftLinLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomerServiceListActivity.this.finish();
			}
		});
		
		mCustomerServiceListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有下拉刷新头部，位置需减一
				int xposition = position - 1;
				String serviceName = mCustomerServiceListDatalist.get(xposition).getServiceName();
				// The chat opens only when a RongIM instance exists; otherwise the tap does
				// nothing.
				if (RongIM.getInstance() != null){
					RongIM.getInstance().startPrivateChat(CustomerServiceListActivity.this,
							mCustomerServiceListDatalist.get(xposition).getServiceId(),
							mCustomerServiceListDatalist.get(xposition).getServiceName());
				}
			}
			
		});
		
		// 允许刷新
		mCustomerServiceListListView.setPullRefreshEnable(true);
		// 不允许加载更多
		mCustomerServiceListListView.setPullLoadEnable(false);
		// 监听下拉和加载
		mCustomerServiceListListView
				.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						// Pull-down posts message 2 instead of fetching directly, which keeps all
						// list changes inside handleMessage.
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onLoadMore() {
						Message msg = new Message();
						// Load-more also posts message 2, so it reloads from page 1 the same way a
						// refresh does; footer loading is switched off above.
						msg.what = 2;
						mHandler.sendMessage(msg);
					}

				});
		// The fetch is queued before the adapter exists. Volley delivers the reply on the main
		// thread, so it is handled only after onCreate returns, and by then the adapter below is
		// attached for message 1 to notify.
		getTenantService();
		mCustomerServiceListListviewAdapter = new CustomerServiceListListviewAdapter(
				CustomerServiceListActivity.this,mCustomerServiceListDatalist, mQueue);
		mCustomerServiceListListView.setAdapter(mCustomerServiceListListviewAdapter);

		}
	@Override
	protected void onResume() {
		super.onResume();
		String rongyunToken = MainActivity.mainSharedPreferences.getString("rongyunToken", "");
	}
	private void getRongyunToken(){
		StringRequest stringRequestGetRongyunToken = new StringRequest(Request.Method.POST, Constant.URL_GET_RONGYUN_TOKEN, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try{
					TipUtil.closeProgressDialog();
					JSONTokener jsonTokener = new JSONTokener(response);
					JSONObject res = (JSONObject) jsonTokener.nextValue();
 					String success = res.getString("success");
 					String message = res.getString("message");
					if(success.equals("true")){
 						JSONArray resultValue = res.getJSONArray("resultValue");
 						for(int i=0;i<resultValue.length();i++){
 							JSONObject invited = (JSONObject) resultValue.get(i);
							String rongyunToken = invited.getString("rongyunToken");
							SharedPreferences.Editor editor = MainActivity.mainSharedPreferences.edit();
							editor.putString("rongyunToken", rongyunToken);
							editor.commit();
							doChat();
 						}
 					} else {
						TipUtil.showToast(message, CustomerServiceListActivity.this, Toast.LENGTH_LONG);
 					}
				}catch(Exception e){
					TipUtil.closeProgressDialog();
					TipUtil.showToast(getResources().getString(R.string.error_service), CustomerServiceListActivity.this, Toast.LENGTH_LONG);		
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				TipUtil.closeProgressDialog();
				TipUtil.showToast(getResources().getString(R.string.error_network), CustomerServiceListActivity.this, Toast.LENGTH_LONG);	
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				String token = MainActivity.mainSharedPreferences.getString("token", "");
				Map<String, String> map = new HashMap<>();
				map.put("token",token);
				return map;
			}
		};
		mQueue.add(stringRequestGetRongyunToken);
	}
	private void getTenantService(){
		// Posts token and tenantId as form fields. The reply must be a JSON object with string
		// fields success and message. A success of "true" appends every resultValue entry, "false"
		// shows the empty view, and any other value shows the server's message as a toast.
		StringRequest stringRequestGetTenantService = new StringRequest(Request.Method.POST, Constant.URL_GET_TENANT_SERVICE, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try{
					TipUtil.closeProgressDialog();
					JSONTokener jsonTokener = new JSONTokener(response);
 					Log.e("获得企业列表", response);
					JSONObject res = (JSONObject) jsonTokener.nextValue();
 					String success = res.getString("success");
 					String message = res.getString("message");
					// For example, {"success":"false","message":"..."} makes llNull visible and
					// leaves any rows already in the list untouched.
					if(success.equals("false")){
						llNull.setVisibility(View.VISIBLE);
						mCustomerServiceListListView.stopRefresh();
					}else if(success.equals("true")){
						// For example, a "true" reply with two resultValue objects hides the empty
						// view, adds two rows to the end of the list, and then posts message 1.
						llNull.setVisibility(View.GONE);
 						JSONArray resultValue = res.getJSONArray("resultValue");
 						for(int i=0;i<resultValue.length();i++){
 							JSONObject invited = (JSONObject) resultValue.get(i);
 							// Each entry needs serviceId, headImage, serviceName and serviceTel.
 							// getString throws if one is missing, which jumps to the catch block
 							// after any earlier entries have already been added.
 							String serviceId = invited.getString("serviceId");
 							String headImage = invited.getString("headImage");
 							String serviceName = invited.getString("serviceName");
							String serviceTel = invited.getString("serviceTel");
							ServiceList serviceList = new ServiceList();
							serviceList.setServiceId(serviceId);
							serviceList.setHeadImage(headImage);
							serviceList.setServiceName(serviceName);
							serviceList.setServiceTel(serviceTel);
							mCustomerServiceListDatalist.add(serviceList);
 						}
 						// The adapter refresh goes through message 1 so that it runs together with
 						// stopRefresh and stopLoadMore.
 						Message msg = new Message();
 						msg.what = 1;
 						mHandler.sendMessage(msg);
 					} else {
						mCustomerServiceListListView.stopRefresh();
 						TipUtil.showToast(message, CustomerServiceListActivity.this, Toast.LENGTH_LONG);
 					}
				}catch(Exception e){
					// A non-object reply fails the cast and a missing field fails getString; both
					// end here, closing the dialog, stopping the refresh animation and showing the
					// generic service error.
					TipUtil.closeProgressDialog();
					mCustomerServiceListListView.stopRefresh();
						TipUtil.showToast(getResources().getString(R.string.error_service), CustomerServiceListActivity.this, Toast.LENGTH_LONG);		
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or HTTP failures reported by Volley get the same cleanup but show the
				// network error string instead.
				TipUtil.closeProgressDialog();
				mCustomerServiceListListView.stopRefresh();
				TipUtil.showToast(getResources().getString(R.string.error_network), CustomerServiceListActivity.this, Toast.LENGTH_LONG);	
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Session token stored in MainActivity's shared preferences; it is an empty string
				// if none has been saved.
				String token = MainActivity.mainSharedPreferences.getString("token", "");
				Map<String, String> map = new HashMap<>();
				map.put("token",token);
				map.put("tenantId",tenantId);
				return map;
			}
		};
		mQueue.add(stringRequestGetTenantService);
	}
	private void doChat(){
		String rongyunToken = MainActivity.mainSharedPreferences.getString("rongyunToken", "");
		RongIM.connect(rongyunToken, new RongIMClient.ConnectCallback() {

			@Override
			public void onTokenIncorrect() {

			}

			@Override
			public void onSuccess(String s) {
				Toast.makeText(CustomerServiceListActivity.this, "用户：" + s + "上线了", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {

			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests and stops the queue that this activity created in onCreate, so
		// its dispatch threads do not outlive the activity.
		mQueue.cancelAll(this);
		mQueue.stop();
	}
}
