/*
 * Shows the shipment tracking of one order. onCreate fills the header labels from the launching
 * Intent's extras, then query posts orderId and the stored token to Constant.URL_QUERY through a
 * Volley queue that this activity owns. The response handler sets the tracking number and appends
 * one LogisticsDetails per tracking entry to the list the adapter renders. It then posts message 1
 * to mHandler, which refreshes the adapter. Every failure path ends in a toast, and onDestroy
 * stops the queue.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.velrolor.goldenfinger.buyers.adapter.LogisticsDetailsListviewAdapter;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.model.LogisticsDetails;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class LogisticsDetailsActivity extends BaseActivity {
	
	/**
	 * Created in onCreate and also handed to the list adapter, so both use one Volley queue;
	 * onDestroy stops it.
	 */
	private RequestQueue mQueue;
	/**
	 * Main-thread handler; its only handled message, what == 1, tells the adapter the list grew,
	 * and other codes are ignored.
	 */
	private Handler mHandler;
	
	//页面布局
	private TextView mPageTitle;
	private ImageButton btnsys;
	private LinearLayout leftLinLayout;
	private TextView tvDeliveryCorp;  //物流公司
	private TextView tvCreateDate;	//创建时间
	private TextView tvOrderNo;    //订单号
	private TextView tvNu;    //物流单号
	private TextView tvCodenumber;		//追踪号码
	private ListView mLogisticsDetailsListView;	//物流信息列表
	/**
	 * Owned here and passed by reference to the adapter, so entries appended in onResponse appear
	 * once notifyDataSetChanged runs.
	 */
	private List<LogisticsDetails> mLogisticsDetailsDatalist;	//物流信息列表数据
	private LogisticsDetailsListviewAdapter mLogisticsDetailsListviewAdapter;		//适配器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyers_activity_logistics_details);
		
		Intent intent = getIntent();  //接收参数
		String orderId = intent.getStringExtra("orderId");
		String deliveryCorp = intent.getStringExtra("deliveryCorp");
		String createDate = intent.getStringExtra("createDate");
		String orderNo = intent.getStringExtra("orderNo");

		mQueue = Volley.newRequestQueue(this);
		//获取页面控件
		mPageTitle = (TextView) findViewById(R.id.img_title);
		btnsys = (ImageButton) findViewById(R.id.btn_sys);
		leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
		mLogisticsDetailsListView = (ListView) findViewById(R.id.lv_buyers_activity_logistics_details_content);
		mLogisticsDetailsDatalist = new ArrayList<LogisticsDetails>();
		tvDeliveryCorp = (TextView) findViewById(R.id.tv_buyers_activity_logistics_details_deliveryCorp);
		tvCreateDate = (TextView) findViewById(R.id.tv_buyers_activity_logistics_details_createDate);
		tvOrderNo = (TextView) findViewById(R.id.tv_buyers_activity_logistics_details_orderNo);
		tvNu = (TextView) findViewById(R.id.tv_buyers_activity_logistics_details_nu);
		tvCodenumber = (TextView) findViewById(R.id.tv_buyers_activity_logistics_details_codenumber);
		
		// Created on the UI thread inside onCreate, so it binds to the main looper and
		// handleMessage runs where views may be touched.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1 :
						mLogisticsDetailsListviewAdapter.notifyDataSetChanged();
						break;
				}
			}
		};
		
		
		mPageTitle.setText("物流详情");
		btnsys.setImageResource(R.mipmap.arrow);		
		leftLinLayout.setOnClickListener(

				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}

				});
		// These labels show the Intent extras as received; the tracking-number label is filled
		// later from the response.
		tvDeliveryCorp.setText(deliveryCorp);
		tvCreateDate.setText(createDate);
		tvOrderNo.setText(orderNo);
		// query only enqueues the request, and Volley delivers the response on the main thread
		// after onCreate returns, so the adapter built on the next line exists when the handler
		// notifies it.
		query(orderId);			//查询物流信息
		mLogisticsDetailsListviewAdapter = new LogisticsDetailsListviewAdapter(this, mLogisticsDetailsDatalist, mQueue);
		//逻辑代码
		mLogisticsDetailsListView.setFocusable(false);
		mLogisticsDetailsListView.setAdapter(mLogisticsDetailsListviewAdapter);
	}
	
	private void loadData() {
		for (int i = 0; i < 12; i++) {
			LogisticsDetails logisticsDetails = new LogisticsDetails();
			logisticsDetails.setLogisticsDetailsContent("到厦门拉" + i);
			mLogisticsDetailsDatalist.add(logisticsDetails);
		}
		
	}
	
	
	/**
	 * orderId is final because the anonymous getParams reads it later, when Volley builds the POST
	 * body.
	 */
	private void query(final String orderId){
		
		Log.e("GoldenFiner", "" + orderId);
		
		//传递参数
		StringRequest stringRequestOrderCancel = new StringRequest( Request.Method.POST, Constant.URL_QUERY,
				new Response.Listener<String>() {
					
			//成功时运行
			@Override
			public void onResponse(String response) {
				
				String success;
				String message;
				try {
					TipUtil.closeProgressDialog();
					JSONTokener jsonTokener = new JSONTokener(response);
					Log.e("物流信息", response);
					JSONObject res = (JSONObject) jsonTokener.nextValue();
					// Android's JSONObject.getString coerces values, so success may arrive as JSON
					// true or as the string "true". A missing success or message key throws and
					// lands in the catch below.
					success = res.getString("success");
					message = res.getString("message");
					if (success.equals("true")) {
						JSONObject resultValue = res.getJSONObject("resultValue");
						String trackingNo = resultValue.getString("trackingNo");			
						// The tracking number is shown before shippingTrack is checked, so it
						// appears even when no tracking entries exist yet.
						tvCodenumber.setText(trackingNo);
						
						// optJSONObject returns null when shippingTrack is absent or not an
						// object; that is treated as "no tracking yet", not as an error.
						JSONObject shippingTrack = resultValue.optJSONObject("shippingTrack");
						
						if (shippingTrack == null) {
							TipUtil.showToast("暂时查询不到物流信息", LogisticsDetailsActivity.this, Toast.LENGTH_LONG);
						} else {
						
							String status = shippingTrack.getString("status");
							
							// Status "1" means a data array follows. For example, data
							// [{time:"t1",location:"L",context:"c"},{...}] yields two rows, each
							// with those three fields. Any other status shows shippingTrack's own
							// message instead.
							if (status.equals("1")) {
								
								JSONArray data = shippingTrack.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject logistics =  (JSONObject) data.get(i);
									
									String time = logistics.getString("time");
									String location = logistics.getString("location");
									String context = logistics.getString("context");
									LogisticsDetails logisticsDetails = new LogisticsDetails();
									logisticsDetails.setLogisticsDetailsTime(time);
									logisticsDetails.setLogisticsDetailsLocation(location);
									logisticsDetails.setLogisticsDetailsContent(context);
									mLogisticsDetailsDatalist.add(logisticsDetails);
								}
								// The refresh goes through mHandler instead of a direct
								// notifyDataSetChanged call, so it runs on a later pass of the
								// main looper.
								Message msg = new Message();
								msg.what = 1;
								mHandler.sendMessage(msg);
								TipUtil.showToast(message, LogisticsDetailsActivity.this, Toast.LENGTH_LONG);
							} else {
								String logisticsMessage = shippingTrack.getString("message");
								TipUtil.showToast(logisticsMessage, LogisticsDetailsActivity.this, Toast.LENGTH_LONG);
							}
						}
							
						
					} else {
						TipUtil.showToast(message, LogisticsDetailsActivity.this, Toast.LENGTH_LONG);
					}
				}catch (Exception e) {
					// JSON parse errors, missing keys and wrong casts all end here and show the
					// service-error string.
					Log.e("error", e.getMessage());
					TipUtil.closeProgressDialog();
					TipUtil.showToast(LogisticsDetailsActivity.this.getResources().getString(R.string.error_service), LogisticsDetailsActivity.this, Toast.LENGTH_LONG);
				}
			}
		//失败时运行
		}, new Response.ErrorListener() {
			// Volley calls this for transport failures and non-2xx HTTP statuses, and it shows the
			// network-error string.
			@Override
			public void onErrorResponse(VolleyError error) {
				TipUtil.closeProgressDialog();
				TipUtil.showToast( LogisticsDetailsActivity.this.getResources().getString(R.string.error_network), LogisticsDetailsActivity.this, Toast.LENGTH_LONG);
				
			}
		}) {
			//请求时的参数设置区
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				
				// Read when Volley builds the body; if no token was stored, the empty string is
				// sent.
				String token = MainActivity.mainSharedPreferences.getString("token","");
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", token);
				map.put("orderId", orderId);
				return map;
			}
		};
		
		// 加入队列
        mQueue.add(stringRequestOrderCancel);
		
	}
	
		

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers, so queued requests are not sent after the
		// screen closes.
		mQueue.stop();
	}
}
