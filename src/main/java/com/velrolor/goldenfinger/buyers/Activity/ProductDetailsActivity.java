/*
 * Shows a product's details page in a WebView and keeps a local shopping-cart count for one
 * tenant. The page URL is URL_COMMODITY_DETAILS plus the Id extra. The page talks back through the
 * "myObj" bridge: fun1FromAndroid stores the selected product and its specification text. The
 * add-to-cart button either inserts or increments that product's row in the GoodsHelper store,
 * keyed by product id and token. It then re-sums all quantities for tenantId into the badge, which
 * onResume also recomputes. If no product has been chosen yet, the button asks the page to run
 * comeHere() instead.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.model.GoodsEntity;
import com.velrolor.goldenfinger.buyers.model.ProductEntity;
import com.velrolor.goldenfinger.buyers.sqlite.GoodsHelper;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import com.velrolor.goldenfinger.util.Constant;

public class ProductDetailsActivity extends BaseActivity {

    private LinearLayout leftLinLayout,llytAddCart;
    private ImageButton btn_sys;
    private TextView img_title;
    private String tenantId;
    /**
     * Id is the product key appended to the details URL; specifications is rebuilt by the bridge
     * each time the page reports a selection.
     */
    private String Id,specifications;
    private WebView wvContent;
    private RequestQueue mQueue;
    /**
     * Stays null until the page calls fun1FromAndroid; the add-to-cart button branches on this.
     */
    private ProductEntity product;
    private ImageView ivAddCart;
    private Button btnAddCart;
    private int num;
    private GoodsHelper goodsHelper;
    private SharedPreferences sharedPreferences;
    /**
     * Total quantity of cart rows for this tenant, shown in tvFill.
     */
    private int goodsNum;
    private TextView tvFill;
    /**
     * Created on the main thread, so runnables posted to it may call WebView methods, which must
     * run on the UI thread.
     */
    private Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_product_details);
        Bundle bundle = getIntent().getExtras();
        // Without extras, tenantId and Id stay null.
        if (bundle != null) {
            tenantId=bundle.getString("tenantId");
            Id=bundle.getString("Id");
        }
        initWidget();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sharedPreferences = MainActivity.mainSharedPreferences;
        goodsHelper = new GoodsHelper(act);
        // Rows are selected by token and tenantId. Quantities are stored as text and summed, with
        // empty text counted as zero; for example "2", "" and "3" give 5.
        ArrayList<GoodsEntity> goodsList = goodsHelper.GoodsEntity(sharedPreferences.getString("token",""),tenantId);
        goodsNum =0;
        for(int i =0; i < goodsList.size(); i++){
            if(goodsList.get(i).getGoodsNum().equals("")||goodsList.get(i).getGoodsNum().length()==0)
                goodsNum += 0;
            else
                goodsNum += Integer.parseInt(goodsList.get(i).getGoodsNum());
        }
        // Concatenating with "" passes text to setText; passing the int alone would be treated as
        // a resource id.
        tvFill.setText(""+goodsNum);
    }
    /**
     * 初始化控件
     */
    private void initWidget() {
        mQueue = Volley.newRequestQueue(act);
        img_title = (TextView) findViewById(R.id.img_title);
        btn_sys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        ivAddCart=(ImageView)findViewById(R.id.ivAddCart);
        btnAddCart=(Button)findViewById(R.id.btnAddCart);
        wvContent=(WebView)findViewById(R.id.wv_buyers_activity_product_details_content);
        llytAddCart = (LinearLayout)findViewById(R.id.llytAddCart);
        tvFill=(TextView)findViewById(R.id.tvFill) ;
        img_title.setText("商品详情");
        btn_sys.setImageResource(R.mipmap.arrow);
        //返回键
        leftLinLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Adds one unit of the selected product for the current token, then refreshes the badge.
        btnAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(product != null){
                    String token=sharedPreferences.getString("token","");

                    num = 0;

                    // The stored quantity is text. Empty keeps num at 0, and a value that fails to
                    // parse is logged and also leaves num at 0.
                    if (TipUtil.isEmpty(goodsHelper.selectNumByToken(product.getProductId(), token))){
                        num = 0;
                    }else {
                        try {
                            num = Integer.parseInt(goodsHelper.selectNumByToken(product.getProductId(), token));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // New quantity is the stored quantity plus one; for example a stored "2"
                    // becomes 3, and a product not yet in the cart becomes 1.
                    num += 1;
                    // A result of 0 means no row yet for this product and token, so a full row is
                    // inserted. Otherwise only the quantity text of the existing row is
                    // overwritten.
                    if(goodsHelper.selectByToken(product.getProductId(),token) == 0){
                        goodsHelper.insert(product.getProductId(), product.getFullName(), product.getPrice(), product.getMarketPrice(),
                                product.getImage(), num+"", product.getTenantId(), specifications,product.getTenantName(),sharedPreferences.getString("token",""));
                    }else{
                        goodsHelper.updateByToken(num+"", product.getProductId(),token);
                    }
                    ArrayList<GoodsEntity> goodsList;
                    // Same summing rule as onResume, over the page's tenantId, so the badge
                    // matches what onResume would show.
                    goodsList = goodsHelper.GoodsEntity(sharedPreferences.getString("token",""),tenantId);
                    int fillSize=0;
                    for(int i =0; i < goodsList.size(); i++){
                        if(goodsList.get(i).getGoodsNum().equals("")||goodsList.get(i).getGoodsNum().length()==0)
                            fillSize +=0;
                        else
                            fillSize +=  Integer.parseInt(goodsList.get(i).getGoodsNum());
                    }
                    TipUtil.showToast(getBaseContext(), "添加购物车成功", 1000);
                    tvFill.setText(fillSize+"");
                } else {
                    // With no product chosen yet, the user is told to pick a specification.
                    // comeHere() is then run in the page, posted through mHandler so that loadUrl
                    // runs on the UI thread.
                    TipUtil.showToast("请选择商品的规格",act,Toast.LENGTH_LONG);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wvContent.loadUrl("javascript:comeHere()");
                        }
                    });
                }
            }
        });
        llytAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("tenantId", tenantId);
                // The cart screen receives the same tenantId used for the badge, so it lists the
                // same rows.
                showActivity(act, ShopCartActivity.class,bundle);
            }
        });

        // Returning true in both branches stops the WebView from loading the URL by its own
        // default. Pages under BASE_URL are loaded here, where the myObj bridge exists; any other
        // URL goes to an outside app through ACTION_VIEW.
        wvContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //只有本服务器的页面在带接口的WebView中打开，其他链接交给浏览器
                if (url.startsWith(Constant.BASE_URL)) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }
        });
        WebSettings webSettings = wvContent.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // Reflows the content into one column to fit the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvContent.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        Log.e("GoldenFiner",Constant.URL_COMMODITY_DETAILS+Id);
        // The same URL is logged just above, so the page actually requested can be checked in the
        // log.
        wvContent.loadUrl(Constant.URL_COMMODITY_DETAILS+Id);
        //将java与js结合
        wvContent.addJavascriptInterface(new JavaScriptInterface(this), "myObj");

    }
    private void init() {
        //获取WebView设置
        WebSettings webSettings = wvContent.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //支持viewport
        webSettings.setUseWideViewPort(true);
        //支持内容重新布局，当前webView可适应的屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //设置WebView支持在HTML中添加缩放控件
        webSettings.setBuiltInZoomControls(true);
        //设置WebView支持双击缩放
        webSettings.setSupportZoom(true);

        String webUrl=Constant.URL_COMMODITY_DETAILS+Id;
        wvContent.loadUrl(webUrl);
        //获取触摸焦点
        wvContent.requestFocusFromTouch();
        wvContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //只有本服务器的页面在带接口的WebView中打开，其他链接交给浏览器
                if (url.startsWith(Constant.BASE_URL)) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }
        });

    }
    private void initData() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }
    public class JavaScriptInterface {

        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void fun1FromAndroid(String webMessage) {
            // Parses the page's JSON into a ProductEntity. The specification pairs are then joined
            // as "key:val " with a trailing space; for example color/red and size/L give
            // "color:red size:L ".
            product = JSON.parseObject(webMessage, ProductEntity.class);
            specifications="";
            for(int i=0;i<product.getSpecifications().size();i++){
                specifications=specifications+product.getSpecifications().get(i).getKey()+":"+product.getSpecifications().get(i).getVal()+" ";
                Log.e("aa",specifications);
            }
            Log.e("webMessage", webMessage+"(您选择的商品已加入购物车)");
        }

        @JavascriptInterface
        public void fun1FromAndroidToMain() {
            // Lets the page close this activity, returning to the previous screen.
            finish();
        }
        @JavascriptInterface
        public void fromAndroidSaveMoney() {
            // Shows the tip_quanquan string as a long toast when the page asks for it.
            TipUtil.showToast(getResources().getString(R.string.tip_quanquan), ProductDetailsActivity.this,Toast.LENGTH_LONG);
        }
        @JavascriptInterface
        public void clickImgToAndroid(String imgUrl) {
            // Only logs the image address the page passes in.
            Log.e("imgUrl",imgUrl);
        }
    }
}
