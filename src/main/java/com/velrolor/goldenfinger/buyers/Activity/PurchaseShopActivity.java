/*
 * Shows one shop's page: a header with banner images and a category strip above a product list,
 * with back and cart buttons in the title bar. onCreate reads the shop id and name from the intent
 * extras, builds the views, then queues three independent Volley POST requests for banners,
 * categories and products. Each response is parsed with fastjson and fills the matching view or
 * adapter. The chosen category lives in productCategoryId, which the category handler sets and
 * getProductList sends. Every request carries this activity as its tag so onDestroy can cancel
 * them.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.BannerUrlWebActivity;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.adapter.HListViewAdapter;
import com.velrolor.goldenfinger.buyers.adapter.PurchaseShopAdapter;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.model.ProductCategoryEntity;
import com.velrolor.goldenfinger.buyers.model.ProductList;
import com.velrolor.goldenfinger.buyers.model.getBannerWithTenantEntity;
import com.velrolor.goldenfinger.util.Constant;
import com.velrolor.goldenfinger.util.LruImageCache;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网店界面：广告图、商品分类、商品列表，右上角进入购物车
 */
public class PurchaseShopActivity extends BaseActivity {

    private TextView img_title;
    private ImageButton btn_sys;
    private LinearLayout leftLinLayout, rightLinLayout;
    private ListView listView;
    private View headView;
    /**
     * 广告图
     */
    private LinearLayout llBanner;
    /**
     * 列表头部的分类条，以及它滑出屏幕后显示在标题下的同样的分类条
     */
    private LinearLayout llCategoryBar, llCategory, llHideCategoryBar, llHideCategory;
    private TextView tvAll, tvHideAll;
    private TextView tvNull;

    /**
     * Shop id from the extras; sent with every request and passed on to the cart and product
     * detail screens.
     */
    private String tenantId;
    /**
     * Shown as the screen title; stays null when the intent has no extras.
     */
    private String tenantShortName;
    /**
     * 当前选中的分类，空为全部
     */
    private String productCategoryId = "";

    /**
     * One request queue per screen instance, shared with the product adapter and the banner image
     * loader, and stopped in onDestroy.
     */
    private RequestQueue mQueue;
    /**
     * Passed to HListViewAdapter; message 1 means all categories and message 2 means the checked
     * category, both followed by a strip rebuild and a product reload.
     */
    private Handler mHandler;
    /**
     * Holds the category list that both category strips are built from; its views are placed in
     * the strips by fillCategory.
     */
    private HListViewAdapter hListViewAdapter;
    /**
     * Backs the product ListView; each successful product response clears its list and refills it.
     */
    private PurchaseShopAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_purchase_shop);
        // Without extras, tenantId and tenantShortName remain null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tenantId = bundle.getString("tenantId");
            tenantShortName = bundle.getString("tenantShortName");
        }
        // initWidget must run before the requests below, since their callbacks use the adapters
        // and views it creates and the requests go through mQueue.
        initWidget();
        // The three requests run independently, so their responses may arrive in any order; each
        // response updates only its own part of the screen.
        getBannerWithTenant();
        getProductCategory();
        getProductList();
    }

    private void initWidget() {
        mQueue = Volley.newRequestQueue(act);
        img_title = (TextView) findViewById(R.id.img_title);
        btn_sys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        rightLinLayout = (LinearLayout) findViewById(R.id.rightLinLayout);
        listView = (ListView) findViewById(R.id.lv_buyers_activity_purchase_shop_content);
        llHideCategoryBar = (LinearLayout) findViewById(R.id.ll_buyers_activity_purchase_shop_hide_category_bar);
        llHideCategory = (LinearLayout) findViewById(R.id.ll_buyers_activity_purchase_shop_hide_category);
        tvHideAll = (TextView) findViewById(R.id.tv_buyers_activity_purchase_shop_hide_all);

        // The header is inflated without a parent; addHeaderView below makes it the list's first
        // row.
        headView = LayoutInflater.from(act).inflate(R.layout.buyers_activity_purchase_shop_head, null);
        llBanner = (LinearLayout) headView.findViewById(R.id.ll_buyers_activity_purchase_shop_banner);
        llCategoryBar = (LinearLayout) headView.findViewById(R.id.ll_buyers_activity_purchase_shop_category_bar);
        llCategory = (LinearLayout) headView.findViewById(R.id.ll_buyers_activity_purchase_shop_category);
        tvAll = (TextView) headView.findViewById(R.id.tv_buyers_activity_purchase_shop_all);
        tvNull = (TextView) headView.findViewById(R.id.tv_buyers_activity_purchase_shop_null);

        img_title.setText(tenantShortName);
        btn_sys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //购物车
        rightLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart screen gets the shop id under the key tenantId.
                Bundle bundle = new Bundle();
                bundle.putString("tenantId", tenantId);
                showActivity(act, ShopCartActivity.class, bundle);
            }
        });

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 1 clears the category, so the next product request asks for every
                    // category.
                    case 1:
                        //全部分类
                        productCategoryId = "";
                        showCategory();
                        getProductList();
                        break;
                    // Message 2 scans every category and keeps the id of the last checked one; if
                    // none is checked, productCategoryId keeps its previous value.
                    case 2:
                        //选中的分类
                        for (ProductCategoryEntity.ResultValueEntity.ProductCategoryTenantEntity category : hListViewAdapter.getList()) {
                            if (category.isChecked()) {
                                productCategoryId = category.getId();
                            }
                        }
                        // Both strips are rebuilt so they show the same checked state, then
                        // products are fetched for the new category.
                        showCategory();
                        getProductList();
                        break;
                    default:
                        break;
                }
            }
        };
        // Starts with an empty list; getProductCategory fills it in place.
        hListViewAdapter = new HListViewAdapter(act,
                new ArrayList<ProductCategoryEntity.ResultValueEntity.ProductCategoryTenantEntity>(), mHandler);
        // The adapter gets both all-category labels, one in the header strip and one in the pinned
        // strip under the title.
        hListViewAdapter.setTvAlls(tvAll);
        hListViewAdapter.setHideTvAll(tvHideAll);

        // Added before setAdapter and with isSelectable false, so the header is not clickable as
        // an item; it takes list position 0.
        listView.addHeaderView(headView, null, false);
        adapter = new PurchaseShopAdapter(act,
                new ArrayList<ProductList.ResultValueEntity.ProductListEntity.ContentEntity>());
        // The product adapter is given the shop id and the shared queue.
        adapter.setTenantId(tenantId);
        adapter.setmQueue(mQueue);
        listView.setAdapter(adapter);
        //列表头部的分类条滑出屏幕后，在标题下显示分类条
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The pinned strip shows once the header row has left the screen (first visible
                // item above 0) or the header's top plus the bar's top is negative; e.g. header
                // top -150 and bar top 120 give -30, so the bar is partly scrolled off and the
                // pinned copy appears.
                boolean hidden = firstVisibleItem > 0 || headView.getTop() + llCategoryBar.getTop() < 0;
                llHideCategoryBar.setVisibility(hidden ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 把分类填进两个分类条
     */
    private void showCategory() {
        // Both strips are refilled from the same adapter data, so they always list the same
        // categories.
        fillCategory(llCategory);
        fillCategory(llHideCategory);
    }

    private void fillCategory(LinearLayout strip) {
        // Old views are removed first so repeated calls do not stack duplicate entries.
        strip.removeAllViews();
        for (int i = 0; i < hListViewAdapter.getCount(); i++) {
            // No convertView is passed, so the adapter is asked for a new view per category and
            // each strip holds its own views.
            strip.addView(hListViewAdapter.getView(i, null, strip));
        }
    }

    /**
     * 广告图：有链接的打开网页，有商品的打开商品详情
     */
    private void showBanner(List<getBannerWithTenantEntity.GentBannerResult> banners) {
        // Cleared first so a reload replaces the banners; a null list leaves the banner area
        // empty.
        llBanner.removeAllViews();
        if (banners == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each banner spans the screen width with half that height, e.g. a 1080 px wide screen
        // gives 1080 by 540.
        int screenWidth = dm.widthPixels;
        // A new loader is made per call over this screen's queue and the cache from
        // LruImageCache.instance().
        ImageLoader mImageLoader = new ImageLoader(mQueue, LruImageCache.instance());
        for (final getBannerWithTenantEntity.GentBannerResult banner : banners) {
            NetworkImageView niBanner = new NetworkImageView(act);
            niBanner.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth / 2));
            niBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The same placeholder is shown while loading and when the image fails.
            niBanner.setDefaultImageResId(R.mipmap.bg_banner_2);
            niBanner.setErrorImageResId(R.mipmap.bg_banner_2);
            niBanner.setImageUrl(banner.getPicUrl(), mImageLoader);
            niBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A link wins over a product id; a banner with neither does nothing when
                    // tapped.
                    if (banner.getUrl() != null && !"".equals(banner.getUrl())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", banner.getUrl());
                        showActivity(act, BannerUrlWebActivity.class, bundle);
                    } else if (banner.getGoodId() != null && !"".equals(banner.getGoodId())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("tenantId", tenantId);
                        // ProductDetailsActivity gets the product id under the key Id together
                        // with the shop id.
                        bundle.putString("Id", banner.getGoodId());
                        showActivity(act, ProductDetailsActivity.class, bundle);
                    }
                }
            });
            llBanner.addView(niBanner);
        }
    }

    /**
     * 网店广告图
     */
    private void getBannerWithTenant() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.URL_GETBANNERWITHTENANT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("网店广告图", response);
                            getBannerWithTenantEntity banner = JSON.parseObject(response, getBannerWithTenantEntity.class);
                            // The flag is text, so success means the exact string true; any other
                            // value shows the server's message.
                            if (banner.getSuccess().equals("true")) {
                                showBanner(banner.getResultValue());
                            } else {
                                TipUtil.showToast(banner.getMessage(), act, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            // Any parse failure, including a null success field, ends here and
                            // shows the generic service error.
                            TipUtil.showToast(getResources().getString(R.string.error_service), act, Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley network or HTTP errors show the network error text instead.
                TipUtil.showToast(getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The token comes from the main screen's preferences, empty when none is stored.
                map.put("token", MainActivity.mainSharedPreferences.getString("token", ""));
                map.put("tenantId", tenantId);
                return map;
            }
        };
        // Tagged with this activity so onDestroy can cancel it.
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    /**
     * 网店商品分类
     */
    private void getProductCategory() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.URL_PRODUCTCATEGORY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("网店商品分类", response);
                            ProductCategoryEntity category = JSON.parseObject(response, ProductCategoryEntity.class);
                            if (category.getSuccess().equals("true")) {
                                // The existing list is cleared in place and refilled, so the
                                // adapter keeps the same list object; a null result leaves no
                                // categories.
                                hListViewAdapter.getList().clear();
                                if (category.getResultValue() != null) {
                                    hListViewAdapter.addAll(category.getResultValue().getProductCategoryTenant());
                                }
                                // The strips are rebuilt by hand because categories are shown
                                // through fillCategory, not through a list view.
                                showCategory();
                            } else {
                                TipUtil.showToast(category.getMessage(), act, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.showToast(getResources().getString(R.string.error_service), act, Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.showToast(getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", MainActivity.mainSharedPreferences.getString("token", ""));
                map.put("tenantId", tenantId);
                return map;
            }
        };
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    /**
     * 网店商品列表（当前分类）
     */
    private void getProductList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.URL_PRODUCTLISTPU,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("网店商品", response);
                            ProductList productList = JSON.parseObject(response, ProductList.class);
                            if (productList.getSuccess().equals("true")) {
                                // Replaces the shown products with this response; a missing
                                // resultValue or productList throws and ends in the catch.
                                adapter.getList().clear();
                                List<ProductList.ResultValueEntity.ProductListEntity.ContentEntity> content =
                                        productList.getResultValue().getProductList().getContent();
                                if (content != null) {
                                    adapter.addAll(content);
                                }
                                adapter.notifyDataSetChanged();
                                // The empty-state text inside the header shows only when the
                                // response held no products.
                                tvNull.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                            } else {
                                TipUtil.showToast(productList.getMessage(), act, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.showToast(getResources().getString(R.string.error_service), act, Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.showToast(getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", MainActivity.mainSharedPreferences.getString("token", ""));
                map.put("tenantId", tenantId);
                map.put("productCategoryId", productCategoryId);
                // Always asks for page 1, so at most Constant.PAGESIZE products are shown per
                // category.
                map.put("pageNumber", "1");
                map.put("pageSize", String.valueOf(Constant.PAGESIZE));
                return map;
            }
        };
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this screen's pending requests so their callbacks are not delivered after
        // destruction, then stops the queue's dispatcher threads.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
