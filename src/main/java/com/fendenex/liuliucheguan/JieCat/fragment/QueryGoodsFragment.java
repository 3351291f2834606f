/*
 * Shows a searchable, paged list of goods and opens a detail screen for the tapped row. Both the
 * keyboard's search action and a manual drag start a pull-down, and both pull directions go
 * through onSearchGoods, which posts the search text and a page number to the goods search
 * endpoint. On success a pull-down replaces the list and a pull-up appends to it, while pageIndex
 * records the last page appended. goodsInfoModels is shared by the request callback, the adapter
 * it is handed to and the row click handler.
 */
package com.fendenex.liuliucheguan.JieCat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Constants.CGParamsConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.JieCat.fragment.activity.GoodsDetailActivity;
import com.fendenex.liuliucheguan.JieCat.fragment.adapter.QueryGoodsAdapter;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Model.GoodsInfoModel;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Utils.CGPullToRefreshUtils;
import com.fendenex.liuliucheguan.Utils.SoftInputMethodUtils;
import com.fendenex.liuliucheguan.Views.PullToRefresh.PullToRefreshBase;
import com.fendenex.liuliucheguan.Views.PullToRefresh.PullToRefreshListView;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class QueryGoodsFragment extends Fragment {

	private QueryGoodsAdapter queryGoodsAdapter;
	private EditText queryGoodsEt;
	private ListView queryGoodsLv;
	private PullToRefreshListView pullToRefreshListView;
	private LinearLayout noDataLl;
	/**
	 * Body of the last successful response; only its list is read.
	 */
	private GoodsInfoModel dataModel;
	/**
	 * Rows on screen: null until the first successful pull-down, replaced by each pull-down and
	 * grown by each pull-up.
	 */
	private List<GoodsInfoModel.Goods> goodsInfoModels;

	/**
	 * Number of the last page held in goodsInfoModels; a pull-down resets it to 1.
	 */
	private int pageIndex = 1;
	private CGBaseActivity mContext;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps the keyboard from opening by itself when the window gains focus.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		view = inflater.inflate(R.layout.cg_fragment_querygoods, container,
				false);
		initViewAndListener();
		// The host must be a CGBaseActivity, because the request callbacks use it to show dialogs;
		// any other host makes this cast throw ClassCastException.
		mContext = (CGBaseActivity) getActivity();
		return view;
	}

	private void initViewAndListener() {
		initSearchEt();
		initListView();
		initOtherView();
	}

	private void initOtherView() {
		noDataLl = (LinearLayout) view.findViewById(R.id.nodata_ll);
		noDataLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoftInputMethodUtils.hideKeyboard(v);
			}
		});

	}

	private void initSearchEt() {
		queryGoodsEt = (EditText) view.findViewById(R.id.query_goods_et);
		queryGoodsEt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the search key runs a query; returning false leaves every other
						// action to the default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							SoftInputMethodUtils.hideKeyboard(v);
							// Runs the same pull-down as a drag, so a new search always starts
							// again from page 1.
							pullToRefreshListView.doPullRefreshing(true, 0);
							return true;
						}
						return false;
					}
				});
	}

	private void initListView() {
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.querygoods_lv);
		CGPullToRefreshUtils.initPullToRefresh(pullToRefreshListView);
		pullToRefreshListView.doPullRefreshing(true, 0);
		queryGoodsLv = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						onSearchGoods(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Before any list exists a pull-up becomes a first-page load, so addAll is
						// never called on a null list.
						onSearchGoods(goodsInfoModels == null);
					}
				});
		queryGoodsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SoftInputMethodUtils.hideKeyboard(view);
				// The tapped position is used directly as an index into goodsInfoModels.
				GoodsInfoModel.Goods goods = goodsInfoModels.get(position);
				Intent intent = new Intent(getActivity(),
						GoodsDetailActivity.class);
				intent.putExtra("id", goods.getId());
				startActivity(intent);
			}
		});
		pullToRefreshListView.setOnScrollHidenInputListener(new PullToRefreshListView.OnScrollHidenInputListener() {
			@Override
			public void onScrollHiddenInput(ViewGroup viewGroup) {
				SoftInputMethodUtils.hideKeyboard(viewGroup);
			}
		});
	}

	/** 搜索商品 ****/
	private void onSearchGoods(final boolean isDown) {
		if (isDown) {
			pageIndex = 1;
		}
		// A pull-up asks for the next page, which counts only once it has been added, so a
		// failed or refused one is asked for again.
		final int page = isDown ? 1 : pageIndex + 1;
		// For example, with pages 1 and 2 loaded pageIndex is 2, so a pull-up sends page 3, and a
		// pull-down sends page 1.
		RequestParams requestParams = CGXUtils
				.getRequestParams(CGHttpConstants.SEARCH_GOODS);
		// The box is read again for every page, so each request carries the current text.
		requestParams.addParameter("key", queryGoodsEt.getText().toString());
		requestParams.addParameter("pagesize", CGParamsConstants.PAGE_SIZE);
		requestParams.addParameter("pageindex", page);
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// Stops the refresh indicator before parsing, so it ends even when the body is not
				// valid JSON.
				CGPullToRefreshUtils.complete(pullToRefreshListView);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// Code 0 marks success; any other code shows the server's msg and leaves the
					// list and pageIndex as they were.
					if (code == 0) {
						JSONObject dataJsonObject = jsonObject.getJSONObject("data");
						dataModel = new Gson().fromJson(dataJsonObject.toString(), GoodsInfoModel.class);
						if (isDown) {
							goodsInfoModels = dataModel.getList();
							// An empty first page swaps the list out for the no-data view.
							if (goodsInfoModels.size() == 0) {
								noDataLl.setVisibility(View.VISIBLE);
								pullToRefreshListView.setVisibility(View.GONE);
							} else {
								noDataLl.setVisibility(View.GONE);
								pullToRefreshListView
										.setVisibility(View.VISIBLE);
								// Each non-empty pull-down builds a fresh adapter over the new
								// list.
								setDataToView();
							}

						} else {
							goodsInfoModels.addAll(dataModel.getList());
							// Set only after the rows are appended, so a pull-up that fails or is
							// refused does not move the page count.
							pageIndex = page;
							// Null when no non-empty pull-down has happened yet, in which case
							// there is nothing on screen to redraw.
							if (queryGoodsAdapter != null) {
								queryGoodsAdapter.notifyDataSetChanged();
							}
						}
					} else {
						mContext.showAlertDialog(mContext,
								jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					// A malformed body is only logged; the list and pageIndex stay unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Errors and cancellation also stop the indicator and keep pageIndex, so the next
				// pull-up asks for the same page again.
				CGPullToRefreshUtils.complete(pullToRefreshListView);
				mContext.showErrorDialog(mContext);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				CGPullToRefreshUtils.complete(pullToRefreshListView);
				mContext.showCancelledDialog(mContext);
			}

			@Override
			public void onFinished() {

			}
		});
	}

	private void setDataToView() {
		queryGoodsAdapter = new QueryGoodsAdapter(getActivity(),
				goodsInfoModels);
		queryGoodsLv.setAdapter(queryGoodsAdapter);
	}
}
