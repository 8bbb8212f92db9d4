/*
 * Extends ListView with a text-only header row that stretches as the finger drags down at the top.
 * A footer row starts loading more when tapped or when scrolling comes to rest at the last row.
 * onTouchEvent tracks the drag distance and calls startRefresh past a threshold, while
 * onScrollStateChanged and the footer click both go through startLoadMore. The mPullRefreshing and
 * mPullLoading flags block repeat callbacks until the owner calls stopRefresh or stopLoadMore. The
 * view registers itself as its own scroll listener.
 */
package com.velrolor.goldenfinger.buyers.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载更多的 ListView
 * 列表前面固定有一个头部行（下拉刷新提示），所以条目点击的 position 要减 1；
 * 尾部行（加载更多）点击或列表滚动到底部时加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 下拉距离与手指移动距离之比
     */
    private static final float OFFSET_RATIO = 1.8f;
    /**
     * 超过此距离（dp）松手即刷新
     */
    private static final int PULL_REFRESH_DP = 60;

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_READY = "松开刷新数据";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_MORE = "查看更多";
    private static final String TEXT_LOADING = "正在加载...";

    private TextView mHeaderText;
    private TextView mFooterText;
    private int mHeaderPadding;
    private int mPullRefreshDistance;

    private IXListViewListener mListViewListener;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = true;
    private boolean mPullLoading = false;

    private float mLastY = -1;
    /**
     * Scaled pull distance in pixels. It is reset on each down, up or cancel, and by stopRefresh.
     */
    private float mPullDistance = 0;
    /**
     * Previous scroll state. onScrollStateChanged needs it to detect the moment scrolling stops.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Registered through super so load-more detection works. A later setOnScrollListener call
        // from outside would replace this listener and stop the scroll-end trigger.
        super.setOnScrollListener(this);
        float density = context.getResources().getDisplayMetrics().density;
        // Padding and threshold are converted from dp once. On a density-2 screen the padding is
        // 24 px and the refresh threshold 120 px.
        mHeaderPadding = (int) (12 * density);
        mPullRefreshDistance = (int) (PULL_REFRESH_DP * density);

        // 头部：仅在下拉或刷新时显示
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        mHeaderText = newTipText(context, TEXT_PULL);
        // Hidden until a drag starts. A GONE TextView leaves the header row with no visible
        // height.
        mHeaderText.setVisibility(View.GONE);
        header.addView(mHeaderText);
        // Added as not selectable, so it raises no item click. Doing this in the constructor puts
        // it in place before any setAdapter call, which older platforms require for header views.
        addHeaderView(header, null, false);

        // 尾部：允许加载更多时显示，点击即加载
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.VERTICAL);
        mFooterText = newTipText(context, TEXT_MORE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterText);
        // The footer row stays in the list even when its text is hidden, so getCount always
        // includes it.
        addFooterView(footer, null, false);
    }

    private TextView newTipText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.GRAY);
        // Reads mHeaderPadding, so it has to run after initWithContext sets that field; earlier,
        // the padding would be zero.
        tv.setPadding(0, mHeaderPadding, 0, mHeaderPadding);
        tv.setText(text);
        return tv;
    }

    /**
     * 是否允许下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // If a refresh is running, the header stays visible until stopRefresh hides it.
        if (!enable && !mPullRefreshing) {
            mHeaderText.setVisibility(View.GONE);
        }
    }

    /**
     * 是否允许加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Re-enabling clears any pending loading state and resets the footer text, so an
            // unfinished load no longer blocks the next one.
            mPullLoading = false;
            mFooterText.setText(TEXT_MORE);
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            mFooterText.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新结束，收起头部
     */
    public void stopRefresh() {
        mPullRefreshing = false;
        // Reset here as well, so the next drag starts from zero.
        mPullDistance = 0;
        mHeaderText.setText(TEXT_PULL);
        mHeaderText.setPadding(0, mHeaderPadding, 0, mHeaderPadding);
        mHeaderText.setVisibility(View.GONE);
    }

    /**
     * 加载更多结束，恢复尾部
     */
    public void stopLoadMore() {
        mPullLoading = false;
        mFooterText.setText(TEXT_MORE);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderText.setText(TEXT_REFRESHING);
        mHeaderText.setPadding(0, mHeaderPadding, 0, mHeaderPadding);
        mHeaderText.setVisibility(View.VISIBLE);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Guards both the footer tap and the scroll-end trigger, so only one onLoadMore fires
        // until stopLoadMore or setPullLoadEnable(true) clears mPullLoading.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterText.setText(TEXT_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void updateHeaderPull() {
        mHeaderText.setVisibility(View.VISIBLE);
        // Example: with a 120 px threshold, a finger drag of 216 px gives mPullDistance 120, so
        // the header switches to the ready text.
        mHeaderText.setText(mPullDistance >= mPullRefreshDistance ? TEXT_READY : TEXT_PULL);
        // Adding the pull distance as top padding is what stretches the header as the finger
        // moves.
        mHeaderText.setPadding(0, mHeaderPadding + (int) mPullDistance, 0, mHeaderPadding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastY is -1 after an up or cancel. If a move arrives without a down first, it
                // only sets the baseline and its delta is zero.
                if (mLastY < 0) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The pull only applies at the top of the list with no refresh running. Once
                // mPullDistance is positive, upward moves keep shrinking it instead of scrolling
                // the list.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mPullDistance > 0 || deltaY > 0)) {
                    // Finger travel is divided by OFFSET_RATIO and clamped at zero. For example,
                    // 90 px down adds 50 px, and moving back up past the start stops at 0.
                    mPullDistance = Math.max(0, mPullDistance + deltaY / OFFSET_RATIO);
                    updateHeaderPull();
                    if (mPullDistance > 0) {
                        // Returning without calling super keeps the list from scrolling while the
                        // header is being stretched.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mPullDistance > 0 && !mPullRefreshing) {
                    // Only a real lift past the threshold refreshes. A cancel, or a lift short of
                    // the threshold, collapses the header through stopRefresh.
                    if (ev.getAction() == MotionEvent.ACTION_UP && mPullDistance >= mPullRefreshDistance) {
                        startRefresh();
                    } else {
                        stopRefresh();
                    }
                }
                // Cleared in every case, so a stale distance cannot carry into the next gesture.
                mPullDistance = 0;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 用户滚动停下时若已到底部，加载更多
        if (scrollState == SCROLL_STATE_IDLE && mScrollState != SCROLL_STATE_IDLE
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        // Stored after the check, so the comparison above sees the previous state.
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 刷新与加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
