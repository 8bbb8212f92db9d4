/*
 * Lets the seller enter a deposit user name and an account number and posts them, with the stored
 * token, to Constant.URL_BOUND_ZHIFUBAO. onCreate reads the "zhifubao" extra to choose the title
 * and wires the back row and the OK button. Each OK press calls boundZhiFuBao, which queues a
 * Volley POST on the activity's own queue. On success it returns to CashManagementActivity, and
 * onDestroy stops the queue.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class BoundZhiFuBaoActivity extends BaseActivity {

	private TextView mPageTitle;
	private ImageButton btnsys;
	private LinearLayout leftLinLayout;
	private RequestQueue mQueue;
	private Button btnOK;
	private EditText etdepositUser;
	private EditText etzhiFuBaoNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_activity_bound_zhi_fu_bao);
		
		String zhifubao = getIntent().getStringExtra("zhifubao");
		
		// The queue belongs to this activity and is stopped in onDestroy, so responses are only
		// expected while the screen is alive.
		mQueue = Volley.newRequestQueue(this);

		mPageTitle = (TextView) findViewById(R.id.img_title);
		btnsys = (ImageButton) findViewById(R.id.btn_sys);
		leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
		btnOK = (Button) findViewById(R.id.btn_seller_activity_bound_zhi_fu_bao_ok);
		etdepositUser = (EditText) findViewById(R.id.et_seller_seller_activity_bound_zhi_fu_bao_depositUser);
		etzhiFuBaoNo = (EditText) findViewById(R.id.et_seller_seller_activity_bound_zhi_fu_bao_zhiFuBaoNo);

		String name = etdepositUser.getText().toString().trim();
		String zhiFuBaoNo = etzhiFuBaoNo.getText().toString().trim();

		// "1" selects the bind title; any other value selects the change title.
		if (zhifubao.equals("1")) {
			mPageTitle.setText("绑定支付宝");
		} else {
			mPageTitle.setText("更改支付宝");
		}
		btnsys.setImageResource(R.mipmap.arrow);
		leftLinLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boundZhiFuBao();
			}
		});

	}

	//绑定支付宝

		private void boundZhiFuBao() {
			// 开启ProgressDialog
			TipUtil.openProgressDialog("指帮VIP",
					getResources().getString(R.string.please_waitting),
					BoundZhiFuBaoActivity.this);

			// A new request is built on every OK press, so two quick presses send two POSTs.
			StringRequest stringBoundBankCard = new StringRequest(
					Request.Method.POST,
					Constant.URL_BOUND_ZHIFUBAO,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								// The dialog is closed before parsing. The catch closes it again,
								// so it is closed on every path.
								TipUtil.closeProgressDialog();
								JSONTokener jsonTokener = new JSONTokener(response);
								Log.e("绑定支付宝", response);
								// If the body is not a JSON object, the cast throws. A missing
								// "success" or "message" key also throws. Both end in the generic
								// error toast from the catch.
								JSONObject res = (JSONObject) jsonTokener
										.nextValue();
								// 解析服务器返回的信息
								String success = res.getString("success");
								String message = res.getString("message");

								// getString turns a JSON boolean true into "true", so both a
								// boolean and a string value match here.
								if (success.equals("true")) {
									TipUtil.showToast(message,
											BoundZhiFuBaoActivity.this, Toast.LENGTH_LONG);
									Intent intent = new Intent();
									intent.setClass(
											BoundZhiFuBaoActivity.this,
											CashManagementActivity.class);
									// If CashManagementActivity is already on the back stack,
									// CLEAR_TOP removes every activity above it, including this
									// one. Its onResume then fetches the updated binding state.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);

								} else {
									TipUtil.showToast(message,
											BoundZhiFuBaoActivity.this, Toast.LENGTH_LONG);
								}
							} catch (Exception e) {
								//关闭ProgressDialog
								TipUtil.closeProgressDialog();
								TipUtil.showToast(
										"连接服务时发生错误，请重试！！",
										BoundZhiFuBaoActivity.this, Toast.LENGTH_LONG);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							TipUtil.closeProgressDialog();
							TipUtil.showToast("网络连接失败，请稍后重试！",
									BoundZhiFuBaoActivity.this, Toast.LENGTH_LONG);
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {

					// Volley calls getParams when it builds the body, so the field text is read at
					// send time. The token falls back to "" when none is stored.
					String token = MainActivity.mainSharedPreferences.getString("token", "");
					String depositUser = etdepositUser.getText().toString().trim();
					String zhiFuBaoNo = etzhiFuBaoNo.getText().toString().trim();
					Map<String, String> map = new HashMap<String, String>();
					map.put("token", token);
					map.put("depositUser", depositUser);
					map.put("zhiFuBaoNo", zhiFuBaoNo);
					return map;
				}
			};
			mQueue.add(stringBoundBankCard);
		}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.cancelAll(this);
		mQueue.stop();
	}

}
