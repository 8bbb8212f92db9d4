/*
 * Runs the buyer settings screen: it clears the cache directory, shows its size, checks the app
 * version against the server and signs the user out. onCreate binds the views and click handlers,
 * then sends a version request whose reply sets the version label. getVersion sends the same
 * request when the version row is tapped and compares the server number with the installed one to
 * choose an update dialog. onResume and the clear-cache dialog both call getCache so the size
 * label follows the folder. Both version requests are tagged with the activity, so onDestroy can
 * cancel them before it stops the queue.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.velrolor.goldenfinger.buyers.Fragment.FeedbackFragment;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.util.CloseTopLoginActivity;
import com.velrolor.goldenfinger.util.Constant;
import com.velrolor.goldenfinger.util.FileUtil;
import com.velrolor.goldenfinger.util.TipUtil;
import com.velrolor.goldenfinger.util.VersionUtils;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class BuyersSetActivity extends BaseActivity{

	private ImageButton btnsys; 
    private LinearLayout llytFeedback,llytNoviceHelp;
	private LinearLayout leftLinLayout;
	private TextView mPageTitle;
	private LinearLayout llSolutionToTheSellerAccount;
	private LinearLayout llDeleteCache;
	private TextView tvDeleteCache;
	private LinearLayout llVersion;
	private TextView tvVersionCode;
	/**
	 * versionCode is the installed version code read in getVersionShow; intversionNo is the
	 * server's versionNo parsed there, and it stays 0 when the server value is not an integer.
	 */
	int versionCode;
	int intversionNo=0;
	/**
	 * Created once in onCreate and stopped in onDestroy, so requests can only be queued while the
	 * activity exists.
	 */
	private RequestQueue mQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_activity_settings);

		mQueue = Volley.newRequestQueue(this);
		mPageTitle = (TextView) findViewById(R.id.img_title);
		btnsys = (ImageButton) findViewById(R.id.btn_sys);
		leftLinLayout = (LinearLayout)findViewById(R.id.leftLinLayout);
		llSolutionToTheSellerAccount = (LinearLayout) this.findViewById(R.id.ll_seller_activity_settings_solution_to_the_seller_account);
		llytNoviceHelp = (LinearLayout)findViewById(R.id.llytNoviceHelp);
		llytFeedback = (LinearLayout)findViewById(R.id.llytFeedback);
		llDeleteCache=(LinearLayout)findViewById(R.id.ll_seller_activity_settings_delete_cache);
		tvDeleteCache=(TextView)findViewById(R.id.tv_seller_activity_settings_delete_cache);
		llVersion=(LinearLayout)findViewById(R.id.ll_seller_activity_settings_version);
		tvVersionCode=(TextView)findViewById(R.id.tv_seller_activity_settings_version_name);
		mPageTitle.setText("设置");
		btnsys.setImageResource(R.mipmap.arrow);
		// This screen keeps the seller-account row hidden in every case.
		llSolutionToTheSellerAccount.setVisibility(View.GONE);
		leftLinLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llytNoviceHelp.setOnClickListener(new View.OnClickListener() {
			//新手帮助
			@Override
			public void onClick(View v) {
				// act is provided by BaseActivity; showActivity opens the help screen on top of
				// this one.
				showActivity(act, NoviceHelpActivity.class);
			}
		});
		llytFeedback.setOnClickListener(new View.OnClickListener() {
			// 意见反馈
			@Override
			public void onClick(View v) {
				showActivity(act, FeedbackFragment.class);

			}
		});
		llDeleteCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(BuyersSetActivity.this);
				builder.setMessage("是否清除缓存？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// Clearing runs before getCache, so the label shows the folder size left
						// after deletion.
						doCache();
						getCache();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
				// Not cancelable, so only the two buttons can close the dialog.
				builder.setCancelable(false);
				builder.create().show();

			}
		});
		// Unlike the startup request, a tap on this row may lead to an update prompt.
		llVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取系统版本
				getVersion();
			}
		});
		

		//获取系统版本号
		getVersionShow();

	}

	/**
	 * 获取版本
	 */
	private void getVersionShow() {
		// 请求服务器端的系统版本号
		StringRequest stringRequestVersion = new StringRequest(
				Request.Method.POST, Constant.URL_CLIENT_VERSION,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							TipUtil.closeProgressDialog();
							JSONTokener jsonTokener = new JSONTokener(response);
							Log.e("获取系统版本",response);
							JSONObject res = (JSONObject) jsonTokener
									.nextValue();
							// The message is read before success is checked, so a reply without a
							// message key falls into the catch block even when it succeeded.
							final String message = res.getString("message");
							// success is compared as text, so only the exact string "true" counts
							// as success.
							if (res.getString("success").equals("true")) {
								// The download URL and update flag are fetched and dropped here;
								// getString still throws if either key is absent, and the error
								// toast follows.
								JSONObject resultValue = res
										.getJSONObject("resultValue");
								// 版本号
								String versionNo = resultValue.getString("versionNo");
								//版本URL
								 resultValue.getString("versionDownloadUrl");
								//是否强制更新的标志
								 resultValue.getString("defaultUpdate");
								 versionCode=VersionUtils.getVersionCode(BuyersSetActivity.this);
								 String versionName=VersionUtils.getVersion(BuyersSetActivity.this);
								//版本号转换成整型
							 try {
						            // For example "12" gives 12; "1.2" throws, is logged, and
						            // leaves the field at its previous value.
						            intversionNo=Integer.parseInt(versionNo);
						     } catch (NumberFormatException e) {
						           e.printStackTrace();
						    }
					// The label shows the local versionName, not the server number, and is set
					// only when the installed version code is nonzero.
					if(versionCode!=0){
								tvVersionCode.setText("当前版本为："+versionName);
								 }
							} else {
								TipUtil.showToast(message,BuyersSetActivity.this,Toast.LENGTH_LONG);
							}
						} catch (Exception e) {
							// Any parse or key error ends here and shows the generic service
							// error.
							TipUtil.closeProgressDialog();
							TipUtil.showToast(getResources().getString(R.string.error_service),BuyersSetActivity.this,Toast.LENGTH_LONG);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						TipUtil.closeProgressDialog();
						TipUtil.showToast(getResources().getString(R.string.error_network),BuyersSetActivity.this,Toast.LENGTH_LONG);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The token comes from MainActivity's shared preferences, with an empty string
				// when no one is signed in.
				String token = MainActivity.mainSharedPreferences.getString("token", "");
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", token);
				//版本类型(0:买家版本)
				map.put("versionType", "0");
				return map;

			}
		};
		// The tag lets onDestroy cancel this request by the activity instance.
		stringRequestVersion.setTag(this);
		mQueue.add(stringRequestVersion);
	}

	/**
	 * Same request as getVersionShow, but the reply picks one of three outcomes by comparing the
	 * server version number with the installed version code.
	 */
	private void getVersion() {
		// 请求服务器端的系统版本号
		StringRequest stringRequestVersion = new StringRequest(
				Request.Method.POST, Constant.URL_CLIENT_VERSION,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							TipUtil.closeProgressDialog();
							JSONTokener jsonTokener = new JSONTokener(response);
							Log.e("获取系统版本",response);
							JSONObject res = (JSONObject) jsonTokener
									.nextValue();
							String message = res.getString("message");
							if (res.getString("success").equals("true")) {
								JSONObject resultValue = res
										.getJSONObject("resultValue");
								// 版本号
								String versionNo = resultValue.getString("versionNo");
								//版本URL
								final String versionDownloadUrl = resultValue.getString("versionDownloadUrl");
								//是否强制更新的标志
								String defaultUpdate = resultValue.getString("defaultUpdate");
								// versionLocalCode is the installed version code, which is
								// compared directly with the server's integer versionNo.
								int versionLocalCode=VersionUtils.getVersionCode(BuyersSetActivity.this);
								//版本号转换成整型
								int intversionNo=0;
							 try {
						            // This local shadows the field, so the field keeps the value
						            // stored by getVersionShow. A versionNo that is not an integer
						            // leaves 0 here, and 0 is below any positive local code.
						            intversionNo=Integer.parseInt(versionNo);
						     } catch (NumberFormatException e) {
						           e.printStackTrace();
						    }
							 //接口获取到的版本大于本地的版本就更新
					if(intversionNo>versionLocalCode){
						// The default is 1, so a defaultUpdate that is not an integer is treated
						// as a forced update.
						int intdefaultUpdate=1;
						try {
							intdefaultUpdate=Integer.parseInt(defaultUpdate);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						//如果是强制更新就不能取消
					if(intdefaultUpdate==1){
							// Forced update: server 12 against local 10 with defaultUpdate "1"
							// shows this dialog, whose only ways out are the download page or
							// quitting.
							AlertDialog.Builder builder = new AlertDialog.Builder(BuyersSetActivity.this);
							builder.setTitle("提示");
							builder.setMessage("亲~您的软件版本过低，请及时更新");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									// The VIEW intent hands the download URL to whatever app
									// handles it, usually a browser.
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");  
									Uri content_url = Uri.parse(versionDownloadUrl);     
									intent.setData(content_url);   
									startActivity(intent);
									dialog.dismiss();
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									//如果不更新直接退出应用退出登陆
								CloseTopLoginActivity.getInstance().exit();
								// Closes the activities tracked by CloseTopLoginActivity, finishes
								// this one, then ends the process, so the dismiss call below is
								// not reached.
								BuyersSetActivity.this.finish();
								System.exit(0);    
									dialog.dismiss();
								}
							});
							builder.setCancelable(false);
							builder.create().show();
							
						}else if(intdefaultUpdate==0){
							// Optional update: with defaultUpdate "0", cancelling only closes the
							// dialog.
							AlertDialog.Builder builder = new AlertDialog.Builder(BuyersSetActivity.this);
							builder.setTitle("提示");
							builder.setMessage("亲~已有最新版本，是否更新新版本");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");  
									Uri content_url = Uri.parse(versionDownloadUrl);     
									intent.setData(content_url);   
									startActivity(intent);
									dialog.dismiss();
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							});
							builder.setCancelable(false);
							builder.create().show();
							
						}else{
							// Any other flag value, such as "2", only writes a log entry and shows
							// nothing to the user.
							Log.e("是否强制更新","是否强制更新取值不是0也不是1");
						}
						
					}else if(intversionNo==versionLocalCode){
						//接口获取到的版本等于本地的版本
						TipUtil.showToast("您已是最新版本",BuyersSetActivity.this,Toast.LENGTH_SHORT);
					}else{
						// Reached when the server number is lower, including when versionNo could
						// not be parsed.
						Log.e("比较版本号","本地版本号大于服务器版本号");
					}
								
							} else {
								TipUtil.showToast(message,BuyersSetActivity.this,Toast.LENGTH_LONG);
							}
						} catch (Exception e) {
							TipUtil.closeProgressDialog();
							TipUtil.showToast(getResources().getString(R.string.error_service),BuyersSetActivity.this,Toast.LENGTH_LONG);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						TipUtil.closeProgressDialog();
						TipUtil.showToast(getResources().getString(R.string.error_network),BuyersSetActivity.this,Toast.LENGTH_LONG);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				String token = MainActivity.mainSharedPreferences.getString("token", "");
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", token);
				//版本类型(0:买家版本)
				map.put("versionType", "0");
				return map;

			}
		};
		stringRequestVersion.setTag(this);
		mQueue.add(stringRequestVersion);
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on every resume so the size is current after returning from other screens.
		getCache();
	}

	private void doCache() {
		Boolean deleteThisPath= false;
		// The false argument goes to deleteFolderFile together with the cache path.
		FileUtil.deleteFolderFile(Constant.SYSTEM_CACHE_PATH, deleteThisPath);//清除应用缓存
		// The image directory is created again after the delete.
		FileUtil.createImageDir();
	}

	private void getCache(){
		File file = new File(Constant.SYSTEM_CACHE_PATH);
		String size = "";
		try {
			long totalSize = FileUtil.getFolderSize(file);
			size = FileUtil.getFormatSize(totalSize);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// If measuring throws, size is still "", so the label is cleared instead of showing a
		// stale size.
		tvDeleteCache.setText(size);
	}

	/**
	 * 退出登录
	 * @param view
	 */
	public void eventExit(View view){
		// Disconnects the RongIM client before the stored login data is wiped.
		RongIM.getInstance().disconnect();
		SharedPreferences sharedPreferences= MainActivity.mainSharedPreferences;
		SharedPreferences.Editor editor = sharedPreferences.edit();

		//清除默认文件 买卖家默认界面标识
		editor.putString("loginType","8");
		// SharedPreferences.Editor applies clear before any put on commit, whatever the call
		// order, so loginType "8" is written after the wipe and survives it.
		editor.clear().commit();
		Intent intent = new Intent();
		// CLEAR_TOP brings back an existing MainActivity and closes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(BuyersSetActivity.this,MainActivity.class);
		startActivity(intent);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the two version requests tagged with this activity, then stops the queue's
		// dispatchers.
		mQueue.cancelAll(this);
		mQueue.stop();
	}
}
