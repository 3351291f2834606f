/*
 * Shows one car's details in an expandable list, with buttons leading to billing and inspection
 * screens; the car is identified by the SearchRecordModel passed under MODEL. onCreate stores the
 * static handle, reads the model, starts the CAR_INFO request and then wires the views. A
 * successful response is parsed into CGCarInfoModel and handed to ExpandableListViewAdapter, which
 * reports group toggles and child clicks back through this class's listener methods. Children of
 * the last group open ConsumptionHistoryActivity for the chosen bill.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.JieCat.fragment.adapter.ExpandableListViewAdapter;
import com.fendenex.liuliucheguan.JieCat.fragment.model.CGCarInfoModel;
import com.fendenex.liuliucheguan.JieCat.fragment.model.SearchRecordModel;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CatPaiInfoActivity extends CGBaseActivity implements ExpandableListViewAdapter.OnGroupClickListener,
    ExpandableListViewAdapter.OnGroupExpandListener, ExpandableListViewAdapter.OnChildItemClickListener,
    View.OnClickListener {

  /**
   * expandAdapter stays null until the car info arrives. The callbacks that use it are registered
   * on the adapter itself, so they can only run after it exists.
   */
  private ExpandableListViewAdapter expandAdapter;

  private ExpandableListView   expandableListView;

  private Context mContext;
  /**
   * searchData supplies the plate number for the title and extras, and the id for the request.
   * init and loadData read it without a null check, so the MODEL extra must be present.
   */
  private SearchRecordModel searchData;
  private CGCarInfoModel   dataSource;
  private ImageView        delete_chahao;
  private EditText         nicknameEt;
  public static final String MODEL = "model";

  /**
   * This static handle always points to the most recently created instance. It is overwritten on
   * each onCreate and cleared when that instance is destroyed.
   */
  public static CatPaiInfoActivity catPaiInfoActivity;

  private final ExpandableListView.OnGroupExpandListener mOnGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
    @Override
    public void onGroupExpand(int groupPosition) {
      //1：设置某一项展开，其他都关闭
      int count = expandableListView.getExpandableListAdapter().getGroupCount();
      for (int i = 0; i < count; i++) {
        //2：保存当前的选中项
        expandAdapter.setExpandedGroupPosition(groupPosition);
        if (groupPosition != i) {
          //3：关闭其他项
          expandableListView.collapseGroup(i);
        }
      }
    }
  };

  private final ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
      return true;
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cg_activity_catpaiinfo);
    catPaiInfoActivity = this;
    mContext = this;
    searchData = getIntent().getParcelableExtra(MODEL);
    // loadData starts before init assigns expandableListView. setDataToView uses that view, so it
    // relies on the response callback being delivered after onCreate returns.
    loadData();
    loadNavView();
    init();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The identity check keeps a newer instance's handle when an older instance is destroyed after
    // it.
    if (catPaiInfoActivity == this) {
      catPaiInfoActivity = null;
    }
  }

  private void init() {
    navTitle.setText(searchData.getPlatenumber());
    expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview_lv);
    // Passing null removes the default group arrow.
    expandableListView.setGroupIndicator(null);
    TextView catInspectTv = (TextView) findViewById(R.id.catinspect_tv);
    TextView billingTv = (TextView) findViewById(R.id.billing_tv);
    billingTv.setOnClickListener(this);
    catInspectTv.setOnClickListener(this);
  }

  @Override
  public void onGroupExpand(int position) {
    // The adapter's own per-group flag decides the toggle, not the list's state. The flag is
    // updated after every expand or collapse so the two stay in step; expanding is animated.
    if (expandAdapter.getExpandStateAtPosition(position)) {
      expandableListView.collapseGroup(position);
      expandAdapter.setExpandStateAtPosition(position, false);
    } else {
      expandableListView.expandGroup(position, true);
      expandAdapter.setExpandStateAtPosition(position, true);
    }

  }

  @Override
  public void onGroupClick(int position) {

  }

  @Override
  public void onChildItemClick(int groupPosition, int childPosition) {

    // Only the last group's children open a bill. With four groups, for example, only
    // groupPosition 3 opens the history, passing the child's id as BILL_ID and its title as CODE,
    // which that screen uses as its title.
    if (groupPosition == expandAdapter.getGroupList().size() - 1) {
      Intent intent = new Intent(this, ConsumptionHistoryActivity.class);
      intent
          .putExtra(ConsumptionHistoryActivity.BILL_ID, expandAdapter.getChildList().get(groupPosition).get(childPosition).getId());
      intent
          .putExtra(ConsumptionHistoryActivity.CODE, expandAdapter.getChildList().get(groupPosition).get(childPosition).getChildTitle());
      startActivity(intent);
    }

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.billing_tv:
        Intent intentbilling = new Intent(this, NewBillingActivity.class);
        // Billing reads "platnumber" and "carid", while inspection below reads "carId" and "code";
        // each key must match what the target screen looks up.
        intentbilling.putExtra("platnumber", searchData.getPlatenumber());
        intentbilling.putExtra("carid", searchData.getId());
        startActivity(intentbilling);
        break;
      case R.id.catinspect_tv:
        Intent intent = new Intent(this, OverHaulActivity.class);
        intent.putExtra("carId", searchData.getId());
        intent.putExtra("code", searchData.getPlatenumber());
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        break;
    }
  }

  // 车辆信息
  private void loadData() {
    showLoading(this);
    RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.CAR_INFO);
    requestParams.addParameter("Id", searchData.getId());
    x.http().post(requestParams, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String result) {
        dismissLoading();
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(result);
          // Code 0 parses data into dataSource and builds the list; any other code shows the
          // server's "msg" and leaves the list empty.
          int code = jsonObject.getInt("code");
          if (code == 0) {
            dataSource = new Gson()
                .fromJson(jsonObject.getJSONObject("data").toString(), CGCarInfoModel.class);
            setDataToView();
          } else {
            showAlertDialog(CatPaiInfoActivity.this, jsonObject.getString("msg"));
          }
        } catch (JSONException e) {
          e.printStackTrace();
          showErrorDialog(CatPaiInfoActivity.this);
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        dismissLoading();
        showErrorDialog(CatPaiInfoActivity.this);
      }

      @Override
      public void onCancelled(Callback.CancelledException cex) {
        dismissLoading();
        showCancelledDialog(CatPaiInfoActivity.this);
      }

      @Override
      public void onFinished() {

      }
    });
  }

  /**
   * 数据全部到达页面之后的操作
   **/
  private void setDataToView() {
    expandAdapter = new ExpandableListViewAdapter(this, expandableListView, dataSource);
    expandableListView.setAdapter(expandAdapter);
    expandAdapter.setOnGroupExpandListener(this);
    expandAdapter.setOnChildItemClickListener(this);
  }

}
