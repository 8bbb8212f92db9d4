/*
 * Shows the buyer's "mine" page: the user's nickname, real name, phone and avatar, plus rows that
 * open other screens. onActivityCreated binds every view and click listener once, and reads the
 * customer-service phone and its visibility flag from the "customservice" preferences. onResume
 * refills the user fields from MainActivity.mainSharedPreferences each time the page comes back.
 * The Volley queue created in onActivityCreated is used to load the avatar and is cancelled and
 * stopped in onDestroy. The seller button switches the app to seller mode only for shop keepers.
 */
package com.velrolor.goldenfinger.buyers.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.Activity.BuyersSetActivity;
import com.velrolor.goldenfinger.buyers.Activity.HarvestAddressActivity;
import com.velrolor.goldenfinger.buyers.Activity.OpenVipActivity;
import com.velrolor.goldenfinger.buyers.Activity.PersonalActivity;
import com.velrolor.goldenfinger.buyers.core.BaseFragment;
import com.velrolor.goldenfinger.seller.PersonalInformationActivity;
import com.velrolor.goldenfinger.util.FileUtil;
import com.velrolor.goldenfinger.util.TipUtil;

/**
 * 我的碎片 用户点击我的后显示的界面
 */
public class MineFragment extends BaseFragment {
    /**
     * 切换到卖家按钮
     */
    private Button btnSeller;
    /**
     * RequestQueue 请求队列 用来在后台处理图片信息
     */
    private RequestQueue mQueue;
    /**
     * 布局文件 一个条形的小布局 用来表示我的用户中的显示的头像和昵称
     */
    private LinearLayout llytName;
    /**
     * 圆形图片 用户头像
     */
    private ImageView ciHeadimage;
    /**
     * 昵称控件 显示用户昵称
     */
    private TextView tvNickName;
    /**
     * 用户名
     */
    private TextView tvRealName;
    /**
     * 电话号码控件
     */
    private TextView tvTel;
    /**
     * 用户点击头像上方的拍照时显示的图片
     */
    private ImageView ivCamera;
    /**
     * 用户点击头像下方的打开本机图库时显示的图片
     */
    private ImageView ivGallery;

    private String localCameraPath;


    /**
     * 跳转个人信息界面的布局
     */
    private LinearLayout llPersonalInformation;

    /**
     * 用来跳转收货地址界面
     */
    private LinearLayout llAccountChanges;
    /**
     * 用户设置中心
     */
    private LinearLayout llSettings;

    /**
     * 用来开通VIP 点击进入
     */
    protected LinearLayout llOpenVip;

    /**
     * llCall 布局打电话 点击这个布局拨打电话
     */
    protected LinearLayout llCall;

    /**
     * 客服电话号码
     */
    private String phoneNumber = "";

    /**
     * 客服电话显示状态 "0" 时隐藏
     */
    private String sta = "";

    /**
     * 重写父类的实现方法
     * @param inflater 初始化布局文件用
     * @param container 装载这个fragment
     * @param savedInstanceState
     * @return 初始化后的View对象
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // machinery adds the returned view itself.
        return inflater.inflate(R.layout.buyers_fragment_mine, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, not in a constructor, because getView() is only non-null after
        // onCreateView; showLoginContent uses it to fetch the avatar.
        mQueue = Volley.newRequestQueue(getView().getContext());//获取请求队列
        tvNickName = (TextView) getView().findViewById(R.id.tv_buyers_fragment_mine_nickname);//昵称
        tvRealName = (TextView) getView().findViewById(R.id.tv_buyers_fragment_mine_realname);//真名
        tvTel = (TextView) getView().findViewById(R.id.tv_buyers_fragment_mine_tel);//电话号码控件
        ciHeadimage = (ImageView) getView().findViewById(R.id.ci_buyers_fragment_mine_headimage);//头像圆形布局
        // Tapping the avatar opens the same PersonalInformationActivity as tapping the name bar
        // below.
        ciHeadimage.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击头像后显示的事件 此处还是跳转个人信息填写界面
             * @param v
             */
            @Override
            public void onClick(View v) {
                showActivity(act, PersonalInformationActivity.class);//跳转到个人信息界面
            }
        });

        //暂时呈现一个客服电话的方法 获取当前的sharedPreference
        SharedPreferences preferences = getActivity().getSharedPreferences("customservice",Activity.MODE_PRIVATE);
        //从sp中获取sta
        sta = preferences.getString("sta","");
        //从sp中获取电话
        phoneNumber = preferences.getString("tel","");

        // Only the exact string "0" hides the call row; an empty or missing "sta" key gives "" and
        // the row stays visible.
        llCall = (LinearLayout) getView().findViewById(R.id.llCall);
        if ("0".equals(sta)){
            llCall.setVisibility(View.GONE);
        }else{
            llCall.setVisibility(View.VISIBLE);
        }


        // phoneNumber is read once in onActivityCreated, so a number saved later shows up only
        // after the view is rebuilt. An empty number makes the tap do nothing. ACTION_DIAL opens
        // the dialer with the number filled in and the user still has to place the call, so no
        // call permission is needed.
        llCall.setOnClickListener(new View.OnClickListener() {
           /*
             *点击打电话 后需要拨打的电话号码
             *点击后进入电话拨打界面
             * @param v
             */
            @Override
            public void onClick(View v) {
//                拨打电话
                if (phoneNumber != null && !phoneNumber.isEmpty()){
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+phoneNumber));
                    startActivity(intent);
                }
            }
        });


        llytName = (LinearLayout) getView().findViewById(R.id.llytName);//布局文件昵称
        llytName.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击昵称栏后跳转到个人信息界面
             * @param v
             */
            @Override
            public void onClick(View v) {
                showActivity(act, PersonalInformationActivity.class);

            }
        });
        // Despite the field name, this binds the view whose id ends in "account_changes" and opens
        // PersonalActivity.
        llPersonalInformation = (LinearLayout) getView().findViewById(R.id.ll_seller_activity_me_fragment_account_changes);//个人信息
        llPersonalInformation.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击事件用于跳转到个人信息更改界面
             * @param v
             */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(act, PersonalActivity.class);
                startActivity(intent);
            }
        });
        // Despite the field name, this binds the view whose id ends in "personal_information" and
        // opens HarvestAddressActivity, the receiving-address screen.
        llAccountChanges = (LinearLayout) getView().findViewById(R.id.ll_seller_activity_me_fragment_personal_information);//收货地址
        llAccountChanges.setOnClickListener(new View.OnClickListener() {
            /**
             * 跳转到收货地址界面
             * @param v
             */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HarvestAddressActivity.class);
                startActivity(intent);
            }
        });

        llSettings = (LinearLayout) getView().findViewById(R.id.ll_seller_activity_me_fragment_settings);//我的下面的设置控件
        llSettings.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击事件用来跳转到设置界面
             * @param v
             */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BuyersSetActivity.class);
                startActivity(intent);
            }
        });

        llOpenVip = (LinearLayout) getView().findViewById(R.id.ll_seller_activity_me_fragment_open_vip);//开通VIP

        //点击打开
        llOpenVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), OpenVipActivity.class);
                startActivity(intent);
            }
        });

        btnSeller = (Button) getView().findViewById(R.id.btnSeller);//切换到卖家
        //切换到点击监听事件
        btnSeller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seller mode is allowed only when "isShopKeeper" is exactly "1". A missing key
                // defaults to "", which falls through to the "not VIP" toast.
                SharedPreferences mainSharedPreferences = MainActivity.mainSharedPreferences;
                if (mainSharedPreferences.getString("isShopKeeper", "").equals("1")) {
                    SharedPreferences.Editor mainLoginEditor = mainSharedPreferences.edit();
                    mainLoginEditor.putString("loginType", "1");
                    // commit() writes synchronously, so loginType is already "1" in storage before
                    // MainActivity starts.
                    mainLoginEditor.commit();
                    Intent intentSeller = new Intent();
                    // With CLEAR_TOP, if MainActivity is already in the task, the activities above
                    // it are finished and it is brought back instead of being stacked again.
                    intentSeller.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentSeller.setClass(getActivity(), MainActivity.class);
                    startActivity(intentSeller);
                } else {
                    TipUtil.showToast("您还不是VIP哦，亲~", getActivity(), Toast.LENGTH_SHORT);
                }
            }
        });
    }
    /**
     * 重写父类的实现方法
     */
    @Override
    public void onResume() {
        super.onResume();
        // Refilling on every resume lets edits made in the personal-information screens appear
        // when the user returns here.
        showLoginContent();
    }

    /**
     * 显示用户信息
     */
    private void showLoginContent() {
        SharedPreferences mainSharedPreferences = MainActivity.mainSharedPreferences;
        String nickName = mainSharedPreferences.getString("nickName", "");
        String headImage = mainSharedPreferences.getString("headImage", "");
        String tel = mainSharedPreferences.getString("tel", "");
        String realName = mainSharedPreferences.getString("realName", "");
        tvNickName.setText(nickName);
        tvRealName.setText(realName);
        tvTel.setText(tel);
        // An empty headImage skips the download, so the ImageView keeps whatever it showed before.
        if (!"".equals(headImage)) {
            FileUtil.setupBigImage(headImage, mQueue, ciHeadimage);
        }
    }

    /**
     * 销毁请求
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this fragment, then stops the queue's worker
        // threads. The queue is not used again after this.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
