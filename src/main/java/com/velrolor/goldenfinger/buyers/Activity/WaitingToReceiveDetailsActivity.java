/*
 * Shows the details of an order awaiting receipt, using only rows built locally. onCreate fills
 * the list with three fixed entries through loadData before handing it to the shared order-details
 * adapter. Two public View handlers open the logistics screen and a confirmation dialog for
 * extending the receipt time. onDestroy shuts down the request queue, which here is only passed to
 * the adapter.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.seller.adapter.OrderDetailsListviewAdapter;
import com.velrolor.goldenfinger.seller.model.PersonOrderDetails;

import java.util.ArrayList;
import java.util.List;
import com.velrolor.goldenfinger.util.Constant;

public class WaitingToReceiveDetailsActivity extends BaseActivity{

    private ImageButton btnsys;
    private TextView mPageTitle;
    private LinearLayout leftLinLayout;

    private ListView mWaitingToReceiveDetailsListView;
    private OrderDetailsListviewAdapter mWaitingToReceiveDetailsListviewAdapter;
    private List<PersonOrderDetails> mWaitingToReceiveDetailsDatalist;

    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_waiting_to_receive_details);

        // Created only to hand to the adapter; this class adds no request of its own.
        mQueue = Volley.newRequestQueue(this);

        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        mWaitingToReceiveDetailsListView = (ListView) findViewById(R.id.lv_buyers_activity_waiting_to_receive_details_content);

        mPageTitle.setText("订单详情");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mWaitingToReceiveDetailsDatalist = new ArrayList<PersonOrderDetails>();
        // Runs before the adapter is built, so the adapter starts with all three rows and needs no
        // change notification.
        loadData();

        mWaitingToReceiveDetailsListviewAdapter = new OrderDetailsListviewAdapter(this, mWaitingToReceiveDetailsDatalist, mQueue);
        mWaitingToReceiveDetailsListView.setFocusable(false);
        mWaitingToReceiveDetailsListView.setAdapter(mWaitingToReceiveDetailsListviewAdapter);
    }

    /**
     * Each row gets a name ending in its index 0, 1 or 2. The other text fields are fixed literal
     * strings.
     */
    private void loadData() {
        for (int i = 0; i < 3; i++) {
            PersonOrderDetails personOrder = new PersonOrderDetails();


            personOrder.setFullName("酷炫连衣裙待收货"+i);
            personOrder.setThumbnail(Constant.BASE_URL + "upload/image/qiaodan_ticket_logo.png");
            personOrder.setPackagUnitName("packagUnitName");
            personOrder.setQuantity("quantity");
            personOrder.setPrice("price");
            personOrder.setFinalPrice("finalPrice");
            personOrder.setOrderDetailsChockBoxOrNotChockBox(false);

            mWaitingToReceiveDetailsDatalist.add(personOrder);
        }
    }

    /**
     * Public with a single View parameter, which is the signature a layout's android:onClick
     * attribute requires. It starts the logistics screen with no extras.
     */
    public void showLogisticsDetails(View view) {
        Intent intent = new Intent();
        intent.setClass(WaitingToReceiveDetailsActivity.this, LogisticsDetailsActivity.class);
        startActivity(intent);
    }

    /**
     * Same signature as above. The dialog cannot be closed by back or an outside tap, so the user
     * must pick one of its two buttons.
     */
    public void showExtendedReceipt(View view) {
        AlertDialog.Builder builder	 = new AlertDialog.Builder(WaitingToReceiveDetailsActivity.this);
        builder.setTitle("确认延长收货时间？");
        builder.setMessage("每笔订单只能延长一次哦");
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll(this) cancels requests tagged with this activity; stop() then halts the
        // queue's dispatchers.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
