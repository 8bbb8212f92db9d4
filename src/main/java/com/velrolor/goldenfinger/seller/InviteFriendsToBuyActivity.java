/*
 * Shows a seller's invite-ticket screen: on creation it requests a page of tickets from the server
 * for the first tab's list, requests a count for a message banner, and fills the second tab's list
 * locally. Three Volley POST requests carry the saved login token, and their listeners parse JSON,
 * update views, and route list refreshes and reloads through the static mHandler, which also
 * resets or advances numPageNo before refetching. Tapping a first-tab item opens a ShareSDK share
 * sheet built from that item's fields. Tapping the banner sends another request and, on success,
 * triggers a full reload.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.Activity.HelpActivity;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.seller.adapter.InviteFriendsToBuyListviewAdapter;
import com.velrolor.goldenfinger.seller.adapter.InviteFriendsToBuyListviewAdapter2;
import com.velrolor.goldenfinger.seller.model.Volume;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class InviteFriendsToBuyActivity extends BaseActivity {

	private TextView mPageTitle;
    private LinearLayout leftLinLayout;

	/**
	 * One queue per activity, used by all three requests here and also passed to both list
	 * adapters; onDestroy stops it.
	 */
	private RequestQueue mQueue;

	private ListView mInviteFriendsToBuyListView;
	private ListView mInviteFriendsToBuyListView2;

	private InviteFriendsToBuyListviewAdapter mInviteFriendsToBuyListviewAdapter;
	private InviteFriendsToBuyListviewAdapter2 mInviteFriendsToBuyListviewAdapter2;
	/**
	 * Server-filled items for the first tab, held by reference in the first adapter, so any change
	 * to it must be followed by notifyDataSetChanged on the main thread.
	 */
	private List<Volume> mInviteFriendsToBuyDatalist;
	/**
	 * Items for the second tab, filled once by loadData and emptied by handler message 2.
	 */
	private List<Volume> mInviteFriendsToBuyDatalist2;

	private TextView tvTab1;
	private TextView tvTab2;
	private LinearLayout llTab1;
	private LinearLayout llTab2;
	private ImageView ivimageHelp;
	private NetworkImageView ivTOPImage;
	private Button btnTopRightImage;
	private LinearLayout llTopimageAndWords;
	private LinearLayout rightLinLayout;
	private TextView rightTextView;
	private LinearLayout llCall;
	/**
	 * Read from the "customservice" preferences; only the exact value "0" hides the call row.
	 */
	private String sta = "";
	private String phoneNumber = "";
	private  ImageButton btnsys;

	private LinearLayout llMessage;
	private TextView tvMessage;
	private LinearLayout noContent;
	private Button btnPlayPhone;

	/**
	 * Builds all views and listeners, then starts the ticket request and the count request. The
	 * ticket request is queued before the adapters are assigned, which works because Volley
	 * delivers responses on the main thread, so no response can arrive until onCreate has
	 * returned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_activity_invite_friends_to_buy);

		// Created before any request is queued and before the adapters receive it.
		mQueue = Volley.newRequestQueue(this);

		mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        rightLinLayout = (LinearLayout) findViewById(R.id.rightLinLayout);
        rightTextView = (TextView) findViewById(R.id.tv_app_top_right);

		mInviteFriendsToBuyDatalist = new ArrayList<Volume>();

		mInviteFriendsToBuyDatalist2 = new ArrayList<Volume>();
		mInviteFriendsToBuyListView = (ListView) findViewById(R.id.lv_activity_invite_friends_to_buy_tab1);

		mInviteFriendsToBuyListView2 = (ListView) findViewById(R.id.lv_activity_invite_friends_to_buy_tab2);

		llMessage = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_to_buy_message);
		tvMessage = (TextView) findViewById(R.id.tv_activity_invite_friends_to_buy_message);

		noContent = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_to_buy_no_content);
		btnPlayPhone= (Button) findViewById(R.id.btn_activity_invite_friends_to_buy_play_phone);

		ivimageHelp = (ImageView) findViewById(R.id.iv_activity_invite_friends_to_buy_help);

		ivTOPImage = (NetworkImageView) findViewById(R.id.iv_activity_invite_friends_to_buy_topimage);

		tvTab1 = (TextView) findViewById(R.id.tv_activity_invite_friends_to_buy_tab1);
		tvTab2 = (TextView) findViewById(R.id.tv_activity_invite_friends_to_buy_tab2);

		llTab1 = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_to_buy_tab1);
		llTab2 = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_to_buy_tab2);

		btnTopRightImage = (Button) findViewById(R.id.btn_activity_invite_friends_to_buy_toprightimage);

		llTopimageAndWords = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_to_buy_topimage_and_words);

		// 1: refresh both lists, 2: reload from the first page, 3: load the next page
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						mInviteFriendsToBuyListviewAdapter.notifyDataSetChanged();
						mInviteFriendsToBuyListviewAdapter2.notifyDataSetChanged();
						break;
					case 2:
						// Resetting to 1 before getInviteTicket makes getParams send pageNo=1; the
						// lists are cleared first because the ticket response appends rather than
						// replaces.
						numPageNo = 1;
						mInviteFriendsToBuyDatalist.clear();
						mInviteFriendsToBuyDatalist2.clear();
						mInviteFriendsToBuyListviewAdapter.notifyDataSetChanged();
						mInviteFriendsToBuyListviewAdapter2.notifyDataSetChanged();
						getInviteTicket();
						break;
					case 3:
						// Incremented before the request so getParams, read when the request body
						// is built, asks for the next page, e.g. 1 becomes 2.
						numPageNo++;
						getInviteTicket();
						break;
					default:
						break;
				}
			}

		};

		mPageTitle.setText("邀请好友享受福利");
		rightTextView.setText("历史券券");
		btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View view) {
                finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

		// A missing "sta" key defaults to "", which is not "0", so the call row is shown; a
		// missing "tel" leaves the row visible but its click does nothing.
		SharedPreferences preferences = getSharedPreferences("customservice", MODE_PRIVATE);
		sta = preferences.getString("sta", "");
		phoneNumber = preferences.getString("tel", "");
		llCall = (LinearLayout) findViewById(R.id.llCall);
		if ("0".equals(sta)) {
			llCall.setVisibility(View.GONE);
		} else {
			llCall.setVisibility(View.VISIBLE);
		}

		llCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dialing needs a non-empty number; ACTION_DIAL only opens the dialer with it
				// filled in.
				if (phoneNumber != null && !"".equals(phoneNumber)) {
					Intent intent = new Intent(Intent.ACTION_DIAL);

					Uri data = Uri.parse("tel:" + phoneNumber);
					intent.setData(data);
					startActivity(intent);
				}
			}
		});

        rightLinLayout.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(InviteFriendsToBuyActivity.this,HistoryVolumeActivity.class);
                startActivity(intent);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

		// Tab switching only swaps which container is visible and recolors labels; neither list is
		// reloaded.
		tvTab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				llTab1.setVisibility(View.VISIBLE);
				llTab2.setVisibility(View.GONE);
				reColor();
				tvTab1.setTextColor(getResources().getColor(R.color.textdefault));

			}
		});

		tvTab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				llTab1.setVisibility(View.GONE);
				llTab2.setVisibility(View.VISIBLE);
				reColor();
				tvTab2.setTextColor(getResources().getColor(R.color.textdefault));

			}
		});

		btnTopRightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the header block between VISIBLE and GONE; a block that is INVISIBLE is
				// set to GONE.
				if (llTopimageAndWords.getVisibility() == View.GONE) {
					llTopimageAndWords.setVisibility(View.VISIBLE);
				} else {
					llTopimageAndWords.setVisibility(View.GONE);
				}
			}
		});

		// Only the first list has an item listener; position indexes mInviteFriendsToBuyDatalist
		// directly.
		mInviteFriendsToBuyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				showShare(position);
			}
		});

        ivimageHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(InviteFriendsToBuyActivity.this, HelpActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


		// Dials a fixed number instead of the stored one; FLAG_ACTIVITY_NEW_TASK starts the dialer
		// in its own task.
		btnPlayPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		llMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getShopKeeperNoUse();
			}
		});

		// loadData runs before the second adapter is created, so its five items are already
		// present when the adapter is attached.
		loadData();

		getInviteTicket();

		mInviteFriendsToBuyListviewAdapter = new InviteFriendsToBuyListviewAdapter(InviteFriendsToBuyActivity.this, mInviteFriendsToBuyDatalist, mQueue);
		mInviteFriendsToBuyListviewAdapter2 = new InviteFriendsToBuyListviewAdapter2(InviteFriendsToBuyActivity.this, mInviteFriendsToBuyDatalist2, mQueue);

		// Both lists are made non-focusable, so they do not take focus when the screen is built.
		mInviteFriendsToBuyListView.setFocusable(false);
		mInviteFriendsToBuyListView2.setFocusable(false);

		mInviteFriendsToBuyListView.setAdapter(mInviteFriendsToBuyListviewAdapter);
		mInviteFriendsToBuyListView2.setAdapter(mInviteFriendsToBuyListviewAdapter2);

		// Opens the progress dialog that the first response to arrive, from either request, will
		// close.
		getShopKeepet();
		
	}

	/**
	 * Sets both tab labels to grey; each tab listener then recolors its own label so exactly one
	 * stands out.
	 */
	private void reColor() {
		tvTab1.setTextColor(getResources().getColor(R.color.textGrey));
		tvTab2.setTextColor(getResources().getColor(R.color.textGrey));
	}


	/**
	 * Builds the share from one first-tab item: its share URL is used as title link, page link,
	 * and appended to the text after the content, and its logo supplies the image. ShareSDK is
	 * initialised on every call before the sheet is shown.
	 */
	private void showShare(int Xposition) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		oks.disableSSOWhenAuthorize();


		oks.setTitle(mInviteFriendsToBuyDatalist.get(Xposition).getSharetTitle());
		oks.setTitleUrl(mInviteFriendsToBuyDatalist.get(Xposition).getShareHttp());


		oks.setText(mInviteFriendsToBuyDatalist.get(Xposition).getShareContent() + " 链接地址：" + mInviteFriendsToBuyDatalist.get(Xposition).getShareHttp());

		oks.setImageUrl(mInviteFriendsToBuyDatalist.get(Xposition).getLogo());

		oks.setUrl(mInviteFriendsToBuyDatalist.get(Xposition).getShareHttp());

		oks.show(this);
	}

	/**
	 * Posts token, pageNo, and pageSize, then appends one Volume per returned ticket to the first
	 * list and sends message 1 to refresh it. An empty result array hides the first list and shows
	 * the no-content view without touching existing items. A non-"true" success shows the server
	 * message; a parse failure, such as a missing field or a top-level value that is not an
	 * object, shows the service error; a network failure shows the network error. Every path
	 * closes the progress dialog.
	 */
	private void getInviteTicket() {
		String urlGoodsLists = Constant.URL_GET_INVITE_TICKET;

		StringRequest stringRequestGetInviteTicket = new StringRequest(Request.Method.POST,
				urlGoodsLists,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							TipUtil.closeProgressDialog();
							JSONTokener jsonTokener = null;
							JSONObject res = null;
							jsonTokener = new JSONTokener(response);
							Log.e("卖家邀请好友", response);
							res = (JSONObject) jsonTokener.nextValue();
							String success = res.getString("success");
							String message = res.getString("message");

							// success is read as a string and compared exactly, so only "true"
							// counts as success.
							if (success.equals("true")) {
								JSONArray resultValue = res.getJSONArray("resultValue");
								if (resultValue.length() == 0) {
									mInviteFriendsToBuyListView.setVisibility(View.GONE);
									noContent.setVisibility(View.VISIBLE);
								} else {
									mInviteFriendsToBuyListView.setVisibility(View.VISIBLE);
									noContent.setVisibility(View.GONE);
									// Each element must have all seven fields; one missing field
									// throws, leaving earlier items from this response added but
									// no refresh message sent.
									for (int i = 0; i < resultValue.length(); i++) {
										JSONObject invited = (JSONObject) resultValue.get(i);

										int ticketId = invited.getInt("ticketId");

										int remaining = invited.getInt("remaining");

										String logo = invited.getString("logo");

										String content = invited.getString("content");
										String sharetTitle = invited.getString("sharetTitle");
										String shareHttp = invited.getString("shareHttp");
										String shareContent = invited.getString("shareContent");

										Volume volume = new Volume();

										volume.setTicketId(ticketId);
										volume.setRemaining(remaining);
										volume.setLogo(logo);
										volume.setContent(content);
										volume.setSharetTitle(sharetTitle);
										volume.setShareHttp(shareHttp);
										volume.setShareContent(shareContent);

										mInviteFriendsToBuyDatalist.add(volume);
									}
									Message msg = new Message();
									msg.what = 1;
									mHandler.sendMessage(msg);
								}
							} else {
								TipUtil.showToast(message,
										InviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
							}
						} catch (Exception ex) {
							TipUtil.closeProgressDialog();
							TipUtil.showToast(getResources().getString(R.string.error_service),
									InviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				TipUtil.closeProgressDialog();
				TipUtil.showToast(getResources().getString(R.string.error_network),
						InviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The token comes from the main activity's static preferences; if absent, an empty
				// token is sent.
				SharedPreferences sharedPreferencesLogin = MainActivity.mainSharedPreferences;
				String token = sharedPreferencesLogin.getString("token", "");

				Map<String, String> map = new HashMap<String, String>();
				map.put("token", token);
				map.put("pageNo", String.valueOf(numPageNo));
				map.put("pageSize", String.valueOf(Constant.PAGESIZE));

				return map;
			}
		};
		mQueue.add(stringRequestGetInviteTicket);
	}

	/**
	 * Opens the progress dialog and posts only the token; the returned count string decides the
	 * banner. The match is exact on "0", so "0" hides the banner, while "3" shows it with the text
	 * 3. Failure handling matches getInviteTicket.
	 */
	private void getShopKeepet() {
		TipUtil.openProgressDialog("指帮VIP",
				getResources().getString(R.string.please_waitting), this);
		String urlGoodsLists = Constant.URL_GET_SHOP_KEEPET_COUNT;

		StringRequest stringRequestGetInviteTicket = new StringRequest(Request.Method.POST,
				urlGoodsLists,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							TipUtil.closeProgressDialog();
							JSONTokener jsonTokener = null;
							JSONObject res = null;
							jsonTokener = new JSONTokener(response);
							Log.e("VIP未领取券数量查询", response);
							res = (JSONObject) jsonTokener.nextValue();
							String success = res.getString("success");
							String message = res.getString("message");

							if (success.equals("true")) {
								JSONObject resultValue = res.getJSONObject("resultValue");

								String count = resultValue.getString("count");

								if (count.equals("0")){
									llMessage.setVisibility(View.GONE);

								}else{
									llMessage.setVisibility(View.VISIBLE);
									tvMessage.setText(count);
								}

							} else {
								TipUtil.showToast(message,
										InviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
							}
						} catch (Exception ex) {
							TipUtil.closeProgressDialog();
							TipUtil.showToast(getResources().getString(R.string.error_service),
									InviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				TipUtil.closeProgressDialog();
				TipUtil.showToast(getResources().getString(R.string.error_network),
						InviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				SharedPreferences sharedPreferencesLogin = MainActivity.mainSharedPreferences;
				String token = sharedPreferencesLogin.getString("token", "");

				Map<String, String> map = new HashMap<String, String>();
				map.put("token", token);


				return map;
			}
		};
		mQueue.add(stringRequestGetInviteTicket);
	}

	/**
	 * Runs when the banner is tapped. On success it shows the server message, sends message 2 so
	 * both lists are cleared and page 1 is fetched again, and hides the banner. On failure the
	 * banner stays visible.
	 */
	private void getShopKeeperNoUse() {
		TipUtil.openProgressDialog("指帮VIP",
				getResources().getString(R.string.please_waitting), this);
		String urlGoodsLists = Constant.URL_GET_SHOP_KEEPET_NO_USE;

		StringRequest stringRequestGetInviteTicket = new StringRequest(Request.Method.POST,
				urlGoodsLists,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							TipUtil.closeProgressDialog();
							JSONTokener jsonTokener = null;
							JSONObject res = null;
							jsonTokener = new JSONTokener(response);
							Log.e("VIP领取券", response);
							res = (JSONObject) jsonTokener.nextValue();
							String success = res.getString("success");
							String message = res.getString("message");

							if (success.equals("true")) {

								TipUtil.showToast(message,
										InviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
								Message msg = new Message();
								msg.what = 2;
								mHandler.sendMessage(msg);
								llMessage.setVisibility(View.GONE);
							} else {
								TipUtil.showToast(message,
										InviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
							}
						} catch (Exception ex) {
							TipUtil.closeProgressDialog();
							TipUtil.showToast(getResources().getString(R.string.error_service),
									InviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				TipUtil.closeProgressDialog();
				TipUtil.showToast(getResources().getString(R.string.error_network),
						InviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				SharedPreferences sharedPreferencesLogin = MainActivity.mainSharedPreferences;
				String token = sharedPreferencesLogin.getString("token", "");

				Map<String, String> map = new HashMap<String, String>();
				map.put("token", token);


				return map;
			}
		};
		mQueue.add(stringRequestGetInviteTicket);
	}




	/**
	 * Adds five Volume entries to the second list with only content set, numbered 0 to 4; no other
	 * fields are filled.
	 */
	private void loadData() {
		for (int i = 0; i < 5; i++) {
			Volume volume = new Volume();

			volume.setContent("乔丹" + i);

			mInviteFriendsToBuyDatalist2.add(volume);
		}
	}

	/**
	 * Cancels requests for this activity's tag and stops the queue's dispatch threads, since the
	 * queue was created for this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.cancelAll(this);
		mQueue.stop();
	}

	/**
	 * Page number sent as pageNo, starting at 1; changed only by handler messages 2 and 3.
	 */
	private int numPageNo = 1;
	/**
	 * Static and reassigned on each onCreate; the no-argument Handler binds to the main looper, so
	 * list changes made in handleMessage run on the UI thread.
	 */
	public static Handler mHandler;

}
