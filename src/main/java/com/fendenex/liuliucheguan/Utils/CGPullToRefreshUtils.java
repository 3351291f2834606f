/*
 * Static helpers for a PullToRefreshBase view: one turns off pull-up loading in favour of loading
 * automatically at the bottom, the other ends both refresh states together.
 */
package com.fendenex.liuliucheguan.Utils;

import com.fendenex.liuliucheguan.Views.PullToRefresh.PullToRefreshBase;

public class CGPullToRefreshUtils {

    /**
     * 关闭上拉加载，开启滚动到底部自动加载
     */
    public static void initPullToRefresh(PullToRefreshBase pullToRefreshBase){
        pullToRefreshBase.setPullLoadEnabled(false);
        pullToRefreshBase.setScrollLoadEnabled(true);
    }

    /**
     * 让下拉刷新和上拉加载完成
     */
    public static void complete(PullToRefreshBase pullToRefreshBase){
        pullToRefreshBase.onPullUpRefreshComplete();
        pullToRefreshBase.onPullDownRefreshComplete();
    }
}
