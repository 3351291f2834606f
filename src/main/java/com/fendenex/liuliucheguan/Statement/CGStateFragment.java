/*
 * Builds the turnover screen: a navigation bar with a date-filter button, four period tabs and a
 * pager of five CGChatFragment pages whose load-data types are today, week, month, year and
 * search, in that order. The tabs and the filter use the pager's page indices: tapping a tab
 * selects pages 0 to 3, and confirming a date range in the popup jumps to page 4 and hands it the
 * chosen start and end time. Page changes move a slider under the tabs, recolor the tab texts and
 * hide the extra frame layout.
 */
package com.fendenex.liuliucheguan.Statement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Me.fragment.views.SelectDatePopupWindow;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Statement.Adapter.CGStateFragmentAdapter;
import com.fendenex.liuliucheguan.Statement.Model.CGStateFragmentModel;
import com.fendenex.liuliucheguan.Statement.View.CGViewPager;
import com.fendenex.liuliucheguan.Statement.fragment.CGChatFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 营业界面
 */
public class CGStateFragment extends Fragment {
    /**
     * Load-data types given to the pager pages; their order in loadViewPager fixes each page
     * index, TODAY at 0 through SEARCH at 4.
     */
    public static final String TODAY = "today";
    public static final String WEEK = "week";
    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String SEARCH = "search";

    /**
     * Created anew on every filter tap and kept so the confirm listener can read its start and end
     * time.
     */
    public SelectDatePopupWindow menuWindow;

    private View mView;

    private FrameLayout frameLayout;

    private LinearLayout contentLl;

    private CGBaseActivity mBaseActivity;

    private CGViewPager mViewPager;

    private CGStateFragmentAdapter mAdapter;

    private List<CGChatFragment> subFragments;

    private CGStateFragmentModel dataModel;

    private TextView tvDay;

    private TextView tvWeek;

    private TextView tvMonth;

    private TextView tvYear;

    private View mPagerSlider;

    /**
     * Slider width in pixels, read lazily in the first scroll callback because a view's width is 0
     * until it has been laid out.
     */
    private int mPaerSliderWidth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.cg_state_fragment, null);
        mBaseActivity = (CGBaseActivity) getActivity();
        frameLayout = (FrameLayout) mView.findViewById(R.id.fl_fragment);
        // The frame layout starts hidden; onPageSelected hides it again on every page change.
        frameLayout.setVisibility(View.GONE);
        loadView();

        return mView;
    }

    private void loadView() {
        // The click listeners set up by the first two steps use mViewPager and mAdapter, which
        // only loadViewPager assigns; this works because they are read only when a click happens,
        // after all three steps have run.
        loadNavView();
        loadViewPagerTab();
        loadViewPager();
    }

    private void loadNavView() {
        contentLl = (LinearLayout) mView.findViewById(R.id.content_ll);
        ImageView ivNavLeft = (ImageView) mView.findViewById(R.id.iv_nav_left);
        ivNavLeft.setVisibility(View.GONE);

        TextView tvNavTitle = (TextView) mView.findViewById(R.id.tv_nav_title);
        tvNavTitle.setText("营业额");

        ImageView ivNavRight = (ImageView) mView.findViewById(R.id.iv_nav_right);
        ivNavRight.setImageResource(R.drawable.ic_nav_filter);
        ivNavRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow = new SelectDatePopupWindow(getActivity(), contentLl.getWidth(), contentLl.getHeight());
                menuWindow.showAsDropDown(mView.findViewById(R.id.rl_nav_bar));
                menuWindow.setOnConfirmListener(new SelectDatePopupWindow.OnConfirmListener() {
                    @Override
                    public void onConfirmClick() {
                        // Page 4 is the search page; making it current first means instantiateItem
                        // below is asked for that same position.
                        mViewPager.setCurrentItem(4);
                        // The adapter's instantiateItem is used to get the fragment object at the
                        // current position so the chosen range can be passed to it.
                        CGChatFragment cgChatFragment = (CGChatFragment) mAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
                        cgChatFragment.setSearchTime(menuWindow.getStarTime(), menuWindow.getEndTime());
                    }
                });
            }
        });
    }

    private void loadViewPagerTab() {
        tvDay = (TextView) mView.findViewById(R.id.tv_day);

        tvWeek = (TextView) mView.findViewById(R.id.tv_week);

        tvMonth = (TextView) mView.findViewById(R.id.tv_month);

        tvYear = (TextView) mView.findViewById(R.id.tv_year);

        mPagerSlider = mView.findViewById(R.id.view_pager_slider);

        // Tab order matches page order: day 0, week 1, month 2, year 3; page 4 has no tab and is
        // reached only through the filter popup.
        tvDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });
        tvWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);
            }
        });
        tvYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(3);
            }
        });
    }

    private void loadViewPager() {
        mViewPager = (CGViewPager) mView.findViewById(R.id.view_pager);
        subFragments = new ArrayList<>();
        // Five pages are built so that the index i matches both the page position and the
        // load-data type set in the switch.
        for (int i = 0; i < 5; i++) {
            CGChatFragment cgChatFragment = new CGChatFragment();
            switch (i) {
                case 0:
                    cgChatFragment.setLoadDataType(TODAY);
                    break;
                case 1:
                    cgChatFragment.setLoadDataType(WEEK);
                    break;
                case 2:
                    cgChatFragment.setLoadDataType(MONTH);
                    break;
                case 3:
                    cgChatFragment.setLoadDataType(YEAR);
                    break;
                case 4:
                    cgChatFragment.setLoadDataType(SEARCH);
                    break;
            }
            subFragments.add(cgChatFragment);
        }
        mAdapter = new CGStateFragmentAdapter(getChildFragmentManager(), subFragments);

        mViewPager.setAdapter(mAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Once non-zero the width stays cached; while it is still 0, each callback tries
                // again.
                if (mPaerSliderWidth == 0) {
                    mPaerSliderWidth = mPagerSlider.getWidth();
                }
                // The slider moves one slider width per page and follows the drag: at position 1
                // with offset 0.5 and a 200 px slider it sits at 300 px.
                float translationX = (position + positionOffset) * mPaerSliderWidth;
                mPagerSlider.setTranslationX(translationX);
            }

            @Override
            public void onPageSelected(int position) {
                mViewPager.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);

                // All four tabs go back to black before the selected one is colored; for page 4 no
                // case matches, so every tab stays black.
                resetTabColors();
                switch (position) {
                    case 0:
                        tvDay.setTextColor(getResources().getColor(R.color.main));
                        break;
                    case 1:
                        tvWeek.setTextColor(getResources().getColor(R.color.main));
                        break;
                    case 2:
                        tvMonth.setTextColor(getResources().getColor(R.color.main));
                        break;
                    case 3:
                        tvYear.setTextColor(getResources().getColor(R.color.main));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Called before each highlight so only one tab keeps the main color.
     */
    private void resetTabColors() {
        tvDay.setTextColor(getResources().getColor(R.color.black));
        tvWeek.setTextColor(getResources().getColor(R.color.black));
        tvMonth.setTextColor(getResources().getColor(R.color.black));
        tvYear.setTextColor(getResources().getColor(R.color.black));
    }
}
