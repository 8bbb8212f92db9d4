/*
 * Builds the seller home screen: a pull-to-refresh list whose header holds a banner strip and
 * three shortcut panels, followed by this store's products fetched page by page. onActivityCreated
 * wires the views, creates the request queue and fires the first banner and product requests, and
 * the list listener reruns them on refresh or load-more. Both requests are POSTs tagged with the
 * fragment. Their replies write into shared state: the banner container and the adapter's list,
 * where numPageNo decides whether a product reply replaces or extends the rows. onDestroy cancels
 * pending requests by tag and stops the queue.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velrolor.goldenfinger.buyers.model.ProductList;
import com.velrolor.goldenfinger.buyers.model.getBannerWithTenantEntity;
import com.velrolor.goldenfinger.buyers.xlistview.XListView;
import com.velrolor.goldenfinger.seller.adapter.MyStoreAdapter;
import com.velrolor.goldenfinger.util.Constant;
import com.velrolor.goldenfinger.util.LruImageCache;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页Fragment：广告图、我要赚钱、我的收支、预收分享奖金、本店商品
 */
public class HomeFragment extends Fragment {

    private TextView mPageTitle;
    private XListView mStoreListView;
    /**
     * Inflated once in onActivityCreated and attached as the list header, so the banner and
     * shortcut panels scroll together with the products.
     */
    private View headerView;
    //广告图
    private LinearLayout llBanner;
    //我要赚钱
    private LinearLayout llMakeMoney;
    //我的收支
    private LinearLayout llIncomeAndExpenditure;
    //预收分享奖金
    private LinearLayout llOrder;

    /**
     * Holds the product rows; replies clear or append to its list, and its tenant id is reused
     * when a banner opens a product.
     */
    private MyStoreAdapter mMyStoreAdapter;
    /**
     * One queue per fragment instance: created in onActivityCreated, shared with the adapter and
     * the banner image loader, and shut down in onDestroy.
     */
    private RequestQueue mQueue;

    //默认加载的页
    private int numPageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passes false so the inflater uses container only for layout parameters; the fragment
        // manager attaches the view itself.
        return inflater.inflate(R.layout.seller_activity_home_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because it needs the attached activity as its context.
        mQueue = Volley.newRequestQueue(getActivity());

        mPageTitle = (TextView) getView().findViewById(R.id.img_title);
        mPageTitle.setText("首页");
        mStoreListView = (XListView) getView().findViewById(R.id.lv_seller_activity_home_fragment_content);

        // Listview HeaderView添加View
        headerView = View.inflate(getActivity(), R.layout.seller_activity_home_fragment_head, null);
        llBanner = (LinearLayout) headerView.findViewById(R.id.ll_seller_activity_home_fragment_banner);
        llMakeMoney = (LinearLayout) headerView.findViewById(R.id.ll_seller_activity_home_fragment_i_want_to_make_money);
        llIncomeAndExpenditure = (LinearLayout) headerView.findViewById(R.id.ll_seller_activity_home_fragment_my_income_and_expenditure);
        llOrder = (LinearLayout) headerView.findViewById(R.id.ll_seller_activity_home_fragment_order);
        mStoreListView.addHeaderView(headerView);

        // 我要赚钱：邀请好友成为VIP
        llMakeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewInviteFriendsToOpenAShopActivity.class);
                startActivity(intent);
            }
        });
        // 我的收支：收支明细
        llIncomeAndExpenditure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), IncomeAndExpenditureDetailsActivity.class);
                startActivity(intent);
            }
        });
        // 预收分享奖金：本店订单
        llOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SellerOrderActivity.class);
                startActivity(intent);
            }
        });

        // 本店商品
        mMyStoreAdapter = new MyStoreAdapter(getActivity(),
                new ArrayList<ProductList.ResultValueEntity.ProductListEntity.ContentEntity>());
        // Read once from the shared preferences, giving an empty string if no tenant is stored;
        // productList reads the value again for every request.
        mMyStoreAdapter.setTenantId(MainActivity.mainSharedPreferences.getString("tenantId", ""));
        mMyStoreAdapter.setmQueue(mQueue);
        mStoreListView.setFocusable(false);
        mStoreListView.setAdapter(mMyStoreAdapter);

        // 设置刷新
        mStoreListView.setPullRefreshEnable(true);
        // 设置加载
        mStoreListView.setPullLoadEnable(true);
        // Refresh goes back to page 1 and reloads both banner and products. Load-more only
        // advances the page and fetches products, so the banner is not rebuilt.
        mStoreListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Must be reset before productList runs, because getParams sends this value and
                // the reply handler clears the list only when it is 1.
                numPageNo = 1;
                getBanner();
                productList();
            }

            @Override
            public void onLoadMore() {
                // Example: after the first page and two load-mores this is 3, so the request sends
                // pageNumber=3 and its rows are appended rather than swapped in.
                numPageNo++;
                productList();
            }
        });

        // Initial load; numPageNo is still 1 here, so the first product reply replaces the empty
        // list.
        getBanner();
        productList();
    }

    /**
     * 广告图，点击打开广告链接
     */
    private void getBanner() {
        // POSTs the stored token, which is read when Volley builds the body. If the parsed reply's
        // success field equals the string true, the banners are rebuilt; any other value shows the
        // server's message. Any exception, including a parse failure or a null success field,
        // shows the generic service error, and a transport failure shows the network error.
        StringRequest stringRequestGetBanner = new StringRequest(Request.Method.POST,
                Constant.URL_GET_BANNER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("首页广告", response);
                    getBannerWithTenantEntity banner = JSON.parseObject(response, getBannerWithTenantEntity.class);
                    if (banner.getSuccess().equals("true")) {
                        showBanner(banner.getResultValue());
                    } else {
                        TipUtil.showToast(banner.getMessage(), getActivity(), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    TipUtil.showToast(getResources().getString(R.string.error_service), getActivity(), Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.showToast(getResources().getString(R.string.error_network), getActivity(), Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };
        // Tagging with the fragment lets onDestroy cancel this request and the product request in
        // one call.
        stringRequestGetBanner.setTag(this);
        mQueue.add(stringRequestGetBanner);
    }

    private void showBanner(List<getBannerWithTenantEntity.GentBannerResult> banners) {
        // Cleared first so a refresh replaces the old images instead of adding more; a null list
        // therefore leaves the strip empty.
        llBanner.removeAllViews();
        if (banners == null) {
            return;
        }
        // 每张广告图占满屏宽，高为宽的一半
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // One loader serves the whole strip, backed by the cache from LruImageCache.instance(), so
        // banners already in that cache are not downloaded again.
        ImageLoader mImageLoader = new ImageLoader(mQueue, LruImageCache.instance());
        for (final getBannerWithTenantEntity.GentBannerResult banner : banners) {
            NetworkImageView niBanner = new NetworkImageView(getActivity());
            // Width is the full screen and height is half of it by integer division: 1080 px wide
            // gives 1080 x 540, and 1081 gives 1081 x 540.
            niBanner.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth / 2));
            // CENTER_CROP fills that box and trims the overflow, so images with other aspect
            // ratios keep their proportions.
            niBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
            niBanner.setDefaultImageResId(R.mipmap.bg_banner_2);
            niBanner.setErrorImageResId(R.mipmap.bg_banner_2);
            niBanner.setImageUrl(banner.getPicUrl(), mImageLoader);
            niBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty url wins and opens the web page. Only when url is null or empty
                    // is goodId tried, opening that product with the adapter's tenant id and the
                    // key Id. With neither, the tap does nothing.
                    if (banner.getUrl() != null && !"".equals(banner.getUrl())) {
                        Intent intent = new Intent(getActivity(), BannerUrlWebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", banner.getUrl());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (banner.getGoodId() != null && !"".equals(banner.getGoodId())) {
                        Intent intent = new Intent(getActivity(), StoreDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("tenantId", mMyStoreAdapter.getTenantId());
                        bundle.putString("Id", banner.getGoodId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            llBanner.addView(niBanner);
        }
    }

    /**
     * 本店商品列表
     */
    private void productList() {
        // POSTs token, tenantId, pageNumber and pageSize. getParams runs when the body is built,
        // so it sends the numPageNo current at that moment, and Constant.PAGESIZE sets how many
        // rows one page asks for.
        StringRequest stringRequestProductList = new StringRequest(Request.Method.POST,
                Constant.URL_PRODUCTLISTPU, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("本店商品", response);
                    ProductList productList = JSON.parseObject(response, ProductList.class);
                    if (productList.getSuccess().equals("true")) {
                        // numPageNo is read when the reply arrives: page 1 means a fresh load, so
                        // the old rows are cleared, while later pages append.
                        if (numPageNo == 1) {
                            mMyStoreAdapter.getList().clear();
                        }
                        List<ProductList.ResultValueEntity.ProductListEntity.ContentEntity> content =
                                productList.getResultValue().getProductList().getContent();
                        // A null content list is skipped, but notifyDataSetChanged still runs, so
                        // a cleared first page redraws empty.
                        if (content != null) {
                            mMyStoreAdapter.addAll(content);
                        }
                        mMyStoreAdapter.notifyDataSetChanged();
                    } else {
                        TipUtil.showToast(productList.getMessage(), getActivity(), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    TipUtil.showToast(getResources().getString(R.string.error_service), getActivity(), Toast.LENGTH_LONG);
                }
                // Placed outside the try, so the pull and load indicators stop on success, on a
                // server-side failure and on a parse error alike.
                mStoreListView.stopRefresh();
                mStoreListView.stopLoadMore();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops both indicators here as well, so they end whichever way the request
                // finishes.
                mStoreListView.stopRefresh();
                mStoreListView.stopLoadMore();
                TipUtil.showToast(getResources().getString(R.string.error_network), getActivity(), Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                String tenantId = MainActivity.mainSharedPreferences.getString("tenantId", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("tenantId", tenantId);
                map.put("pageNumber", String.valueOf(numPageNo));
                map.put("pageSize", String.valueOf(Constant.PAGESIZE));
                return map;
            }
        };
        stringRequestProductList.setTag(this);
        mQueue.add(stringRequestProductList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both request kinds by the tag set on them, so their callbacks are not delivered
        // after destruction, then stops the queue's threads.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
