/*
 * Shows the items of a received order and offers three ways onward from it. onCreate creates a
 * Volley queue, fills a list with three fixed entries through loadData, and passes the list and
 * queue to OrderDetailsListviewAdapter for the ListView. The two bottom buttons open other
 * activities, and the back area finishes this one. The queue is created here, so it is also torn
 * down in onDestroy.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class ReceivedOrderDetailsActivity extends BaseActivity{

    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private ListView mAlreadyReceivedListView;
    private OrderDetailsListviewAdapter mAlreadyReceivedListviewAdapter;
    /**
     * Created once per activity in onCreate and passed to the adapter, so any requests the adapter
     * places on it end when onDestroy stops the queue.
     */
    private RequestQueue mQueue;
    private List<PersonOrderDetails>  mOrderDetailstDatalist;
    private Button btnBottom1, btnBottom2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_received_order_details);
        mQueue = Volley.newRequestQueue(this);
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        mAlreadyReceivedListView = (ListView)findViewById(R.id.lv_buyers_activity_received_order_details_content);
        btnBottom1 = (Button)findViewById(R.id.btn_buyers_activity_received_order_details_btn1);
        btnBottom2 = (Button)findViewById(R.id.btn_buyers_activity_received_order_details_btn2);

        // A short tap on the first bottom button opens RequestReturnActivity with an Intent that
        // carries no extras.
        btnBottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ReceivedOrderDetailsActivity.this, RequestReturnActivity.class);
                startActivity(intent);
            }
        });
        // btn1按钮写在onLongClick中
        btnBottom1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ReceivedOrderDetailsActivity.this, ReturnInformationActivity.class);
                startActivity(intent);
                // Returning true marks the long press as handled, so lifting the finger does not
                // also fire the short-tap listener and start RequestReturnActivity as well.
                return true;
            }
        });
        // btn2按钮写在onClick中
        btnBottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ReceivedOrderDetailsActivity.this, LogisticsDetailsActivity.class);
                startActivity(intent);
            }
        });




        mPageTitle.setText("订单详情");
        btnsys.setImageResource(R.mipmap.arrow);

        /************ 返回键功能*****************/
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing removes this screen from the back stack, so the previous screen shows
                // again.
                ReceivedOrderDetailsActivity.this.finish();
            }
        });

        // The list is filled before the adapter is built, so the entries already exist when the
        // ListView first asks the adapter for rows.
        mOrderDetailstDatalist = new ArrayList<>();
        loadData();

        mAlreadyReceivedListviewAdapter = new OrderDetailsListviewAdapter(this, mOrderDetailstDatalist, mQueue);
        mAlreadyReceivedListView.setFocusable(false);
        mAlreadyReceivedListView.setAdapter(mAlreadyReceivedListviewAdapter);
    }

    /**
     * Adds three entries whose names end in 0, 1 and 2. They share one thumbnail path built on
     * Constant.BASE_URL, hold literal words rather than numbers in the quantity and price fields,
     * and start unchecked.
     */
    private void loadData(){
        for(int i=0;i<3;i++){
            PersonOrderDetails mOrderDetails = new PersonOrderDetails();
            mOrderDetails.setFullName("酷炫连衣裙全部订单"+i);
            mOrderDetails.setThumbnail(Constant.BASE_URL + "upload/image/qiaodan_ticket_logo.png");
            mOrderDetails.setPackagUnitName("packagUnitName");
            mOrderDetails.setQuantity("quantity");
            mOrderDetails.setPrice("price");
            mOrderDetails.setFinalPrice("finalPrice");
            mOrderDetails.setOrderDetailsChockBoxOrNotChockBox(false);
            mOrderDetailstDatalist.add(mOrderDetails);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending Volley requests tagged with this activity and stops the queue's
        // threads, which also ends the image loads the adapter queued on it.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
