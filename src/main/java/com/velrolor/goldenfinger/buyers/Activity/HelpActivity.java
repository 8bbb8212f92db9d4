/*
 * Displays one of two fixed help pages in a WebView, with JavaScript enabled and a single-column
 * layout. The integer "flag" extra chooses the page in initData. initData runs after initWidget
 * has found the WebView. A custom client keeps every link the page follows inside the same view.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;

public class HelpActivity extends BaseActivity {
    private TextView mPageTitle;
    private ImageButton btn_sys;
    private LinearLayout leftLinLayout;
    private TextView mLeftTextView;
    private WebView webView;

    private int flag;
    private String content;
    private RequestQueue mQueue;
    private Button btnShopApply;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_help);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing flag selects the first
            // page.
            flag=bundle.getInt("flag");
        }
        initWidget();
        initData();
    }

    private void initWidget() {
        mQueue = Volley.newRequestQueue(act);
        mPageTitle=(TextView) findViewById(R.id.img_title);
        btn_sys=(ImageButton)findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        webView=(WebView)findViewById(R.id.webView);

        mPageTitle.setText("帮助");
        btn_sys.setImageResource(R.mipmap.arrow);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initData(){
        // Any flag other than 0 selects the second page.
        if(flag==0)
            content="http://help.shop.example/help/Help-a.html";
            else
            content="http://help.shop.example/help/Help-b.html";
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this WebView;
                // without a client, clicked links are handed to the system, which usually opens an
                // external browser.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatchers of the queue created in initWidget.
        mQueue.stop();
    }
}
