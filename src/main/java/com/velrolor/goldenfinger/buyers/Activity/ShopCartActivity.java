/*
 * Shows one tenant's shopping cart, read from local SQLite through GoodsHelper using the stored
 * token and tenantId. onResume rebuilds the list each time, so changes made on other screens show
 * up on return. The adapter receives the total views, the empty layout, the cart layout and the
 * request queue, so it can update totals and switch between the layouts by itself. Settlement asks
 * for confirmation and then starts SettlementActivity with the adapter's totals and tenantId as
 * strings.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.adapter.ShopCartAdapter;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.model.GoodsEntity;
import com.velrolor.goldenfinger.buyers.sqlite.GoodsHelper;

import java.util.ArrayList;

public class ShopCartActivity extends BaseActivity {
    private TextView img_title,tvTotalAmount,tvProvince;
    private ImageButton btn_sys;
    private LinearLayout leftLinLayout,llytShopcartNull;
    private RelativeLayout rtltShopCart;
    private ListView listView;
    private ArrayList<GoodsEntity>myGoods;
    private ShopCartAdapter adapter;
    private String tenantId;
    private RequestQueue mQueue;//请求队列

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is created before the layout, handed to each new adapter, and stopped in
        // onDestroy.
        mQueue = Volley.newRequestQueue(act);
        setContentView(R.layout.buyers_activity_shopcart_activity);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
                tenantId = bundle.getString("tenantId");
            }

        initWidget();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate rebuilds the cart every time the screen returns to
        // the foreground.
        initData();
    }

    private void initWidget() {
        img_title = (TextView)findViewById(R.id.img_title);
        btn_sys = (ImageButton)findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout)findViewById(R.id.leftLinLayout);
        Button btnSettlement = (Button) findViewById(R.id.btnSettlement);
        listView = (ListView) findViewById(R.id.listView);
        tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
        tvProvince = (TextView) findViewById(R.id.tvProvince);
        llytShopcartNull = (LinearLayout) findViewById(R.id.llytShopcartNull);
        rtltShopCart = (RelativeLayout) findViewById(R.id.rtltShopCart);


        img_title.setText("购物车");
        btn_sys.setImageResource(R.mipmap.arrow);

        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //结算
        btnSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder=new AlertDialog.Builder(ShopCartActivity.this);
                builder.setMessage("凭券购买、一券一单，请斟酌使用！");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转到结算界面
                        Intent intent = new Intent(act,SettlementActivity.class);
                        // Values are converted to strings by concatenation, so a null tenantId is
                        // passed on as the text "null".
                        intent.putExtra("totalAmount",""+adapter.getTotalAmount());
                        intent.putExtra("goodsTotalNum",""+adapter.getGoodsTotalNum());
                        intent.putExtra("tenantId",""+tenantId);
                        act.startActivity(intent);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                // The dialog cannot be dismissed by back or an outside tap, so the user must
                // choose confirm or cancel.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
    }

    private void initData() {
        // A new empty adapter is built on every load, so totals from the previous adapter are not
        // carried over.
        adapter = new ShopCartAdapter(act, new ArrayList(),tvTotalAmount,tvProvince);
        SharedPreferences settings = MainActivity.mainSharedPreferences;
        GoodsHelper goodsHelper = new GoodsHelper(act);
        // The rows are looked up by the stored token (an empty string when none is stored) and by
        // tenantId.
        myGoods = goodsHelper.GoodsEntity(settings.getString("token", ""),tenantId);
        // An empty result shows llytShopcartNull and hides the cart; in that case the new adapter
        // is never attached to the list.
        if(myGoods.size() != 0 ){
            llytShopcartNull.setVisibility(View.GONE);
            rtltShopCart.setVisibility(View.VISIBLE);
            adapter.addAll(myGoods);
            // The adapter gets both layouts, so it can switch to the empty view itself when items
            // are removed.
            adapter.setLlytShopcartNull(llytShopcartNull);
            adapter.setRtltShopCart(rtltShopCart);
            adapter.setmQueue(mQueue);
            listView.setAdapter(adapter);
        }else {
            rtltShopCart.setVisibility(View.GONE);
            llytShopcartNull.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }
}
