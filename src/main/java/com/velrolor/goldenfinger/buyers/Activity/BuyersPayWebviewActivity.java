/*
 * Shows a payment page in a WebView: the URL comes from the launching intent's "payurl" extra,
 * JavaScript is enabled, caching is off, and every link opens in the same view. Tapping the
 * header's left area finishes the activity.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;

/**
 * 支付页面
 */

public class BuyersPayWebviewActivity extends BaseActivity {

    private WebView wvContent;
    private LinearLayout leftLinLayout;
    private ImageButton btnsys;
    private TextView mPageTitle;
    private String payurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buysers_activity_buyers_pay_webview);

        // Null if the launching intent carries no "payurl" extra.
        payurl = getIntent().getStringExtra("payurl");
        mPageTitle = (TextView) this.findViewById(R.id.img_title);
        btnsys = (ImageButton) this.findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) this.findViewById(R.id.leftLinLayout);
        mPageTitle.setText("支付页面");
        btnsys.setImageResource(R.mipmap.arrow);

        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wvContent = (WebView) findViewById(R.id.wv_buysers_activity_buyers_pay_webview_content);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//在当前WebView中打开链接
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings settings = wvContent.getSettings();
        settings.setJavaScriptEnabled(true);
        wvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        // LOAD_NO_CACHE makes the page come from the network on every load rather than from a
        // cached copy.
        wvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvContent.loadUrl(payurl);
    }
}
