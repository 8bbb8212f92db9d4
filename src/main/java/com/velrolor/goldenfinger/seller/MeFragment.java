/*
 * Shows the seller's profile page. onActivityCreated binds the views, wires each row to open a
 * screen, and reads the customer-service settings once. onResume refills the nickname, real name,
 * phone and head image from MainActivity.mainSharedPreferences each time the fragment comes back
 * to the front. A Volley queue created in onActivityCreated is lent to FileUtil for the head-image
 * download and is stopped in onDestroy. The button at the bottom writes loginType "0" into the
 * shared preferences and restarts MainActivity; MessageFragment treats that value as its buyer
 * branch.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.Activity.HarvestAddressActivity;
import com.velrolor.goldenfinger.util.FileUtil;

/**
 * 我的Fragment
 */
public class MeFragment extends Fragment {
    private ImageView ciHeadimage;
    private Button initBuyers;
    private TextView tvNickName, tvRealName, tvTel;
    private LinearLayout llAdd,llAccountChanges,llSettings,llRentalShop,llPersonalInformation;
    /**
     * Last values read from the shared preferences by showLoginContent; they stay null until a run
     * of that method finds the preferences non-null.
     */
    String nickName, headImage,tel, realName;
    /**
     * Created in onActivityCreated, which runs before onResume, so the queue exists by the time
     * showLoginContent hands it to FileUtil.
     */
    private RequestQueue mQueue;
    protected LinearLayout llOpenVip, llCall;
    /**
     * Raw flag from the "customservice" preferences; only the exact value "0" hides the call row.
     */
    private String sta = "";
    private String phoneNumber = ""; // 客服电话
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflation happens here; the views are looked up later in onActivityCreated through
        // getView(), which returns the layout built by this method.
        return inflater.inflate(R.layout.seller_activity_me_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取请求队列
        mQueue = Volley.newRequestQueue(getView().getContext());
        tvNickName = (TextView) getView().findViewById(R.id.tv_seller_activity_me_fragment_nickname);
        tvRealName = (TextView) getView().findViewById(R.id.tv_seller_activity_me_fragment_name);
        tvTel = (TextView) getView().findViewById(R.id.tv_seller_activity_me_fragment_tel);
        ciHeadimage = (ImageView) getView().findViewById(R.id.ci_seller_activity_me_fragment_headimage);

        // Tapping the head image opens the same PersonalInformationActivity as the
        // personal-information row below.
        ciHeadimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PersonalInformationActivity.class);
                startActivity(intent);
            }
        });
        //客服电话
        SharedPreferences preferences = getActivity().getSharedPreferences("customservice",
                Context.MODE_PRIVATE);
        // Both keys are read once per view creation, so a later change to the "customservice"
        // preferences is not picked up while this view lives.
        sta = preferences.getString("sta", "");
        phoneNumber = preferences.getString("tel", "");;
        llCall = (LinearLayout) getView().findViewById(R.id.llCall);
        // Any value other than "0", including the empty default when the key was never written,
        // leaves the call row visible.
        if ("0".equals(sta)) {
            llCall.setVisibility(View.GONE);
        } else {
            llCall.setVisibility(View.VISIBLE);
        }
        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible row still does nothing when no number is stored; otherwise ACTION_DIAL
                // opens the dialer with the number filled in, and the user places the call.
                if (phoneNumber != null && !"".equals(phoneNumber)) {
                    Intent intent = new Intent("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:"+phoneNumber));
                    startActivity(intent);
                }
            }
        });
        llPersonalInformation = (LinearLayout) getView().findViewById(R.id.ll_seller_activity_me_fragment_personal_information);
        llPersonalInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PersonalInformationActivity.class);
                startActivity(intent);
            }
        });
        llAdd = (LinearLayout) getView().findViewById(R.id.ll_seller_activity_me_fragment_add);
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HarvestAddressActivity.class);
                startActivity(intent);
            }
        });
        llAccountChanges = (LinearLayout) getView().findViewById(R.id.ll_seller_activity_me_fragment_account_changes);
        llAccountChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AccountChangesActivity.class);
                startActivity(intent);
            }
        });
        llSettings = (LinearLayout) getView().findViewById(R.id.ll_seller_activity_me_fragment_settings);
        llSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingsActivity.class);
                startActivity(intent);
            }
        });
        llRentalShop = (LinearLayout) getView().findViewById(R.id.ll_seller_activity_me_fragment_rental_shop);
        llRentalShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), RentalShopActivity.class);
                startActivity(intent);
            }
        });

        initBuyers = (Button) getView().findViewById(R.id.seller_me_fragment_initbuyers);
        initBuyers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes into the preferences object held statically by MainActivity, the same
                // object showLoginContent reads the profile fields from.
                SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
                // 提供一个SP编辑器
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // put到桌子（SP)上
                editor.putString("loginType", "0");
                // commit writes synchronously, so the new loginType is already stored when
                // MainActivity is started below.
                editor.commit();
                Intent intent=new Intent();
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity
                // in the task, so this screen does not stay on the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(getActivity(),MainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than once in onActivityCreated lets values changed while another
        // screen was open appear when the user returns.
        showLoginContent();
    }

    /**
     * 登录后 更新信息
     */
    private void showLoginContent() {
        SharedPreferences sp = MainActivity.mainSharedPreferences;
        // When the preferences object is null, the text views and the fields keep their previous
        // values.
        if (sp != null) {
            nickName = sp.getString("nickName", "");
            headImage = sp.getString("headImage", "");
            tel = sp.getString("tel", "");
            realName = sp.getString("realName", "");

            tvNickName.setText(nickName);

            tvRealName.setText(realName);
            tvTel.setText(tel);
        }
        // The image request is skipped only when headImage is the empty string, which is also the
        // default when the key is missing.
        if(!"".equals(headImage)){
            FileUtil.setupBigImage(headImage,mQueue,ciHeadimage);
        }
    }

    private void showInfoOrLogin() {

    }

    @Override
    public void onDestroy() {
        // Cancels queued requests tagged with this fragment, then stops the queue so it dispatches
        // nothing further.
        mQueue.cancelAll(this);
        mQueue.stop();
        super.onDestroy();
    }
}
