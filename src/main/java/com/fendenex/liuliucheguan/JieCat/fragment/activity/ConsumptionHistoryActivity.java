/*
 * Shows one bill's consumption history in a pinned-section list, along with the bill's total.
 * onCreate reads BILL_ID and CODE from the intent, starts the SHEET_INFO request with the bill id,
 * and sets up the title and views. A response with code 0 is parsed into CGCosumptionHistoryModel,
 * which feeds ConsumptionHistoryAdapter and the total label.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.JieCat.fragment.adapter.ConsumptionHistoryAdapter;
import com.fendenex.liuliucheguan.JieCat.fragment.model.CGCosumptionHistoryModel;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Views.PinnedSectionListView;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 消费历史
 *
 */
public class ConsumptionHistoryActivity extends CGBaseActivity {
  /**
   * These are the extra keys CatPaiInfoActivity fills: BILL_ID carries a child's id and CODE its
   * title, which becomes this screen's title.
   */
  public static final String BILL_ID = "bill_id";
  public static final String CODE    = "code";

  private PinnedSectionListView consumptionHistoryLv;
  private Context mContext;

  private String                         billId;
  private String                         code;
  private CGCosumptionHistoryModel       dataSource;
  private TextView                       tvTotleMoney;
  private ConsumptionHistoryAdapter mAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cg_activity_consumptionhistory);
    mContext = this;
    billId = getIntent().getStringExtra(BILL_ID);
    code = getIntent().getStringExtra(CODE);
    // setDataToView uses the list and total views that init looks up, so it relies on the response
    // callback arriving after onCreate returns.
    loadData();
    loadNavView();
    init();
  }

  private void init() {
    navTitle.setText(code);
    tvTotleMoney = (TextView) findViewById(R.id.tv_totle_money);
    consumptionHistoryLv = (PinnedSectionListView) findViewById(R.id.consumptionhistory_lv);
  }

  // 开单详情
  private void loadData() {
    showLoading(ConsumptionHistoryActivity.this);
    RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.SHEET_INFO);
    requestParams.addParameter("Id", billId);
    x.http().post(requestParams, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String result) {
        dismissLoading();
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(result);
          // This local code is the response status, and it hides the field holding the title. A
          // body that is not valid JSON only logs the stack trace and leaves the list empty, with
          // no dialog shown.
          int code = jsonObject.getInt("code");
          if (code == 0) {
            dataSource = new Gson().fromJson(jsonObject.getJSONObject("data")
                .toString(), CGCosumptionHistoryModel.class);
            setDataToView();
          } else {
            showAlertDialog(mContext, jsonObject.getString("msg"));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        dismissLoading();
        showErrorDialog(mContext);
      }

      @Override
      public void onCancelled(Callback.CancelledException cex) {
        dismissLoading();
        showCancelledDialog(mContext);
      }

      @Override
      public void onFinished() {

      }
    });
  }

  private void setDataToView() {
    mAdapter = new ConsumptionHistoryAdapter(mContext, dataSource);
    consumptionHistoryLv.setAdapter(mAdapter);
    // The total is shown with two decimals after the yuan sign, so 12.5 becomes "￥12.50".
    // String.format here uses the default locale.
    tvTotleMoney.setText("￥" + String.format("%.2f", dataSource.getTotalmoney()));
  }
}
