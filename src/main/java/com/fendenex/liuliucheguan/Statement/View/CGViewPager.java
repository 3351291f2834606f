package com.fendenex.liuliucheguan.Statement.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The statement pages. A horizontal drag that starts on the chart scrolls the chart's bars
 * rather than the page.
 */
public class CGViewPager extends ViewPager {

    public CGViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return v instanceof CGChatView || super.canScroll(v, checkV, dx, x, y);
    }
}
