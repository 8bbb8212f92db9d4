/*
 * Shows the message centre as a pull-to-refresh XListView of NoticeMessage items read from local
 * SQLite helpers. It picks the buyer or seller helper by the loginType stored in the
 * "goldenfinger" preferences. Every list update goes through mHandler: what 2 clears the list,
 * reloads it from the matching helper and hands the new list to the adapter, while what 1 only
 * notifies the adapter and ends the refresh and load-more spinners. onResume, pull-to-refresh and
 * load-more all post what 2, so each one reloads the whole list instead of appending. A header
 * view holds the business-bulletin and chat rows, whose visibility and targets also depend on
 * loginType.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrolor.goldenfinger.CustomerServiceListActivity;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.ShopListActivity;
import com.velrolor.goldenfinger.buyers.model.NoticeMessage;
import com.velrolor.goldenfinger.buyers.sqlite.BuyerMsgHelper;
import com.velrolor.goldenfinger.buyers.sqlite.SellerMsgHelper;
import com.velrolor.goldenfinger.buyers.xlistview.XListView;
import com.velrolor.goldenfinger.seller.adapter.MessageFragmentListviewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageFragment extends Fragment {
    private TextView mPageTitle;
    private Button btnPlayPhone;
    private XListView mMessageFragmentListView;
    private LinearLayout llBusinessBulletin,llChatContent,llChatContent1;
    /**
     * Replaced rather than refilled by buyerMsg and sellerMsg, which assign the list returned by
     * the helper's select; the adapter only sees the new list after setmDataList.
     */
    private List<NoticeMessage> mMessageFragmentDatalist;
    private MessageFragmentListviewAdapter mMessageFragmentListviewAdapter;
    private Handler mHandler;
    private View headerView;
    /**
     * This fragment's own handle on the "goldenfinger" preferences, used only for loginType;
     * userId and tenantId are read from MainActivity.mainSharedPreferences instead.
     */
    private SharedPreferences mainSharedPreferences;
    private String sta = "";
    private LinearLayout llCall;
    private String phoneNumber = ""; // 客服电话
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.seller_activity_message_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取控件
        mPageTitle = (TextView) getView().findViewById(R.id.img_title);
        mPageTitle.setText("消息中心");
        mMessageFragmentListView = (XListView) getView().findViewById(R.id.lv_message_fragment_content);
        btnPlayPhone = (Button) getView().findViewById(R.id.btn_message_fragment_phone);
        mMessageFragmentDatalist = new ArrayList<NoticeMessage>();
        mainSharedPreferences = getActivity().getSharedPreferences("goldenfinger",
                Context.MODE_PRIVATE);
        // Created on the main thread inside this callback, so messages sent by the load methods
        // are handled later on the UI thread rather than inline.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Sent by buyerMsg and sellerMsg after they reload; it assumes the adapter
                    // already references the current list.
                    case 1:
                        mMessageFragmentListviewAdapter.notifyDataSetChanged();
                        mMessageFragmentListView.stopRefresh();
                        mMessageFragmentListView.stopLoadMore();
                        break;
                    case 2:
                        // Clearing first empties the list the adapter currently shows; if the
                        // helper's select below throws, the field keeps this cleared list and the
                        // screen ends up empty rather than stale.
                        mMessageFragmentDatalist.clear();
                        // Read again on every reload, so a changed loginType switches the helper
                        // here, while the header configured in onActivityCreated keeps its earlier
                        // state.
                        String loginType = mainSharedPreferences.getString("loginType", "");
                        if( loginType.equals("0")){
                            buyerMsg();
                        }else{
                            sellerMsg();
                        }
                        // Needed because buyerMsg and sellerMsg point the field at a new list
                        // object that the adapter does not yet reference.
                        mMessageFragmentListviewAdapter.setmDataList(mMessageFragmentDatalist);
                        mMessageFragmentListviewAdapter.notifyDataSetChanged();
                        mMessageFragmentListView.stopRefresh();
                        mMessageFragmentListView.stopLoadMore();
                        break;
                }

            }
        };
        // Listview HeaderView添加View
        headerView = View.inflate(getActivity(), R.layout.seller_activity_message_fragment_head, null);
        llBusinessBulletin = (LinearLayout) headerView.findViewById(
                R.id.ll_seller_activity_message_fragment_business_bulletin);
        llChatContent1 = (LinearLayout) headerView.findViewById(
                R.id.ll_chat_content1);
        // Added before setAdapter is called at the end of this method, the order that older
        // ListView versions require for header views.
        mMessageFragmentListView.addHeaderView(headerView);
        // 给按钮设置事件监听
        btnPlayPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer with the fixed number written in the literal, independent of
                // the customer-service number read further down.
                Intent phoneIntent = new Intent(
                        "android.intent.action.DIAL", Uri.parse("tel:"
                        + "4000000000"));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
            }
        });

        String loginType = mainSharedPreferences.getString("loginType", "");
        // loginType "0" selects the buyer layout: no bulletin row, and the chat row opens
        // ShopListActivity. Any other value, including the empty default, takes the seller branch.
        if( loginType.equals("0")){
            llBusinessBulletin.setVisibility(View.GONE);
            llChatContent1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShopListActivity.class);
                    startActivity(intent);
                }
            });
        }else{
            llBusinessBulletin.setVisibility(View.VISIBLE);
            llChatContent1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the tenantId stored when the user taps is passed on,
                    // and it is empty when the key is missing.
                    String tid = MainActivity.mainSharedPreferences.getString("tenantId","");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CustomerServiceListActivity.class);
                    intent.putExtra("tenantId", tid);
                    startActivity(intent);
                }
            });
        }

        // 商家公告内容
        llBusinessBulletin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(getActivity(),BusinessBulletinActivity.class);
                startActivity(intent);
            }
        });
        //客服电话
        SharedPreferences preferences = getActivity().getSharedPreferences("customservice",
                Context.MODE_PRIVATE);
        sta = preferences.getString("sta", "");
        phoneNumber = preferences.getString("tel", "");;
        llCall = (LinearLayout) getView().findViewById(R.id.llCall);
        // Same rule as the profile page: only sta "0" hides the call row, and a tap dials only
        // when a number is stored.
        if ("0".equals(sta)) {
            llCall.setVisibility(View.GONE);
        } else {
            llCall.setVisibility(View.VISIBLE);
        }
        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneNumber != null && !"".equals(phoneNumber)) {
                    Intent intent = new Intent("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:"+phoneNumber));
                    startActivity(intent);
                }
            }
        });
        // Listview设置监听事件
        mMessageFragmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // 设置刷新
        mMessageFragmentListView.setPullRefreshEnable(true);
        // 设置加载
        mMessageFragmentListView.setPullLoadEnable(true);
        // 刷新与加载
        mMessageFragmentListView.setXListViewListener(new XListView.IXListViewListener() {
            // Both refresh and load-more post what 2, so a load-more reloads the full list from
            // the database instead of adding a page.
            @Override
            public void onRefresh() {
                Message msg =new Message();
                msg.what=2;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onLoadMore() {
                Message msg =new Message();
                msg.what=2;
                mHandler.sendMessage(msg);
            }
        });
        // The first load runs before the adapter exists. The what 1 message it posts is handled
        // only after this method returns, by which time the adapter has been set.
        if( loginType.equals("0")){
            buyerMsg();
        }else{
            sellerMsg();
        }

        mMessageFragmentListView.setFocusable(false);
        // Built from the field after buyerMsg or sellerMsg has replaced it, so the adapter starts
        // with the rows just loaded.
        mMessageFragmentListviewAdapter = new MessageFragmentListviewAdapter(getActivity(),mMessageFragmentDatalist);
        // 设置适配器
        mMessageFragmentListView.setAdapter(mMessageFragmentListviewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        Message msg =new Message();
        msg.what=2;
        // Posts a full reload each time the fragment resumes, so on first display the list is
        // loaded twice: once in onActivityCreated and once here.
        mHandler.sendMessage(msg);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Appends five notices labelled 0 to 4 to the current list, then posts what 1 so the
        // adapter redraws.
        for (int i = 0; i < 5; i++) {
            NoticeMessage data =new NoticeMessage() ;
            data.setContent("公告  "+i);
            mMessageFragmentDatalist.add(data);
        }
        Message msg =new Message();
        msg.what=1;
        mHandler.sendMessage(msg);
    }

    /**
     * 加载本地买家账号数据
     */
    private void buyerMsg() {
        // Any exception from the helper is printed and swallowed, leaving mMessageFragmentDatalist
        // as it was. What 1 is posted either way, so the spinners still stop.
        try {
            // A missing userId is passed to select as the empty string.
            String userId = MainActivity.mainSharedPreferences.getString("userId","");
            BuyerMsgHelper dh = new BuyerMsgHelper(getActivity());
            mMessageFragmentDatalist = dh.select(userId);
        }catch (Exception e){
            e.printStackTrace();
        }
        Message msg =new Message();
        msg.what=1;
        mHandler.sendMessage(msg);
    }

    /**
     * 加载本地卖家账号数据
     */
    private void sellerMsg() {
        // Same flow as buyerMsg, but it queries SellerMsgHelper.
        try {
            String userId = MainActivity.mainSharedPreferences.getString("userId","");
            SellerMsgHelper dh = new SellerMsgHelper(getActivity());
            mMessageFragmentDatalist = dh.select(userId);
        }catch (Exception e){
            e.printStackTrace();
        }
        Message msg =new Message();
        msg.what=1;
        mHandler.sendMessage(msg);
    }

    /**
     * Seller-only variant that returns the select result directly, without touching the field or
     * the handler. Unlike sellerMsg, it lets exceptions from the helper reach the caller.
     */
    private List<NoticeMessage> getData() {
        List<NoticeMessage> list = new ArrayList<NoticeMessage>();
        String userId = MainActivity.mainSharedPreferences.getString("userId","");
        SellerMsgHelper dh = new SellerMsgHelper(getActivity());
        list = dh.select(userId);
        return list;
    }
}
