/*
 * Shows the details of one goods item. It reads the item id from the launching intent and posts it
 * to the goods-detail endpoint. On a success code, it maps the response's "data" object onto a
 * GoodsDetailModel and turns that into label/value rows in a list. The loading indicator is shown
 * before the request and dismissed in the success, error and cancel callbacks. init runs before
 * the request so that the views exist when setDataToView fills them.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.JieCat.fragment.adapter.GoodsDetailAdapter;
import com.fendenex.liuliucheguan.JieCat.fragment.model.GoodsDetailItem;
import com.fendenex.liuliucheguan.JieCat.fragment.model.GoodsDetailModel;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GoodsDetailActivity extends CGBaseActivity {
	private ListView goodsDetailLv;
	private TextView goodsDetailNameTv;
	/**
	 * Intent extra key under which callers pass the goods id to this screen.
	 */
	public static final String GOODS = "id";
	private String goodsIdStr;
	/**
	 * Assigned only when a response with code 0 arrives; setDataToView reads it, so it must not be
	 * called before that.
	 */
	private GoodsDetailModel goodsDetailModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cg_activity_goodsdetail);
		loadNavView();
		// Null when the launching intent carries no extra under GOODS.
		goodsIdStr = getIntent().getStringExtra(GOODS);
		init();
		loadNetGoodsDetail();
	}

	private void init() {
		navTitle.setText("商品详情");
		goodsDetailLv = (ListView) findViewById(R.id.goodsdetail_lv);
		goodsDetailNameTv = (TextView) findViewById(R.id.goodsdetail_name_tv);
	}

	private void loadNetGoodsDetail() {
		showLoading(this);
		RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.GOODSDETAIL);
		requestParams.addParameter("id", goodsIdStr);
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				dismissLoading();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getInt throws JSONException when "code" is missing or not numeric. That
					// exception is only printed below, so such a response leaves the screen
					// without data after the loading indicator closes.
					int code = jsonObject.getInt("code");
					// Code 0 means success; any other value shows the server's "msg" text in an
					// alert instead.
					if (code == 0) {
						Gson gson = new Gson();
						JSONObject dataJsonObject = jsonObject.getJSONObject("data");
						// The data object is re-serialized to a string so Gson can map its fields
						// onto GoodsDetailModel.
						goodsDetailModel = gson.fromJson(dataJsonObject.toString(), GoodsDetailModel.class);
						setDataToView();
					} else {
						showAlertDialog(GoodsDetailActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dismissLoading();
				showErrorDialog(GoodsDetailActivity.this);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				dismissLoading();
				showCancelledDialog(GoodsDetailActivity.this);
			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Builds nine rows in a fixed order, each pairing a label with one model field, and binds them
	 * through a new adapter on every call.
	 */
	private void setDataToView() {
		goodsDetailNameTv.setText(goodsDetailModel.getName());
		List<GoodsDetailItem> goodsDetailItems = new ArrayList<GoodsDetailItem>();
		goodsDetailItems.add(new GoodsDetailItem("编码", goodsDetailModel.getCode()));
		goodsDetailItems.add(new GoodsDetailItem("规格", goodsDetailModel.getSpec()));
		goodsDetailItems.add(new GoodsDetailItem("品牌", goodsDetailModel.getBrand()));
		goodsDetailItems.add(new GoodsDetailItem("单位", goodsDetailModel.getUnit()));
		goodsDetailItems.add(new GoodsDetailItem("适用车牌号", goodsDetailModel.getPlatenumber()));
		goodsDetailItems.add(new GoodsDetailItem("适用车型", goodsDetailModel.getCarmodel()));
		goodsDetailItems.add(new GoodsDetailItem("库存", goodsDetailModel.getInventory()));
		// Prices are shown with a currency prefix, e.g. a cost price "12.50" is displayed as
		// "￥12.50".
		goodsDetailItems.add(new GoodsDetailItem("成本价", "￥".concat(goodsDetailModel.getCostprice())));
		goodsDetailItems.add(new GoodsDetailItem("销售价", "￥".concat(goodsDetailModel.getSaleprice())));
		GoodsDetailAdapter goodsDetailAdapter = new GoodsDetailAdapter(GoodsDetailActivity.this, goodsDetailItems);
		goodsDetailLv.setAdapter(goodsDetailAdapter);
	}
}
