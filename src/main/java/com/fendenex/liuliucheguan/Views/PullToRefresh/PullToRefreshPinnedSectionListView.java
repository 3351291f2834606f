/*
 * Pull-to-refresh around a PinnedSectionListView built with no attributes, so its settings must be
 * made in code through getRefreshableView.
 */
package com.fendenex.liuliucheguan.Views.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.fendenex.liuliucheguan.Views.PinnedSectionListView;

public class PullToRefreshPinnedSectionListView extends PullToRefreshBase<PinnedSectionListView> {

    public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedSectionListView createRefreshableView(Context context) {
        return new PinnedSectionListView(context, null);
    }
}
