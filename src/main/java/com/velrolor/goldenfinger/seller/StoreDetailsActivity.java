/*
 * Shows the goods-detail web page for the Id passed in the intent extras, with a back row and a
 * share button. Links under Constant.BASE_URL stay in the WebView, and any other link is handed to
 * an ACTION_VIEW intent. Page script can call the JavaScriptInterface exposed as "myObj", which
 * either logs a message or closes the activity. showShare sends the same page URL through
 * ShareSDK's one-key share screen.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.util.Constant;

public class StoreDetailsActivity extends BaseActivity {

    private String tenantId;
    private String Id;
    private TextView img_title;
    private ImageButton btn_sys;
    private LinearLayout leftLinLayout;
    private WebView wvContent;
    private String wvUrl;
    private Button btnShare;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_store_details);

        Bundle bundle = getIntent().getExtras();
        // Without extras both fields stay null; tenantId is not read anywhere else in this class.
        if (bundle != null) {
            tenantId = bundle.getString("tenantId");
            Id = bundle.getString("Id");
        }

        initWidget();
        initData();
    }

    private void initWidget() {
        img_title = (TextView) findViewById(R.id.img_title);
        btn_sys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        wvContent = (WebView) findViewById(R.id.wv_seller_activity_store_details_content);
        btnShare = (Button)findViewById(R.id.btn_seller_activity_store_details_share);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare();
            }
        });

        img_title.setText("商品详情");
        btn_sys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        wvContent.setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView from loading by itself, so in-app pages are loaded
            // through the explicit loadUrl call.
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
        WebSettings settings = wvContent.getSettings();
        // JavaScript must be on for the page to call the myObj interface at all.
        settings.setJavaScriptEnabled(true);//使用js代码生效;
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        wvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        // The Id extra is appended directly to the detail URL constant; the same string is reused
        // as the share link.
        wvUrl = Constant.URL_COMMODITY_DETAILS+Id;
        wvContent.loadUrl(wvUrl);
        wvContent.addJavascriptInterface(new JavaScriptInterface(this), "myObj");//增加接口方法,让web去调用

    }

    private void initData() {

    }

    public class JavaScriptInterface {

        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /** 与js交互时用到的方法 */
        @JavascriptInterface
        public void fun1FromAndroid(String webMessage) {
            Log.e("webMessage", webMessage+"(您选择的商品已加入购物车)");
        }
        @JavascriptInterface
        public void fun1FromAndroidToMain() {
            finish();
            Log.e("webMessage", "返回内购店首页");
        }
    }

    //分享
    private void showShare() {
        // The SDK is initialised before every share, so the share path does not depend on setup
        // done anywhere else.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("福利来了");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(wvUrl);
        // text是分享文本
        oks.setText("快来看看最好的商品哦");
        //分享网络图片
        oks.setImageUrl(Constant.BASE_URL + "/pic/logo.png");
        // 分享链接
        oks.setUrl(wvUrl);
        // 启动分享GUI
        oks.show(this);

    }

    /**
     * Looks up a mipmap by name in the app's own package; getIdentifier returns 0 when no resource
     * of that name exists.
     */
    public Bitmap getRes(String name) {
        //获取包名
        ApplicationInfo appInfo = this.getApplicationInfo();
        //通过包名拿到加载到内存中的静态资源文件
        int resID = getResources().getIdentifier(name, "mipmap", appInfo.packageName);
        return BitmapFactory.decodeResource(getResources(), resID);
    }

}
