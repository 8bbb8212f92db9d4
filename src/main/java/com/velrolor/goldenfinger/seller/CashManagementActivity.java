/*
 * Withdrawal management screen. Each onResume posts the stored token to Constant.URL_CASH_MANAGE
 * and saves bankFlag, bankaccountnumber and pwdFlag from "resultValue", then updates the account
 * number and password labels. The click handlers on the bank card, set-password and
 * retrieve-password rows read those three fields to pick the next screen and its extras, so what a
 * click does depends on the last response. A hotline row is shown or hidden, and given its number,
 * from the "customservice" preferences. The request queue is created in onCreate and stopped in
 * onDestroy.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

/**
 * 提现管理（绑定银行卡状态、设置密码状态）
 * 
 */
public class CashManagementActivity extends BaseActivity {

	private TextView mPageTitle;
	private ImageButton btnsys;
	private LinearLayout leftLinLayout;

	private LinearLayout llMyBankCard, llSetCashPassword, llRetrievePassword;
	private TextView tvBankFlag, tvBankaccountnumber, tvPwdFlag;
	private RequestQueue mQueue;
	
	/**
	 * These start as "" and are filled only by a successful response. A click before that matches
	 * no branch: the bank row does nothing and the password rows only log.
	 */
	private String bankFlag = "";
	private String bankaccountnumber = "";
	private String pwdFlag = "";
	
	// 拨打热线
	private LinearLayout llCall;
	/**
	 * Read once in onCreate. sta "0" hides the hotline row; any other value, including a missing
	 * one (""), shows it.
	 */
	private String sta = "";
	private String phoneNumber = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_activity_cash_management);

		mQueue = Volley.newRequestQueue(this);

		mPageTitle = (TextView) findViewById(R.id.img_title);
		btnsys = (ImageButton) findViewById(R.id.btn_sys);
		leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
		llMyBankCard = (LinearLayout) findViewById(R.id.ll_activity_cash_management_my_bank_card);
		llSetCashPassword = (LinearLayout) findViewById(R.id.ll_seller_activity_cash_management_set_cash_password);
		llRetrievePassword = (LinearLayout) findViewById(R.id.ll_seller_activity_cash_management_retrieve_password);
		tvBankFlag = (TextView) findViewById(R.id.tv_seller_activity_cash_management_bank_flag);
		tvBankaccountnumber = (TextView) findViewById(R.id.tv_seller_activity_cash_management_bankaccountnumber);
		tvPwdFlag = (TextView) findViewById(R.id.tv_seller_activity_cash_management_pwd_flag);

		mPageTitle.setText("提现管理");
		btnsys.setImageResource(R.mipmap.arrow);
		leftLinLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		SharedPreferences preferences = getSharedPreferences("customservice", MODE_PRIVATE);
		sta = preferences.getString("sta", "");
		phoneNumber = preferences.getString("tel", "");
		
		llCall = (LinearLayout) findViewById(R.id.llCall);
		if ("0".equals(sta)) {
			llCall.setVisibility(View.GONE);
		} else {
			llCall.setVisibility(View.VISIBLE);
		}
		
        // 打电话热线
        llCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// With no stored number, the click does nothing.
				if (phoneNumber != null && !phoneNumber.isEmpty()) {
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call itself.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + phoneNumber);
					intent.setData(data);
					startActivity(intent);
				}
			}
		});
		
		llMyBankCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击绑定支付
				if (bankFlag.equals("0")) {
					// bankFlag "0" opens BoundZhiFuBaoActivity with "zhifubao" = "1", which gives
					// that screen its bind title. bankFlag "1" opens MyBankCardActivity, and any
					// other value does nothing.
					Intent intent = new Intent();
					intent.setClass(CashManagementActivity.this,
							BoundZhiFuBaoActivity.class);
					intent.putExtra("zhifubao", "1");
					startActivity(intent);
				}
				// 绑定银行卡
				else if (bankFlag.equals("1")) {
					Intent intent = new Intent();
					intent.setClass(CashManagementActivity.this,
							MyBankCardActivity.class);
					startActivity(intent);
				}

			}
		});
		llSetCashPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// pwdFlag "0" opens SetCashPasswordActivity with settingpasswordtype "1", and
				// pwdFlag "1" opens it with "2". The mapping is 0→1, 1→2.
				if (pwdFlag.equals("0")) {
					Intent intent = new Intent();
					intent.putExtra("settingpasswordtype", "1");
					intent.setClass(CashManagementActivity.this,
							SetCashPasswordActivity.class);
					startActivity(intent);
				} else if (pwdFlag.equals("1")) {
					Intent intent = new Intent();
					intent.putExtra("settingpasswordtype", "2");
					intent.setClass(CashManagementActivity.this,
							SetCashPasswordActivity.class);
					startActivity(intent);
				} else {
					Log.e("pwdFlag", "pwdFlag不是1也不是0");
				}

			}
		});
		//找回密码
		llRetrievePassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recovery needs a password: pwdFlag "0" only shows a toast, and "1" opens
				// SetCashProtectionActivity with settingpasswordtype "3".
				if (pwdFlag.equals("0")) {
					TipUtil.showToast("您还未设置密码", CashManagementActivity.this,Toast.LENGTH_LONG);
				} else if (pwdFlag.equals("1")) {
					Intent intent = new Intent();
					intent.putExtra("settingpasswordtype", "3");
					intent.setClass(CashManagementActivity.this,
							SetCashProtectionActivity.class);
					startActivity(intent);
				} else {
					Log.e("pwdFlag", "pwdFlag不是1也不是0");
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here, not in onCreate, refreshes the flags each time the screen comes back to
		// the front. One case is the return from BoundZhiFuBaoActivity through
		// FLAG_ACTIVITY_CLEAR_TOP.
		cashManage();
	}

	//提现管理（绑定银行卡状态、支付宝）

	private void cashManage() {
		// 开启ProgressDialog
		TipUtil.openProgressDialog("指帮VIP", "请稍后……",
				CashManagementActivity.this);


		StringRequest stringRequestCashManage=new StringRequest(
				Request.Method.POST,
				Constant.URL_CASH_MANAGE,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONTokener jsonTokener = new JSONTokener(response);
							Log.e("提现管理银行卡状态、密码状态", response);
							// A body that is not a JSON object makes this cast throw. The catch
							// then closes the dialog and shows the service error text.
							JSONObject res = (JSONObject) jsonTokener
									.nextValue();
							// 解析服务器返回的信息
							String success = res.getString("success");
							String message = res.getString("message");

							if (success.equals("true")) {
								JSONObject resultValue = res
										.getJSONObject("resultValue");
								// The three values are read in order, so a missing key throws
								// partway through. For example, if "pwdFlag" is absent, bankFlag
								// and bankaccountnumber are already updated while pwdFlag keeps
								// its old value.
								bankFlag = resultValue.getString("bankFlag");
								bankaccountnumber = resultValue
										.getString("bankaccountnumber");

								pwdFlag = resultValue.getString("pwdFlag");

								if (bankaccountnumber.equals("")) {
									tvBankaccountnumber.setText("");
								} else {
									tvBankaccountnumber
											.setText("" + bankaccountnumber);
								}
								// Only "0" shows the set-password label; any other value shows the
								// change-password label.
								if (pwdFlag.equals("0")) {
									tvPwdFlag.setText("设置提现密码");
								} else {
									tvPwdFlag.setText("修改提现密码");
								}

							}
							// success等于false
							// 显示返回的错误信息
							else {
								TipUtil.showToast(message,
										CashManagementActivity.this, Toast.LENGTH_LONG);
							}
							//关闭ProgressDialog
							TipUtil.closeProgressDialog();
						} catch (Exception e) {
							//关闭ProgressDialog
							TipUtil.closeProgressDialog();
							TipUtil.showToast(getResources().getString(R.string.error_service), CashManagementActivity.this, Toast.LENGTH_LONG);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						TipUtil.closeProgressDialog();
						TipUtil.showToast(getResources().getString(R.string.error_network), CashManagementActivity.this, Toast.LENGTH_LONG);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				// The request sends only the token, which is "" if MainActivity's preferences hold
				// none.
				String token = MainActivity.mainSharedPreferences.getString("token", "");
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", token);
				return map;
			}
		};
		mQueue.add(stringRequestCashManage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.cancelAll(this);
		mQueue.stop();
	}

}
