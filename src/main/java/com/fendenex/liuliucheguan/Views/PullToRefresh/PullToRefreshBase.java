/*
 * Stacks a header, the subclass's view from createRefreshableView and a footer top to bottom, and
 * drives all three from dispatchTouchEvent. A downward drag past the touch slop while the list
 * sits at its top cancels the list's own gesture and becomes a pull. The header's state then
 * follows the pull distance over mPullThreshold, and on release it either refreshes or resets.
 * Load-more starts when scrolling settles, or when an upward drag ends, with the last row visible.
 * Header and footer stay REFRESHING until the owner calls the matching Complete method, and the
 * readiness checks cast the view to AbsListView.
 */
package com.fendenex.liuliucheguan.Views.PullToRefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical box of a header, the refreshable view and a footer. Dragging down at the top of the
 * list past a threshold and letting go refreshes; reaching the last row loads more.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Called once per gesture, as soon as a drag in either direction passes the touch slop.
     */
    public interface OnScrollHidenInputListener {
        void onScrollHiddenInput(ViewGroup viewGroup);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private OnRefreshListener<T> mRefreshListener;
    private OnScrollHidenInputListener mHidenInputListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = true;
    /**
     * Starts false, but loading more still happens because mPullLoadEnabled starts true; either
     * flag is enough.
     */
    private boolean mScrollLoadEnabled;
    private final int mTouchSlop;
    /**
     * 60 dp in pixels: at density 2 this is 120 px, and the header and footer are built at 80% of
     * it, 96 px.
     */
    private final float mPullThreshold;
    /**
     * Per-gesture state, reset on every ACTION_DOWN.
     */
    private float mDownY;
    private boolean mDragging;
    /**
     * True while this view, rather than the list, owns the current drag.
     */
    private boolean mPulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Computed before the header and footer are made, because their heights derive from it.
        mPullThreshold = 60 * getResources().getDisplayMetrics().density;
        mHeader = new LoadingLayout(context, true);
        mFooter = new LoadingLayout(context, false);
        // Called from the superclass constructor, before the subclass's own fields are
        // initialised, so overrides must not depend on them.
        mRefreshableView = createRefreshableView(context);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (mPullThreshold * 0.8f)));
        // A height of 0 with weight 1 lets the list take all the space the header and footer
        // leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (mPullThreshold * 0.8f)));
        // A list holds only one OnScrollListener, so setting another on it later replaces this one
        // and ends scroll-triggered loading.
        if (mRefreshableView instanceof AbsListView) {
            ((AbsListView) mRefreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Checked only when scrolling stops, not on every scroll frame.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        loadMoreIfAtEnd();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mRefreshListener = listener;
    }

    public void setOnScrollHidenInputListener(OnScrollHidenInputListener listener) {
        mHidenInputListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        mScrollLoadEnabled = enabled;
    }

    /** Starts a pull-down refresh after the delay; the listener is read when it runs. */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // Posted to the view's message queue, so startRefreshing runs on the UI thread even when
        // this is called from another thread.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, delayMillis);
    }

    /**
     * Until this is called, the header stays REFRESHING, which blocks new pulls.
     */
    public void onPullDownRefreshComplete() {
        mHeader.setState(ILoadingLayout.State.RESET);
    }

    /**
     * Until this is called, the footer stays REFRESHING and loadMoreIfAtEnd does nothing.
     */
    public void onPullUpRefreshComplete() {
        mFooter.setState(ILoadingLayout.State.RESET);
    }

    private void startRefreshing() {
        // The state is set before the listener runs, so a listener that finishes synchronously and
        // calls onPullDownRefreshComplete leaves it RESET.
        mHeader.setState(ILoadingLayout.State.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    private void loadMoreIfAtEnd() {
        // A footer already REFRESHING means a load is under way, so the listener is not called
        // twice for one page.
        if ((mScrollLoadEnabled || mPullLoadEnabled) && mFooter.getState() != ILoadingLayout.State.REFRESHING
                && isReadyForPullUp()) {
            mFooter.setState(ILoadingLayout.State.REFRESHING);
            if (mRefreshListener != null) {
                mRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private boolean isReadyForPullDown() {
        AbsListView list = (AbsListView) mRefreshableView;
        // An empty list counts as being at the top; otherwise the first row must be fully shown,
        // with its top at or below the top padding.
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    private boolean isReadyForPullUp() {
        AbsListView list = (AbsListView) mRefreshableView;
        // With 20 rows, a last visible position of 19 counts as ready; an empty list never does.
        return list.getCount() > 0 && list.getLastVisiblePosition() == list.getCount() - 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Computed from the previous mDownY before the switch, so it is stale on ACTION_DOWN and
        // is not used there.
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Decided once per gesture: the first move beyond the slop fixes whether this is a
                // pull, and later moves do not revisit it.
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                    if (mHidenInputListener != null) {
                        mHidenInputListener.onScrollHiddenInput(this);
                    }
                    if (dy > 0 && mPullRefreshEnabled && mHeader.getState() != ILoadingLayout.State.REFRESHING
                            && isReadyForPullDown()) {
                        mPulling = true;
                        // A copy marked ACTION_CANCEL makes the list drop its own gesture (pressed
                        // row, scroll) before this view takes over.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mPulling) {
                    // Drag over threshold: with 120 px, a 90 px drag gives 0.75 (PULL_TO_REFRESH)
                    // and a 130 px drag about 1.08 (RELEASE_TO_REFRESH).
                    mHeader.onPull(dy / mPullThreshold);
                    // Consumed, so the list does not scroll along with the pull.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // The state left by the last move decides the outcome: dragging back under the
                    // threshold before letting go cancels the refresh.
                    if (mHeader.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        mHeader.setState(ILoadingLayout.State.RESET);
                    }
                    return true;
                }
                // Dispatched first so the list finishes handling the gesture before the end check
                // runs.
                boolean handled = super.dispatchTouchEvent(ev);
                // Only an upward drag, where the finger moves up and dy is negative, triggers
                // loading here; taps and downward drags never do.
                if (mDragging && dy < 0) {
                    loadMoreIfAtEnd();
                }
                return handled;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Header or footer: one line of state text, hidden while at rest. */
    private static class LoadingLayout extends TextView implements ILoadingLayout {
        private final boolean mIsHeader;
        private State mState = State.RESET;

        LoadingLayout(Context context, boolean isHeader) {
            super(context);
            mIsHeader = isHeader;
            setGravity(Gravity.CENTER);
            setTextColor(Color.GRAY);
            setVisibility(GONE);
        }

        @Override
        public void setState(State state) {
            mState = state;
            // Shown only in active states; RESET and NONE set it GONE, so the list takes back its
            // space.
            setVisibility(state == State.RESET || state == State.NONE ? GONE : VISIBLE);
            if (state == State.REFRESHING) {
                // Header and footer share states but show different text when refreshing and at
                // rest.
                setText(mIsHeader ? "正在刷新..." : "正在加载...");
            } else if (state == State.RELEASE_TO_REFRESH) {
                setText("松开刷新");
            } else if (state == State.NO_MORE_DATA) {
                setText("没有更多数据");
            } else {
                setText(mIsHeader ? "下拉刷新" : "加载更多");
            }
        }

        @Override
        public State getState() {
            return mState;
        }

        @Override
        public void onPull(float scaleOfLayout) {
            // A ratio of exactly 1.0 already counts as release.
            setState(scaleOfLayout >= 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        }

        @Override
        public int getContentSize() {
            return getHeight();
        }
    }
}
