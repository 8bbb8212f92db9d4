/*
 * Shows a web page inside the app. onCreate reads the "url" extra from the launching intent into
 * bannerUrl, then initWidget sets up the title bar's back control and configures the WebView
 * before loading that address.
 */
package com.velrolor.goldenfinger;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrolor.goldenfinger.buyers.core.BaseActivity;

public class BannerUrlWebActivity extends BaseActivity {

    private WebView wvContent;
    private TextView img_title;
    private ImageButton btn_sys;
    private LinearLayout leftLinLayout;

    /**
     * Filled only from the "url" extra; it stays null when the intent carries no extras.
     */
    private String bannerUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_url_web);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            bannerUrl = bundle.getString("url");
        }
        // Runs after bannerUrl is read, because initWidget ends by loading it.
        initWidget();
    }
    private void initWidget() {
        img_title = (TextView) findViewById(R.id.img_title);
        btn_sys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        wvContent = (WebView) findViewById(R.id.wv_seller_activity_store_details_content);
        img_title.setText("");
        btn_sys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BannerUrlWebActivity.this.finish();
                // overridePendingTransition comes right after finish so that the
                // slide-in-from-left, out-to-right animation applies to this exit.
                BannerUrlWebActivity.this.overridePendingTransition(
                        R.anim.in_from_left,
                        R.anim.out_to_right);
            }
        });
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView instead of handing links to another app.
                view.loadUrl(url);
                return true;
            }
        } );
        WebSettings webSettings = wvContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // SINGLE_COLUMN asks the WebView to lay content out in one column the width of the view,
        // and JavaScript is enabled above for the loaded pages.
        wvContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        wvContent.loadUrl(bannerUrl);
    }
}
