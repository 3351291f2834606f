/*
 * Gives a ViewPager one page per CGChatFragment in the list, in list order.
 */
package com.fendenex.liuliucheguan.Statement.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fendenex.liuliucheguan.Statement.fragment.CGChatFragment;

import java.util.List;

/**
 * 报表页面适配器
 */
public class CGStateFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference; the pager sees entries added later only after notifyDataSetChanged is
     * called.
     */
    private List<CGChatFragment> fragments;

    public CGStateFragmentAdapter(FragmentManager fm, List<CGChatFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
