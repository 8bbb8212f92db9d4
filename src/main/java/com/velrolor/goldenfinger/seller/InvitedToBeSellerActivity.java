/*
 * Lists the shop invitations the signed-in member has received and opens a tapped one as an
 * invitation card. It also lets the member decline VIP status or, by pressing back twice, log out
 * and leave. All list work goes through a Handler by message code: 2 resets the page to 1, clears
 * the list and refetches; 3 moves to the next page and refetches; 1 refreshes the adapter and ends
 * the pull animations. onResume and pull-to-refresh both send 2, so every return to the screen
 * reloads from scratch. The response appends to the shared list and then sends 1.
 */
package com.velrolor.goldenfinger.seller;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.velrolor.goldenfinger.seller.adapter.InvitedToBeSellerListviewAdapter;
import com.velrolor.goldenfinger.seller.model.PersonInvitation;
import com.velrolor.goldenfinger.util.CloseTopLoginActivity;
import com.velrolor.goldenfinger.util.TipUtil;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class InvitedToBeSellerActivity extends BaseActivity {

	private RequestQueue mQueue;
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there. onResume sends to it,
	 * which the lifecycle always orders after onCreate.
	 */
	private static Handler mHandler;
	private XListView mInvitedToBeSellerListView;
	private List<PersonInvitation> mInvitedToBeSellerListViewDatalist;
	private InvitedToBeSellerListviewAdapter mInvitedToBeSellerListviewAdapter;
	private Button btnContent;
	/**
	 * Page counter: code 2 sets it to 1 and code 3 adds one. The request below sends only the
	 * token.
	 */
	private int numPageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.seller_activity_invited_to_be_seller);

		mQueue = Volley.newRequestQueue(this);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent after a successful parse; ends both XListView animations once the rows are
				// shown.
				case 1:
					mInvitedToBeSellerListviewAdapter.notifyDataSetChanged();
					mInvitedToBeSellerListView.stopRefresh();
					mInvitedToBeSellerListView.stopLoadMore();
					break;
				// Clearing first matters: loadInvitedToBeSeller only appends, so without it every
				// resume would duplicate all invitations.
				case 2:
					numPageNo = 1;
					mInvitedToBeSellerListViewDatalist.clear();
					mInvitedToBeSellerListviewAdapter.notifyDataSetChanged();
					loadInvitedToBeSeller();
					break;
				case 3:
					numPageNo ++;
					loadInvitedToBeSeller();
					break;
				}
			}
		};

		mInvitedToBeSellerListView = (XListView) findViewById(R.id.lv_seller_activity_invited_to_be_seller_content);
		btnContent = (Button) findViewById(R.id.btn_seller_activity_invited_to_be_seller_content);
		btnContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The positive button stores loginType "0" and starts MainActivity with CLEAR_TOP,
				// which removes activities above an existing MainActivity in the task.
				final AlertDialog.Builder builder = new AlertDialog.Builder(InvitedToBeSellerActivity.this);
				builder.setTitle("提示");
				builder.setMessage("暂不成为VIP");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SharedPreferences.Editor loginEditor = MainActivity.mainSharedPreferences.edit();
						loginEditor.putString("loginType","0");
						loginEditor.commit();
						Intent intent = new Intent(InvitedToBeSellerActivity.this,MainActivity.class);
						intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
						InvitedToBeSellerActivity.this.startActivity(intent);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// Back or an outside tap cannot dismiss the dialog; the user must pick one of the
				// two buttons.
				builder.setCancelable(false);
				builder.create().show();
			}
		});
		// Only pull-down refresh is offered; load-more is off, so code 3 has no trigger in this
		// class.
		mInvitedToBeSellerListView.setPullRefreshEnable(true);
		mInvitedToBeSellerListView.setPullLoadEnable(false);
		mInvitedToBeSellerListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
			@Override
			public void onLoadMore() {}
		});
		mInvitedToBeSellerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// 减去XListView的头部
				int xListPosition = position-1;
				// The extras carry the tapped invitation's tenant, image, recommender and
				// shopkeeper ids to the card screen; index 0 in the list is row 1 here because of
				// the header.
				Intent intent = new Intent(InvitedToBeSellerActivity.this, InvitationCardActivity.class);
				intent.putExtra("tenantId", mInvitedToBeSellerListViewDatalist.get(xListPosition).getTenantId());
				intent.putExtra("invationImage", mInvitedToBeSellerListViewDatalist.get(xListPosition).getInvationImage());
				intent.putExtra("recommandId", mInvitedToBeSellerListViewDatalist.get(xListPosition).getRecommandId());
				intent.putExtra("tenantShopkeeperId", mInvitedToBeSellerListViewDatalist.get(xListPosition).getTenantShopkeeperId());
				Log.e("获取邀请函界面",mInvitedToBeSellerListViewDatalist.get(xListPosition).getTenantId());
				startActivity(intent);
			}
		});
		// Created after the listeners are set, but those only read the list on events, which come
		// after onCreate returns.
		mInvitedToBeSellerListViewDatalist = new ArrayList<PersonInvitation>();
		mInvitedToBeSellerListviewAdapter = new InvitedToBeSellerListviewAdapter(this,mInvitedToBeSellerListViewDatalist,mQueue);
		mInvitedToBeSellerListView.setFocusable(false);
		mInvitedToBeSellerListView.setAdapter(mInvitedToBeSellerListviewAdapter);
	}

	/**
	 * Appends five placeholder invitations with tenant ids "yaoqing0" to "yaoqing4" and no other
	 * fields.
	 */
	private void loadData() {
		for (int i = 0; i < 5; i++) {
			PersonInvitation personInvitation = new PersonInvitation();
			personInvitation.setTenantId("yaoqing" + i);
			mInvitedToBeSellerListViewDatalist.add(personInvitation);
		}
	}

	@Override
	protected void onResume() {
		// Runs on the first showing and on every return, for example after closing the invitation
		// card, so the list is always refetched.
		super.onResume();
		Message msg = new Message();
		msg.what = 2;
		mHandler.sendMessage(msg);
	}

	/**
	 * Posts the token and, on success, appends one PersonInvitation per array element, then asks
	 * the handler to refresh the view.
	 */
	private void loadInvitedToBeSeller() {
		StringRequest stringRequestPhoneCheck = new StringRequest(Request.Method.POST,Constant.URL_GET_INVITATINS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	try {
                    		//关闭加载框
							TipUtil.closeProgressDialog();
							// Ends the pull spinner for every response, including a "success" of
							// "false" or one that fails to parse.
							mInvitedToBeSellerListView.stopRefresh();
							JSONTokener jsonTokener = new JSONTokener(response);
                    		Log.e("获取邀请函", response);
							JSONObject res = (JSONObject) jsonTokener.nextValue();
							String success = res.getString("success");
							String message = res.getString("message");
							if (success.equals("true")) {
								// Here resultValue is an array, not an object. Each element needs
								// all seven keys, and the "logo" key is stored as the tenant logo.
								JSONArray resultValue = res.getJSONArray("resultValue");
								for(int i = 0; i < resultValue.length(); i++){
									JSONObject invited = (JSONObject) resultValue.get(i);
				    				String tenantId = invited.getString("tenantId");
				    				String tenantName = invited.getString("tenantName");
				    				String invationImage = invited.getString("invationImage");
				    				String recommandId = invited.getString("recommandId");
				    				String tenantLogo = invited.getString("logo");
				    				String tenantShopkeeperId = invited.getString("tenantShopkeeperId");
				    				String recommandName = invited.getString("recommandName");
				    				
				    				PersonInvitation personInvitation = new PersonInvitation();
				    				personInvitation.setTenantId(tenantId);
				    				personInvitation.setTenantName(tenantName);
				    				personInvitation.setInvationImage(invationImage);
				    				personInvitation.setRecommandId(recommandId);
				    				personInvitation.setTenantLogo(tenantLogo);
				    				personInvitation.setTenantShopkeeperId(tenantShopkeeperId);
				    				personInvitation.setRecommandName(recommandName);
				    				mInvitedToBeSellerListViewDatalist.add(personInvitation);
								}
								// The listener already runs on the main thread; sending code 1
								// defers the adapter refresh and the stopping of the animations to
								// a later pass of the loop.
								Message msg = new Message();
								msg.what = 1;
								mHandler.sendMessage(msg);
							} else {
								// The list stays as case 2 cleared it, so a refusal leaves the
								// screen empty.
								TipUtil.showToast(message,InvitedToBeSellerActivity.this,Toast.LENGTH_LONG);
							}
						} catch (Exception e) {
							TipUtil.closeProgressDialog();
							TipUtil.showToast(getResources().getString(R.string.error_service),InvitedToBeSellerActivity.this,Toast.LENGTH_LONG);
						}
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	TipUtil.closeProgressDialog();
                    	// The spinner is stopped here too, or it would keep turning after a
                    	// network failure.
                    	mInvitedToBeSellerListView.stopRefresh();
						TipUtil.showToast(getResources().getString(R.string.error_network),InvitedToBeSellerActivity.this,Toast.LENGTH_LONG);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
            	// An empty string is sent when no token is stored.
            	String token = MainActivity.mainSharedPreferences.getString("token","");
            	Map<String, String> map = new HashMap<String, String>();    
    			map.put("token", token);  
                return map;
            }
        };
        mQueue.add(stringRequestPhoneCheck);
	}

	/** 再按一次退出 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press records the time and warns. A second press within 2000 ms logs out:
		// presses at 10,000 and 11,500 ms differ by 1,500 and exit, while 10,000 and 12,500 differ
		// by 2,500 and only warn again. Since exitTime starts at 0, the very first press always
		// warns.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {		
				//  断开聊天服务器
				RongIM.getInstance().disconnect();
				//清除登录信息
				SharedPreferences.Editor exitEditor = MainActivity.mainSharedPreferences.edit();
		    	// Editor.clear is applied before any put at commit, whatever the call order. So
		    	// every key, including the token, is removed, and loginType ends as "8".
		    	exitEditor.putString("loginType","8");
		    	exitEditor.clear();
		    	exitEditor.commit();
				Intent intent = new Intent();
		    	intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	intent.setClass(this, MainActivity.class);
		    	startActivity(intent);
				CloseTopLoginActivity.getInstance().exit();
				finish();
				System.exit(0);
			}
			// Consuming both presses keeps the default back handling from finishing the activity
			// after the first one.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged with this activity and stops the queue's threads.
		mQueue.cancelAll(this);
		mQueue.stop();
	}
}
