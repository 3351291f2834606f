/*
 * Lets the user search goods page by page, tick any number of them, and return the ticked ones to
 * the calling screen. A keyboard search or a pull-down reaches onSearchGoods with isDown true.
 * That call resets to page 1, posts the keyword and page to the goods search endpoint, and on
 * success replaces dataSource and builds a fresh adapter. A pull-up asks for the next page and
 * appends it to the same list. Row taps flip each item's isCheck and keep selectCount in step, and
 * the confirm button collects the ticked items from dataSource into the result Intent.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.JieCat.fragment.adapter.SelectGoodsAdapter;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Model.GoodsInfoModel;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Utils.CGPullToRefreshUtils;
import com.fendenex.liuliucheguan.Utils.SoftInputMethodUtils;
import com.fendenex.liuliucheguan.Views.PullToRefresh.PullToRefreshBase;
import com.fendenex.liuliucheguan.Views.PullToRefresh.PullToRefreshListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SelectGoodsActivity extends CGBaseActivity implements View.OnClickListener{
	private EditText searchGoodsEt;
	private ListView mListVIew;
	private PullToRefreshListView pullToRefreshListView;
	private List<GoodsInfoModel.Goods> dataSource;
	private Context mContext;
	private SelectGoodsAdapter mAdapter;
	/**
	 * Result code passed to setResult when the selection is confirmed; the caller can tell this
	 * result apart by it.
	 */
	private final int SELECTGOODSRESULT = 210;
	private GoodsInfoModel dataModel;
	/**
	 * Page last requested, starting at 1; a pull-up increments it before the request and rolls it
	 * back if the request fails or is cancelled.
	 */
	private int pageIndex = 1;
	/**
	 * Number of ticked rows shown in tvCount; it only follows taps, so it restarts at 0 whenever a
	 * pull-down loads a new first page.
	 */
	private int selectCount = 0;
	private TextView tvCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cg_activity_selectgoods);
		mContext = this;
		loadNavView();
		init();
	}

	private void init(){
		navTitle.setText("选择商品");
		dataSource = new ArrayList<GoodsInfoModel.Goods>();
		loadEtSearch();
		loadListView();
		loadOther();
	}

	private void loadEtSearch(){
		searchGoodsEt = (EditText)findViewById(R.id.search_goods_et);
		searchGoodsEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The search key is routed through a pull-down refresh so a new keyword
					// reloads from page 1 rather than appending; returning true marks the action
					// handled.
					pullToRefreshListView.doPullRefreshing(true, 0);
					return true;
				}
				return false;
			}
		});
	}

	private void loadListView(){
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.goods_lv);
		CGPullToRefreshUtils.initPullToRefresh(pullToRefreshListView);
		// Starts the first load as soon as the list is set up.
		pullToRefreshListView.doPullRefreshing(true, 0);
		mListVIew = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onSearchGoods(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				onSearchGoods(false);
			}
		});
		mListVIew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SoftInputMethodUtils.hideKeyboard(view);
				// dataSource is the same list object the adapter was built on and appended to, so
				// the row position indexes it directly.
				GoodsInfoModel.Goods goodsModel = dataSource.get(position);
				if (goodsModel!=null){
					// Relies on the adapter storing its ViewHolder as the row view's tag; the
					// checkbox is updated in place, so no full list redraw is needed.
					SelectGoodsAdapter.ViewHolder holder = (SelectGoodsAdapter.ViewHolder) view.getTag();
					goodsModel.setIsCheck(!goodsModel.isCheck());
					holder.selectGooCb.setChecked(goodsModel.isCheck());
					// Example: ticking two rows and then unticking one leaves selectCount at 1 and
					// the label at "合计数量: 1".
					if(goodsModel.isCheck()) selectCount++;
					else selectCount--;
					tvCount.setText("合计数量: "+selectCount);
				}
			}
		});
		pullToRefreshListView.setOnScrollHidenInputListener(new PullToRefreshListView.OnScrollHidenInputListener() {
			@Override
			public void onScrollHiddenInput(ViewGroup viewGroup) {
				SoftInputMethodUtils.hideKeyboard(viewGroup);
			}
		});
	}

	private void loadOther(){
		TextView confirmSelGooTv = (TextView)findViewById(R.id.confirm_selectedgoods_tv);
		confirmSelGooTv.setOnClickListener(this);
		tvCount = (TextView)findViewById(R.id.tv_count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.confirm_selectedgoods_tv:
				// Declared as ArrayList rather than List so putExtra accepts it through its
				// Serializable overload; if nothing was ticked, an empty list is still returned.
				ArrayList<GoodsInfoModel.Goods> selectGoodsInfoModels = new ArrayList<GoodsInfoModel.Goods>();
				for(int i=0; i<dataSource.size(); i++){
					if(dataSource.get(i).isCheck()) selectGoodsInfoModels.add(dataSource.get(i));
				}
				Intent intent = new Intent();
				intent.putExtra("selectgoods", selectGoodsInfoModels);
				setResult(SELECTGOODSRESULT, intent);
				finish();
				break;
			default:
				break;
		}
	}

	private void onSearchGoods(final boolean isDown){
		if(isDown) {
			pageIndex = 1;
			// The old list and its ticked objects are about to be replaced, so the count restarts
			// with them.
			selectCount = 0;
		}
		else pageIndex++;
		RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.SEARCH_GOODS);
		requestParams.addParameter("key", searchGoodsEt.getText().toString());
		// Page size sent with every request; pageIndex counts pages of this size.
		requestParams.addParameter("pagesize", 16);
		requestParams.addParameter("pageindex", pageIndex);

		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// Stops the refresh indicator first, so it clears whatever the response holds.
				CGPullToRefreshUtils.complete(pullToRefreshListView);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// A code of 0 marks success; any other code shows the server's msg text
					// instead.
					if (code==0){
						dataModel = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), GoodsInfoModel.class);
						if(isDown) {
							// A pull-down swaps in the new list and builds a new adapter over it,
							// which drops earlier pages.
							dataSource = dataModel.getList();
							setDataToView();
						}
						else {
							// The new page goes into the list the adapter already holds, which is
							// why notifyDataSetChanged is enough here.
							dataSource.addAll(dataModel.getList());
							mAdapter.notifyDataSetChanged();
						}
					}
					else showAlertDialog(SelectGoodsActivity.this, jsonObject.getString("msg"));
				} catch (JSONException e) {
					// Reached when the body is not JSON or lacks code, data or msg; shows the
					// generic error dialog.
					e.printStackTrace();
					showErrorDialog(SelectGoodsActivity.this);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				CGPullToRefreshUtils.complete(pullToRefreshListView);
				// Undoes the increment from a failed pull-up: if page 2 fails, pageIndex goes back
				// to 1, so the next pull-up asks for page 2 again.
				if (!isDown) pageIndex--;
				showErrorDialog(SelectGoodsActivity.this);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				CGPullToRefreshUtils.complete(pullToRefreshListView);
				if (!isDown) pageIndex--;
				// Same rollback as onError, but it shows the cancellation dialog.
				showCancelledDialog(SelectGoodsActivity.this);
			}

			@Override
			public void onFinished() {

			}
		});
	}

	private void setDataToView(){
		mAdapter = new SelectGoodsAdapter(mContext, dataSource);
		mListVIew.setAdapter(mAdapter);
	}
}
