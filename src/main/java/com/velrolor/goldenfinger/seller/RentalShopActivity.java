/*
 * Shows the VIP fee screen, where a seller picks a payment term and pays through the Alipay SDK.
 * On creation it fetches the days until the next payment and the current period and fills two text
 * views. A row of six buttons sets selectedBtnIndex, which picks the month count sent as "amount"
 * when the pay button posts to the server. A successful reply yields an order string for alipay().
 * That method runs PayTask on a worker thread and hands the result to mHandler. The handler maps
 * the status code to a dialog whose button may close the screen.
 */
package com.velrolor.goldenfinger.seller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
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
import com.velrolor.goldenfinger.util.PayResult;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class RentalShopActivity extends BaseActivity {

	private TextView mPageTitle;
	// 系统默认显示图片
	private ImageButton btnsys;
	private LinearLayout leftLinLayout;

	private LinearLayout llRentDetails; //租金明细
	private LinearLayout llPayRentDetails;  //交租记录
	private TextView tvNextDays;  //距下个交租日天数
	private TextView tvRentPeriod;  //租期

    private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	/**
	 * Index into monthsValue, kept in step with the highlighted button; 0 to 5 for btn1 to btn6.
	 */
	private int selectedBtnIndex =0; //选择的按钮索引
	/**
	 * Month counts sent as "amount"; choosing btn4 sets index 3 and sends "8".
	 */
	private String[] monthsValue ={"1","3","5","8","10","12"};

	private Button btnGoRent; //交租金按钮

	private RequestQueue mQueue; // 请求队列

	/**
	 * Message codes for mHandler: the Alipay pay result and a check result.
	 */
	private static final int SDK_PAY_FLAG = 1;//支付宝
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Created during construction on the main thread, so the payment result posted from the worker
	 * thread is handled where dialogs can be shown.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG:
				{
					// Parses the raw result string returned by PayTask.pay into its status fields.
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					payResult.getResult();

					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为9000则代表支付成功
					Log.e("GoldenFiner", "resultStatus:" + resultStatus);

					// The second argument to showDialog decides whether confirming closes the
					// screen. 9000 and 8000 pass 1 and close it; every other status passes 0 and
					// stays.
					String message = "";
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						message = "支付成功";
						showDialog(message,1);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						message = "正在处理中";
						showDialog(message,1);
					} else if (TextUtils.equals(resultStatus, "4000")) {
						message = "订单支付失败";
						showDialog(message,0);
					} else if (TextUtils.equals(resultStatus, "6001")) {
						message = "用户中途取消";
						showDialog(message,0);
					} else {
						message="网络连接出错";
						showDialog(message,0);
					}



				}
					break;
				case SDK_CHECK_FLAG:
				{
					// Shows the check result carried in msg.obj as a short toast.
					Toast.makeText(RentalShopActivity.this, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
				}
					break;

				default:
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_activity_rental_shop);
		initView();
		// Must follow initView, because the response writes into tvNextDays and tvRentPeriod,
		// which initView binds.
		getNextRentDays();// 获取租金的数据
	}

	private void initView() {
		mQueue=Volley.newRequestQueue(this);
		mPageTitle = (TextView)findViewById(R.id.img_title);
		btnsys=(ImageButton)findViewById(R.id.btn_sys);
		leftLinLayout=(LinearLayout)findViewById(R.id.leftLinLayout);

		llRentDetails=(LinearLayout)findViewById(R.id.ll_rentDetails);
		llPayRentDetails=(LinearLayout)findViewById(R.id.ll_payRentDetails);
		tvNextDays=(TextView)findViewById(R.id.tv_seller_activity_rental_shop_nextDays);
		tvRentPeriod=(TextView)findViewById(R.id.tv_seller_activity_rental_shop_rentPeriod);

		mPageTitle.setText("VIP会员费");
		btnsys.setImageResource(R.mipmap.arrow);
		leftLinLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 跳转会员租金
		llRentDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(RentalShopActivity.this,RentDetailsActivity.class);
				startActivity(intent);
			}
		});

		// 跳转租金记录
		llPayRentDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(RentalShopActivity.this,PayRentDetailsActivity.class);
				startActivity(intent);
			}
		});


		btn1=(Button)findViewById(R.id.btn_seller_activity_rental_shop_1);
		btn2=(Button)findViewById(R.id.btn_seller_activity_rental_shop_2);
		btn3=(Button)findViewById(R.id.btn_seller_activity_rental_shop_3);
		btn4=(Button)findViewById(R.id.btn_seller_activity_rental_shop_4);
		btn5=(Button)findViewById(R.id.btn_seller_activity_rental_shop_5);
		btn6=(Button)findViewById(R.id.btn_seller_activity_rental_shop_6);

		// 默认选择第一个按钮
		selectedBtnIndex =0;
		btn1.setTextColor(getResources().getColor(R.color.titlered));
		// 选择租金时长
		View.OnClickListener clickListener= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Greys all six buttons first and then reds only the clicked one, so exactly one
				// button looks selected.
				clearBtnStyle();
				if (v == btn1){
					selectedBtnIndex =0;
					btn1.setTextColor(getResources().getColor(R.color.titlered));
				}else if (v ==btn2){
					selectedBtnIndex =1;
					btn2.setTextColor(getResources().getColor(R.color.titlered));
				}else if (v ==btn3){
					selectedBtnIndex =2;
					btn3.setTextColor(getResources().getColor(R.color.titlered));
				}else if (v ==btn4){
					selectedBtnIndex =3;
					btn4.setTextColor(getResources().getColor(R.color.titlered));
				}else if (v ==btn5){
					selectedBtnIndex =4;
					btn5.setTextColor(getResources().getColor(R.color.titlered));
				}else if (v ==btn6){
					selectedBtnIndex =5;
					btn6.setTextColor(getResources().getColor(R.color.titlered));
				}
			}
		};
		btn1.setOnClickListener(clickListener);
		btn2.setOnClickListener(clickListener);
		btn3.setOnClickListener(clickListener);
		btn4.setOnClickListener(clickListener);
		btn5.setOnClickListener(clickListener);
		btn6.setOnClickListener(clickListener);

		btnGoRent=(Button)findViewById(R.id.btn_seller_activity_rental_shop_go_rent);
		btnGoRent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays open until one of the callbacks below closes it, or until the Alipay
				// result dialog follows a successful order request.
				TipUtil.openProgressDialog("指帮VIP", getResources().getString(R.string.please_waitting),RentalShopActivity.this);
				StringRequest stringRequestGetNextRentDays = new StringRequest(Request.Method.POST,
						Constant.URL_PAY_RENT, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							TipUtil.closeProgressDialog();
							JSONTokener jsonTokener = new JSONTokener(response);
							Log.e("交款店租", response);
							JSONObject res = (JSONObject) jsonTokener.nextValue();
							String success = res.getString("success");
							String message = res.getString("message");
							// On success the server's resultStr is the order string passed
							// straight to Alipay.
							if (success.equals("true")) {
								JSONObject resultValue = res.getJSONObject("resultValue");
								String resultStr = resultValue.getString("resultStr");
								// 弹出支付宝支付界面
								alipay(resultStr);
							} else {
								// The literal 1 passed as duration equals Toast.LENGTH_LONG.
								TipUtil.showToast(message, RentalShopActivity.this, 1);
							}

						} catch (Exception e) {
							TipUtil.closeProgressDialog();
							TipUtil.showToast(getResources().getString(R.string.error_service), RentalShopActivity.this, 1);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						TipUtil.closeProgressDialog();
						TipUtil.showToast(getResources().getString(R.string.error_network), RentalShopActivity.this, 1);
					}
				}) {

					@Override
					protected Map<String, String> getParams() throws AuthFailureError {

						// Read when Volley builds the body, so the amount reflects the button
						// selected at the moment of sending.
						String token = MainActivity.mainSharedPreferences.getString("token", "");
						Map<String, String> map = new HashMap<>();
						map.put("token", token);
						map.put("amount", monthsValue[selectedBtnIndex]); // 月份
						return map;
					}
				};

				mQueue.add(stringRequestGetNextRentDays);
			}
		});
	}

	// 清空按钮的样式
	private void clearBtnStyle() {
		btn1.setTextColor(getResources().getColor(R.color.textGrey));
		btn2.setTextColor(getResources().getColor(R.color.textGrey));
		btn3.setTextColor(getResources().getColor(R.color.textGrey));
		btn4.setTextColor(getResources().getColor(R.color.textGrey));
		btn5.setTextColor(getResources().getColor(R.color.textGrey));
		btn6.setTextColor(getResources().getColor(R.color.textGrey));
	}

	/**
	 * 获取下个交租日
	 */
	private void getNextRentDays() {
		TipUtil.openProgressDialog("指帮VIP", getResources().getString(R.string.please_waitting),RentalShopActivity.this);
		StringRequest stringRequestGetNextRentDays = new StringRequest(Request.Method.POST,
				Constant.URL_GET_NEXT_RENT_DAYS, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					TipUtil.closeProgressDialog();
					JSONTokener jsonTokener = new JSONTokener(response);
					Log.e("下个交租日", response);
					JSONObject res = (JSONObject) jsonTokener.nextValue();
					String success = res.getString("success");
					String message = res.getString("message");
					if (success.equals("true")) {
						JSONObject resultValue = res.getJSONObject("resultValue");
						String nextDays= resultValue.getString("nextDays");
						String rentPeriod=resultValue.getString("rentPeriod");

						// Appends the day unit to the raw count, so "15" shows as "15天".
						tvNextDays.setText(nextDays+"天");
						tvRentPeriod.setText(rentPeriod);

					} else {
						TipUtil.showToast(message, RentalShopActivity.this, 1);
					}

				} catch (Exception e) {
					TipUtil.closeProgressDialog();
					TipUtil.showToast(getResources().getString(R.string.error_service), RentalShopActivity.this, 1);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				TipUtil.closeProgressDialog();
				TipUtil.showToast(getResources().getString(R.string.error_network), RentalShopActivity.this, 1);
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				String token = MainActivity.mainSharedPreferences.getString("token", "");
				Map<String, String> map = new HashMap<>();
				map.put("token", token);
				return map;
			}
		};

		mQueue.add(stringRequestGetNextRentDays);
	}

	/**
	 *
	 * 支付宝支付业务
	 */
	private void alipay(final String orderInfo) {
		// PayTask.pay blocks while the Alipay flow runs, so it is kept off the main thread.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(RentalShopActivity.this);
				String result = alipay.pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Hands the result string to the main thread for parsing and the dialog.
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 支付提示框
	 */
	private void showDialog(String message, final int i) {
		// Made non-cancelable so the user must press the button. With i == 1 that press also
		// finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (i==1){
					finish();
				}
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged with this activity, then stops the queue's threads.
		mQueue.cancelAll(this);
		mQueue.stop();
	}
}
