package com.fendenex.liuliucheguan.Views.PullToRefresh;

/**
 * Define the Layout for Head and Foot.
 * 
 * 定义了滑动布局Head和Foot的操作
 */
public interface ILoadingLayout {

	/**
	 * Head and foot layouts move between these states. LOADING is deprecated.
	 */
	public enum State {
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, 
		@Deprecated
		LOADING, NO_MORE_DATA,State
	}

	public void setState(State state);

	public State getState();

	public void onPull(float scaleOfLayout);

	public int getContentSize();

}
