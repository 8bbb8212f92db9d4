/*
 * Shows a paged list of invite coupons fetched from the server and lets the seller share a coupon,
 * claim pending coupons, open history or help, or dial a support line. Each of the three network
 * methods builds a Volley POST on the shared queue, sending the saved login token, and parses a
 * JSON reply whose "success" field decides between updating the screen and showing the server's
 * message. Coupon rows are appended to one list that the adapter also holds. The static handler's
 * message codes (1 notify, 2 reload from page 1, 3 next page) tie pull-to-refresh, load-more and
 * claiming back into getInviteTicket. The current page number is state shared between the handler,
 * the request parameters and the empty-page check.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.Activity.HelpActivity;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.xlistview.XListView;
import com.velrolor.goldenfinger.seller.adapter.InviteFriendsToBuyListviewAdapter;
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

/**
 * 指帮VIP-卖家-邀请好友享受福利
 */
@SuppressWarnings("deprecation")
public class OldInviteFriendsToBuyActivity extends BaseActivity {

    /**
     * Holds the coupons parsed from every page fetched so far. The same list object is handed to
     * the adapter, so each change here must be followed by notifyDataSetChanged before the list
     * view reflects it.
     */
    private List<Volume> mInviteFriendsToBuyDatalist;
    private InviteFriendsToBuyListviewAdapter mInviteFriendsToBuyListviewAdapter;
    private XListView mInviteFriendsToBuyListView;
    private LinearLayout llMessage;
    /**
     * Created once per activity and also passed to the adapter; onDestroy cancels and stops it.
     */
    private RequestQueue mQueue;
    /**
     * Static, so each new instance replaces the handler; what 1 refreshes the list view, 2
     * restarts at page 1 and 3 requests the next page.
     */
    public static Handler mHandler;

    private TextView mPageTitle, tvMessage;
    /**
     * One-based page number sent as pageNo; getParams reads it when Volley builds the request
     * body, so it must be updated before the request is sent.
     */
    private int numPageNo = 1;

    private ImageButton btnsys;
    private LinearLayout leftLinLayout, rightLinLayout, noContent;
    private TextView rightTextView;
    private Button btnPlayPhone;
    private ImageView ivimageHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_seller_activity_invite_friends_to_buy);
        mQueue = Volley.newRequestQueue(this);
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        rightLinLayout = (LinearLayout) findViewById(R.id.rightLinLayout);
        rightTextView = (TextView) findViewById(R.id.tv_app_top_right);
        mInviteFriendsToBuyDatalist = new ArrayList<Volume>();
        mInviteFriendsToBuyListView = (XListView) findViewById(R.id.lv_activity_invite_friends_to_buy);
        llMessage = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_to_buy_message);
        tvMessage = (TextView) findViewById(R.id.tv_activity_invite_friends_to_buy_message);
        noContent = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_to_buy_no_content);
        btnPlayPhone = (Button) findViewById(R.id.btn_activity_invite_friends_to_buy_play_phone);
        ivimageHelp = (ImageView) findViewById(R.id.iv_activity_invite_friends_to_buy_help);

        //列表数据刷新、重新加载、翻页的handler处理
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the main thread, so the list, the adapter and numPageNo are changed only
                // from that thread.
                switch (msg.what) {
                    case 1:
                        // Sent after a page has been appended; it also ends the pull spinners,
                        // including for an empty later page.
                        mInviteFriendsToBuyListviewAdapter.notifyDataSetChanged();
                        mInviteFriendsToBuyListView.stopRefresh();
                        mInviteFriendsToBuyListView.stopLoadMore();
                        break;
                    case 2:
                        // Resetting the page and clearing the list before fetching makes the next
                        // response replace the old rows instead of adding to them.
                        numPageNo = 1;
                        mInviteFriendsToBuyDatalist.clear();
                        // Notifying here keeps the adapter in step with the now empty list while
                        // the reload is in flight.
                        mInviteFriendsToBuyListviewAdapter.notifyDataSetChanged();
                        getInviteTicket();
                        break;
                    case 3:
                        // The page number goes up before the request, so the request asks for the
                        // next page and its rows are appended after the existing ones.
                        numPageNo = numPageNo + 1;
                        getInviteTicket();
                        break;
                }
            }
        };

        mPageTitle.setText("邀请好友享受福利");
        // The right side of the title bar opens the coupon history screen.
        rightTextView.setText("历史券券");
        btnsys.setImageResource(R.mipmap.arrow);

        leftLinLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        rightLinLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(OldInviteFriendsToBuyActivity.this, HistoryVolumeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }
        });

        mInviteFriendsToBuyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去列表头部占用的位置
                int Xposition = position - 1;
                // Xposition indexes mInviteFriendsToBuyDatalist directly, so a tapped row n
                // (counting the header as row 0) shares list entry n - 1.
                showShare(Xposition);
            }
        });

        ivimageHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(OldInviteFriendsToBuyActivity.this, HelpActivity.class);
                Bundle bundle = new Bundle();
                // HelpActivity receives flag 1 in its extras.
                bundle.putInt("flag", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        btnPlayPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                // Starts the dialer as a new task instead of inside this activity's task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // The banner holding the unclaimed count is also the button that claims those coupons.
        llMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getShopKeeperNoUse();
            }
        });

        // Pull-down posts message 2 and pull-up posts message 3, so both gestures go through the
        // handler rather than calling getInviteTicket directly.
        mInviteFriendsToBuyListView.setPullRefreshEnable(true);
        mInviteFriendsToBuyListView.setPullLoadEnable(true);
        mInviteFriendsToBuyListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onLoadMore() {
                Message msg = new Message();
                msg.what = 3;
                mHandler.sendMessage(msg);
            }
        });

        // The adapter is created below, after this call. This is safe because Volley delivers
        // responses on the main thread only after onCreate returns, and by then the adapter has
        // been assigned.
        getInviteTicket();

        mInviteFriendsToBuyListviewAdapter = new InviteFriendsToBuyListviewAdapter(
                OldInviteFriendsToBuyActivity.this, mInviteFriendsToBuyDatalist, mQueue);
        // With the list not focusable, a row click is delivered to the item listener as a share
        // request.
        mInviteFriendsToBuyListView.setFocusable(false);
        mInviteFriendsToBuyListView.setAdapter(mInviteFriendsToBuyListviewAdapter);

        // The progress dialog opened by this call may also be closed by the getInviteTicket
        // response, because its handlers call closeProgressDialog too; the first reply to arrive
        // may dismiss it.
        getShopKeepet();

    }


    /**
     * 显示分享
     */
    private void showShare(int Xposition) {
        // The SDK is initialised on every share before the one-key share dialog is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // Turns off single sign-on, so platform authorization does not hand off to an installed
        // client app.
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(mInviteFriendsToBuyDatalist.get(Xposition).getSharetTitle());
        // titleUrl是标题的网络链接
        oks.setTitleUrl(mInviteFriendsToBuyDatalist.get(Xposition).getShareHttp());
        // text是分享文本
        oks.setText(mInviteFriendsToBuyDatalist.get(Xposition).getShareContent()
                + " 链接地址：" + mInviteFriendsToBuyDatalist.get(Xposition).getShareHttp());
        // imageUrl是图片的网络路径
        oks.setImageUrl(mInviteFriendsToBuyDatalist.get(Xposition).getLogo());
        // url是分享的链接
        oks.setUrl(mInviteFriendsToBuyDatalist.get(Xposition).getShareHttp());

        // 启动分享GUI
        oks.show(this);
    }


    /**
     * 获取邀请好友的券
     */
    private void getInviteTicket() {
        // The first request is sent from onCreate; after that only handler messages 2 and 3 send
        // it, each after adjusting numPageNo.
        StringRequest stringRequestGetInviteTicket = new StringRequest(Request.Method.POST, Constant.URL_GET_INVITE_TICKET,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            TipUtil.closeProgressDialog();
                            // The pull spinners are stopped before parsing, so they end even when
                            // the reply reports failure.
                            mInviteFriendsToBuyListView.stopRefresh();
                            mInviteFriendsToBuyListView.stopLoadMore();
                            JSONTokener jsonTokener = new JSONTokener(response);

                            Log.e("卖家邀请好友", response);

                            // A reply that is not a JSON object fails this cast; the catch below
                            // turns that into the service-error toast.
                            JSONObject res = (JSONObject) jsonTokener.nextValue();
                            // getString turns a JSON boolean true into "true", so a boolean flag
                            // and a string flag both pass the check below.
                            String success = res.getString("success");
                            String message = res.getString("message");

                            if (success.equals("true")) {

                                JSONArray resultValue = res.getJSONArray("resultValue");

                                // The empty-state view is shown only for an empty first page. An
                                // empty later page takes the else branch, appends nothing, and
                                // still posts message 1 so the load-more spinner stops.
                                if (resultValue.length() == 0 && numPageNo == 1) {
                                    mInviteFriendsToBuyListView.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                } else {
                                    mInviteFriendsToBuyListView.setVisibility(View.VISIBLE);
                                    noContent.setVisibility(View.GONE);
                                    for (int i = 0; i < resultValue.length(); i++) {
                                        // Every key read below is required. A missing key throws
                                        // JSONException, which skips the rest of the page and goes
                                        // to the catch.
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

                                        // Rows are appended in server order after the rows of
                                        // earlier pages.
                                        mInviteFriendsToBuyDatalist.add(volume);
                                    }

                                    // The refresh is posted as message 1 rather than done inline,
                                    // so it runs through the same code that stops the spinners.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                TipUtil.showToast(message, OldInviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            // Covers parse errors and missing fields; the spinners were already
                            // stopped at the top of the try.
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources()
                                    .getString(R.string.error_service), OldInviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure stops both spinners and shows the generic network
                // message; numPageNo keeps whatever value it had.
                TipUtil.closeProgressDialog();
                mInviteFriendsToBuyListView.stopRefresh();
                mInviteFriendsToBuyListView.stopLoadMore();
                TipUtil.showToast(getResources().getString(R.string.error_network), OldInviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The token comes from MainActivity's static preferences and falls back to an
                // empty string when none is saved.
                String token = MainActivity.mainSharedPreferences.getString("token", "");

                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                // With numPageNo at 3, for example, the body carries pageNo=3 and pageSize set to
                // Constant.PAGESIZE.
                map.put("pageNo", String.valueOf(numPageNo));
                map.put("pageSize", String.valueOf(Constant.PAGESIZE));
                return map;
            }
        };
        mQueue.add(stringRequestGetInviteTicket);
    }

    /**
     * 查询店长未领取券数量
     */
    private void getShopKeepet() {
        // Opens the progress dialog; both handlers below close it before doing anything else.
        TipUtil.openProgressDialog("指帮VIP", getResources().getString(R.string.please_waitting), this);
        StringRequest stringRequestGetInviteTicket = new StringRequest(Request.Method.POST, Constant.URL_GET_SHOP_KEEPET_COUNT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);

                            Log.e("店长未领取券数量查询", response);

                            JSONObject res = (JSONObject) jsonTokener.nextValue();
                            String success = res.getString("success");
                            String message = res.getString("message");

                            if (success.equals("true")) {

                                JSONObject resultValue = res.getJSONObject("resultValue");

                                // The count is read as text, so a JSON number or a string both
                                // work.
                                String count = resultValue.getString("count");

                                // A count of "0" hides the claim banner. Any other text, for
                                // example "3", shows the banner with that text as the unclaimed
                                // count.
                                if (count.equals("0")) {
                                    llMessage.setVisibility(View.GONE);
                                } else {
                                    llMessage.setVisibility(View.VISIBLE);
                                    tvMessage.setText(count);
                                }

                            } else {
                                // On a failure reply the banner keeps its layout visibility and
                                // the server message is shown.
                                TipUtil.showToast(message, OldInviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources()
                                    .getString(R.string.error_service), OldInviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), OldInviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only the token is sent; the server works out the shop from it.
                String token = MainActivity.mainSharedPreferences.getString("token", "");

                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };
        mQueue.add(stringRequestGetInviteTicket);
    }

    /**
     * 店长领取券
     */
    private void getShopKeeperNoUse() {
        // Triggered by tapping the claim banner; it shows the progress dialog until a reply or
        // error arrives.
        TipUtil.openProgressDialog("指帮VIP", getResources().getString(R.string.please_waitting), this);
        StringRequest stringRequestGetInviteTicket = new StringRequest(Request.Method.POST, Constant.URL_GET_SHOP_KEEPET_NO_USE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);

                            Log.e("店长领取券", response);

                            JSONObject res = (JSONObject) jsonTokener.nextValue();
                            String success = res.getString("success");
                            String message = res.getString("message");

                            if (success.equals("true")) {

                                // The server message is shown on both success and failure, so its
                                // wording decides what the user sees.
                                TipUtil.showToast(message, OldInviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);

                                // Message 2 reloads the list from page 1, so the coupons just
                                // claimed appear without a manual refresh.
                                Message msg = new Message();
                                msg.what = 2;
                                mHandler.sendMessage(msg);

                                // The banner is hidden only after a successful claim; on any
                                // failure it stays so the user can tap it again.
                                llMessage.setVisibility(View.GONE);

                            } else {
                                TipUtil.showToast(message, OldInviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources()
                                    .getString(R.string.error_service), OldInviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog and shows a toast; the list and the
                // banner are left as they were.
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), OldInviteFriendsToBuyActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String token = MainActivity.mainSharedPreferences.getString("token", "");

                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };
        mQueue.add(stringRequestGetInviteTicket);
    }

    private void loadData() {
        for (int i = 0; i < 5; i++) {
            Volume volume = new Volume();
            volume.setContent("乔丹" + i);
            mInviteFriendsToBuyDatalist.add(volume);
        }
    }

    @Override
    protected void onDestroy() {
        // cancelAll drops any pending request whose tag is this activity, and stop ends the
        // queue's dispatcher threads, since the queue belongs to this activity alone.
        super.onDestroy();
        mQueue.cancelAll(OldInviteFriendsToBuyActivity.this);
        mQueue.stop();
    }
}
