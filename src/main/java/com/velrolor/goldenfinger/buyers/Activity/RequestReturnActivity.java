/*
 * Lets the buyer choose which items of an order to return. onCreate reads a raw JSON order
 * response from the intent extra "responseToRequestReturn". loadData parses it into
 * PersonOrderDetails entries, all marked as selected and set to return their full quantity, and it
 * also stores the order number. The activity then passes the list and the two total views to
 * ReturnOrderDetailsListviewAdapter and writes the starting totals. The OK button gathers the
 * checked entries into "|"-joined strings and sends them, with the order number and the shown
 * amount, to ReturnApplyActivity.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.seller.adapter.ReturnOrderDetailsListviewAdapter;
import com.velrolor.goldenfinger.seller.model.PersonOrderDetails;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RequestReturnActivity extends BaseActivity{

    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private ListView mRequestReturnListView;
    private ReturnOrderDetailsListviewAdapter mRequestReturnListviewAdapter;
    private RequestQueue mQueue;
    /**
     * Filled only by loadData. Each entry's reChockBox flag decides whether the OK button includes
     * it.
     */
    private List<PersonOrderDetails>  mRequestReturnDatalist;
    private Button btnOK;

    // 已退数量
    private TextView returnQuantity;

    // 可退金额
    private TextView returnMoney;

    /**
     * The unparsed response text. If the extra is missing, the value is null and loadData ends in
     * its catch branch.
     */
    private String responseToRequestReturn;
    private String amountPaid;
    /**
     * Set from the response's "sn" field. It stays null when parsing fails or success is not
     * "true", and the OK button forwards it as it is.
     */
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_request_return);
        Intent intent = getIntent();
        responseToRequestReturn = intent.getStringExtra("responseToRequestReturn");

        mQueue = Volley.newRequestQueue(this);
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        mRequestReturnListView = (ListView)findViewById(R.id.lv_buyers_activity_request_return_content);
        returnQuantity = (TextView)findViewById(R.id.tv_buyers_activity_request_return_quantity);
        returnMoney = (TextView)findViewById(R.id.tv_buyers_activity_request_return_return_money);
        btnOK = (Button)findViewById(R.id.btn_buyers_activity_request_return_ok);


        mRequestReturnDatalist = new ArrayList<>();
        mPageTitle.setText("退货商品选择");
        btnsys.setImageResource(R.mipmap.arrow);

        /************ 返回键功能*****************/
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestReturnActivity.this.finish();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked items are joined with "|" between them. For example, with items A, B
                // and C where only A and B are checked, the result is "qa|qb".
                String mReturnQuantity = "";    // 退货的数量
                String mProductId = "";         // 产品id
                // 传递回退数量和产品id
                for (int i = 0;i < mRequestReturnDatalist.size();i++){
                    if (mRequestReturnDatalist.get(i).getReChockBoxOrNotChockBox()){
                        // Whether to add a separator depends only on whether mProductId is still
                        // empty, so both strings get "|" at the same points.
                        if (mProductId.equals("")){
                            mReturnQuantity += mRequestReturnDatalist.get(i).getReturnQuantity();
                            mProductId += mRequestReturnDatalist.get(i).getOrderItemId();

                        }else {
                            mReturnQuantity += "|"+mRequestReturnDatalist.get(i).getReturnQuantity();
                            mProductId += "|"+mRequestReturnDatalist.get(i).getOrderItemId();

                        }
                    }
                }

                // Sends the text now shown in returnMoney, which starts as the total computed
                // below, rather than a value recomputed from the list.
                String finalPrice = returnMoney.getText().toString();
                Intent intent = new Intent();
                intent.setClass(RequestReturnActivity.this, ReturnApplyActivity.class);
                intent.putExtra("mReturnQuantity",mReturnQuantity);
                intent.putExtra("mProductId",mProductId);
                intent.putExtra("orderNo",orderNo);
                intent.putExtra("finalPrice",finalPrice);
                startActivity(intent);
            }
        });

        // loadData must run first: the adapter and the totals loop both read the filled list, and
        // it sets orderNo, which the OK button later uses.
        loadData();
        // The adapter receives both total views along with the list.
        mRequestReturnListviewAdapter = new ReturnOrderDetailsListviewAdapter(this, mRequestReturnDatalist, mQueue,returnQuantity,returnMoney);
        mRequestReturnListView.setFocusable(false);
        mRequestReturnListView.setAdapter(mRequestReturnListviewAdapter);
        // 计算已退数量
        int firstReturnQuantity = 0;
        // 计算可退金额
        float firstReturnMoney = 0;
        // Starting totals cover every entry, since all entries start selected. For quantities "2"
        // and "3" with finalPrice values "10.5" and "4", the count is 5 and the money is 2*10.5 +
        // 3*4 = 33.0. This treats finalPrice as a per-unit amount.
        for (int i = 0; i < mRequestReturnDatalist.size(); i++){
            // The try sits around each entry, so text that is not a number skips only that entry.
            // If quantity parses but finalPrice does not, the count still includes that quantity
            // but the money does not.
            try{
                // 订单总数
                firstReturnQuantity += Integer.parseInt(mRequestReturnDatalist.get(i).getQuantity());
                // finalPrice
                float finalPrice = Float.parseFloat(mRequestReturnDatalist.get(i).getFinalPrice());
                // 计算金额getQuantity
                firstReturnMoney += Integer.parseInt(mRequestReturnDatalist.get(i).getQuantity()) * finalPrice;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // String concatenation formats the values, so a float total such as 33 shows as "33.0".
        returnQuantity.setText(""+firstReturnQuantity);
        returnMoney.setText(""+firstReturnMoney);
    }

    private void loadData(){
        try {
            JSONTokener js = new JSONTokener(responseToRequestReturn);
            Log.e("退款订单详情",responseToRequestReturn);
            // A response whose top level is not an object fails this cast, and the catch below
            // handles it.
            JSONObject jo = (JSONObject) js.nextValue();
            String success = jo.getString("success");
            String message = jo.getString("message");


            // getString turns a JSON boolean into the text "true", so this test works whether the
            // server sends a boolean or a string.
            if (success.equals("true")) {
                JSONObject resultValue = jo.getJSONObject("resultValue");
                // 退货金额
                String orderAmount = resultValue.getString("chargeAmt");
                // 订单号
                orderNo = resultValue.getString("sn");
                // 创建时间
                String createDate = resultValue.getString("createDate");
                // 支付方式
                String payType = resultValue.getString("payType");
                // 订单状态编码
                String orderStatus = resultValue.getString("orderStatus");
                // 订单状态名称
                String orderStatusName = resultValue.getString("orderStatusName");

                JSONArray productInfo = resultValue.getJSONArray("productInfo");

                // Any missing key in an item throws and stops the whole parse. Items added before
                // that point stay in the list.
                for (int j = 0; j < productInfo.length(); j++) {

                    JSONObject invited = (JSONObject) productInfo.get(j);
                    // 缩略图
                    String thumbnail = invited.getString("thumbnail");
                    // 商品名
                    String fullName = invited.getString("fullName");
                    // 规格单位
                    String packagUnitName = invited.getString("packagUnitName");
                    // 数量
                    String quantity = invited.getString("quantity");
                    // 单价
                    String price = invited.getString("price");
                    // 产品id
                    String productId = invited.getString("productId");
                    // 实际价格
                    String finalPrice = invited.getString("finalPrice");
                    // 订单产品id
                    String orderItemId = invited.getString("orderItemId");
                    PersonOrderDetails mRequestOrderDetails = new PersonOrderDetails();
                    // 商品缩略图
                    mRequestOrderDetails.setThumbnail(thumbnail);
                    // 商品名
                    mRequestOrderDetails.setFullName(fullName);
                    // 规格单位
                    mRequestOrderDetails.setPackagUnitName(packagUnitName);
                    // 数量
                    mRequestOrderDetails.setQuantity(quantity);
                    // 退货数量
                    mRequestOrderDetails.setReturnQuantity(quantity);
                    // 价格
                    mRequestOrderDetails.setPrice(price);
                    // 产品id
                    mRequestOrderDetails.setProductId(productId);
                    // 实际价格
                    mRequestOrderDetails.setFinalPrice(finalPrice);
                    // 订单产品ID
                    mRequestOrderDetails.setOrderItemId(orderItemId);
                    // 全部订单选择框状态
                    mRequestOrderDetails.setOrderDetailsChockBoxOrNotChockBox(true);
                    // 退货发起选择框状态
                    mRequestOrderDetails.setReChockBoxOrNotChockBox(true);
                    mRequestReturnDatalist.add(mRequestOrderDetails);
                }
                // 客户寄送信息
                String consignee = resultValue.getString("consignee");
                // 电话
                String tel = resultValue.getString("tel");
                // 商品金额
                String totalMoney = resultValue.getString("totalMoney");
                // 运费金额
                String freight = resultValue.getString("freight");
                // 优惠券金额
                String couponDiscount = resultValue.getString("couponDiscount");
                // 支付金额
                amountPaid = resultValue.getString("amountPaid");
                // 寄送地址
                String address = resultValue.getString("address");

            } else {
                // On a failed response the list stays empty, so both starting totals show 0 and
                // orderNo stays null.
                TipUtil.showToast(message, this, Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            // Any parse or access failure ends here with a generic error toast, and the screen
            // stays open.
            TipUtil.showToast(getResources().getString(R.string.error_service), this,
                    Toast.LENGTH_LONG);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue belongs to this activity alone, so it is cancelled and stopped here and not
        // kept for later use.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
