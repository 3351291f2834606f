/*
 * Shows a searchable, paged list of suppliers and opens a detail screen for the tapped one. The
 * keyboard's search action and a drag both start a pull-down. Both pull directions call
 * onSearchSupplier, which posts the search text and a page number to the supplier search endpoint.
 * A successful pull-down replaces suppliers and gives it to a new adapter, and a pull-up appends
 * to it and moves pageIndex. The same list is read by position when a row is tapped, and the whole
 * Supplier object is passed on to the detail screen.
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
import com.fendenex.liuliucheguan.JieCat.fragment.activity.SupplierDetailActivity;
import com.fendenex.liuliucheguan.JieCat.fragment.adapter.QuerySupplierAdapter;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Model.SupplierInfoModel;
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

public class QuerySupplierFragment extends Fragment {

	private QuerySupplierAdapter querySupplierAdapter;
	private EditText querySupplierEt;
	private ListView querySupplierLv;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Last parsed response; only its list is used.
	 */
	private SupplierInfoModel supplierInfoModel;
	/**
	 * Rows on screen: null until a pull-down succeeds, replaced on each pull-down and extended on
	 * each pull-up.
	 */
	private List<SupplierInfoModel.Supplier> suppliers;
	private LinearLayout noDataLl;

	/**
	 * Last page appended to suppliers; reset to 1 whenever a pull-down starts.
	 */
	private int pageIndex = 1;
	private CGBaseActivity mContext;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stops the keyboard from appearing by itself when the window gains focus.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		view = inflater.inflate(R.layout.cg_fragment_querysupplier, container,
				false);
		// The host must be a CGBaseActivity; the request callbacks use it for their dialogs, and
		// any other host makes this cast throw ClassCastException.
		mContext = (CGBaseActivity) getActivity();
		initViewAndListener();
		return view;
	}

	private void initViewAndListener() {
		initSearchEt();
		initListView();
		initOtherView();
	}

	private void initOtherView(){
		noDataLl = (LinearLayout)view.findViewById(R.id.nodata_ll);
		noDataLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoftInputMethodUtils.hideKeyboard(v);
			}
		});
	}

	private void initSearchEt() {
		querySupplierEt = (EditText) view.findViewById(R.id.search_supplier_et);
		querySupplierEt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the search action triggers a query; other actions return false and
						// keep their default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							SoftInputMethodUtils.hideKeyboard(v);
							// Reuses the pull-down path, so every new search starts again from
							// page 1.
							pullToRefreshListView.doPullRefreshing(true, 0);
							return true;
						}
						return false;
					}
				});
	}

	private void initListView() {
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.querysupplier_lv);
		CGPullToRefreshUtils.initPullToRefresh(pullToRefreshListView);
		pullToRefreshListView.doPullRefreshing(true, 0);
		querySupplierLv = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						onSearchSupplier(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With no list loaded yet a pull-up is treated as a first load, avoiding
						// addAll on null.
						onSearchSupplier(suppliers == null);
					}
				});
		querySupplierLv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						SoftInputMethodUtils.hideKeyboard(view);
						// The tapped position indexes suppliers directly.
						SupplierInfoModel.Supplier supplier = suppliers
								.get(position);
						Intent intent = new Intent(getActivity(),
								SupplierDetailActivity.class);
						// The whole Supplier is put into the Intent, so its type must be
						// Serializable or Parcelable for this overload to compile.
						intent.putExtra("supplier", supplier);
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

	/** 搜索供应商 ****/
	private void onSearchSupplier(final boolean isDown) {
		if (isDown) {
			pageIndex = 1;
		}
		// A pull-up asks for the next page, which counts only once it has been added, so a
		// failed or refused one is asked for again.
		final int page = isDown ? 1 : pageIndex + 1;
		// For example, after pages 1 to 3 pageIndex is 3, so a pull-up requests page 4, and a
		// pull-down always requests page 1.
		RequestParams requestParams = CGXUtils
				.getRequestParams(CGHttpConstants.SEARCH_SUPPLIER);
		requestParams.addParameter("key", querySupplierEt.getText().toString());
		requestParams.addParameter("pagesize", CGParamsConstants.PAGE_SIZE);
		requestParams.addParameter("pageindex", page);
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// Ends the refresh indicator before parsing, so it stops even if the body is not
				// valid JSON.
				CGPullToRefreshUtils.complete(pullToRefreshListView);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// Code 0 is success; any other code shows the server's msg in an alert and
					// changes nothing.
					if (code == 0) {
						JSONObject dataJsonObject = jsonObject
								.getJSONObject("data");
						supplierInfoModel = new Gson().fromJson(
								dataJsonObject.toString(), SupplierInfoModel.class);
						if (isDown) {
							suppliers = supplierInfoModel.getList();
							// An empty first page hides the inner list and shows the no-data view
							// in its place.
							if (suppliers.size() == 0) {
								noDataLl.setVisibility(View.VISIBLE);
								querySupplierLv.setVisibility(View.GONE);
							} else {
								noDataLl.setVisibility(View.GONE);
								querySupplierLv.setVisibility(View.VISIBLE);
								// Each non-empty pull-down creates a new adapter over the fresh
								// list.
								setDataToView();
							}

						} else {
							suppliers.addAll(supplierInfoModel.getList());
							// Updated only after the rows are added, so a failed or refused
							// pull-up leaves the count where it was.
							pageIndex = page;
							// Still null if no non-empty pull-down has succeeded, in which case
							// there is no list on screen to refresh.
							if (querySupplierAdapter != null) {
								querySupplierAdapter.notifyDataSetChanged();
							}
						}
					} else {
						mContext.showAlertDialog(mContext,
								jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					// A malformed body is only logged, with suppliers and pageIndex left as they
					// were.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On error or cancellation the indicator is stopped and pageIndex is kept, so the
				// same page is requested again on the next pull-up.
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
		querySupplierAdapter = new QuerySupplierAdapter(getActivity(),
				suppliers);
		querySupplierLv.setAdapter(querySupplierAdapter);
	}
}
