/*
 * Shows one bill's details. It takes a ReceiptModel from the launching intent and posts that
 * model's id to the receipt-info endpoint each time the screen starts. The parsed
 * CGReceiptInfoModel then fills a total line, the title and an expandable list. The list's adapter
 * is rebuilt on every successful response and reports group taps back here, where expansion is
 * toggled against state the adapter keeps. The change button hands the fetched model, plate number
 * and bill id to ChangeBillingActivity and then clears dataSource, so the next onStart fetch
 * supplies the data again.
 */
package com.fendenex.liuliucheguan.Receipt.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Receipt.fragment.adapter.BillInfoExpandableListViewAdapter;
import com.fendenex.liuliucheguan.Receipt.fragment.model.CGReceiptInfoModel;
import com.fendenex.liuliucheguan.Receipt.fragment.model.ReceiptModel;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BillInfoActivity extends CGBaseActivity implements BillInfoExpandableListViewAdapter.OnGroupClickListener,BillInfoExpandableListViewAdapter.OnGroupExpandListener,BillInfoExpandableListViewAdapter.OnChildItemClickListener,View.OnClickListener{
    /**
     * Intent extra key. Callers must put a Serializable ReceiptModel under it, because onCreate
     * casts the extra and getReceiptInfo reads its id without a null check.
     */
    public static final String RECEIPTMODEL = "receiptmodel";
    private Context mContext;
    private ReceiptModel receiptModel;
    private ExpandableListView expandableListView;
    private BillInfoExpandableListViewAdapter expandAdapter;
    private TextView billinfoTotalmoneyTv;

    /**
     * Last parsed response. It is null before the first successful fetch and again after the
     * change screen is opened.
     */
    private CGReceiptInfoModel dataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg_activity_billinfo);
        mContext=this;
        receiptModel = (ReceiptModel) getIntent().getSerializableExtra(RECEIPTMODEL);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request runs in onStart rather than onCreate, so coming back from the change screen
        // refetches and shows what was saved there.
        getReceiptInfo();   //网络请求
    }

    private void init() {
        loadNavView();
        setExpandableListView();
        initBottomLl();
    }

    private void setExpandableListView() {
        expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview_lv);
        expandableListView.setGroupIndicator(null);
    }

    private void initBottomLl() {
        billinfoTotalmoneyTv = (TextView) findViewById(R.id.billinfotatalmoney_tv);
        TextView changeTv = (TextView) findViewById(R.id.change_tv);
        changeTv.setOnClickListener(this);
    }

    //点击事件
    @Override
    public void onGroupClick(int position) {

    }
    @Override
    public void onGroupExpand(int position) {
        // Expansion state is read from the adapter, not from the list, so the list call and the
        // adapter's flag must change together; otherwise the next tap would toggle the wrong way.
        if (expandAdapter.getExpandStateAtPosition(position)){
            expandableListView.collapseGroup(position);
            expandAdapter.setExpandStateAtPosition(position,false);
        }else {
            expandableListView.expandGroup(position,true);
            expandAdapter.setExpandStateAtPosition(position,true);
        }
    }
    @Override
    public void onChildItemClick(int position, int childPosition) {

    }


    //网络请求
    private void getReceiptInfo() {
        showLoading(mContext);
        RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.RECEIPTINFO);
        requestParams.addParameter("Id",receiptModel.getId());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Only code 0 counts as success. Any other code shows the server's "msg" text,
                    // and dataSource keeps its previous value.
                    if (code==0){
                        Gson gson = new Gson();
                        dataSource = gson.fromJson(jsonObject.getJSONObject("data").toString(),CGReceiptInfoModel.class);
                        setDataToView();
                    }else {
                        showAlertDialog(mContext,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorDialog(mContext);
                }
            }
            // Transport errors and cancellation both end in the same cancelled dialog.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showCancelledDialog(mContext);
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
        // Formats to two decimals, e.g. a total of 58.5 is shown as "合计: ￥58.50".
        billinfoTotalmoneyTv.setText("合计: ￥"+String.format("%.2f",dataSource.getTotalmoney()));
        navTitle.setText(dataSource.getCode());

        // A new adapter is built per response, so the expansion flags it tracks start over after
        // each refetch. Listeners are attached only here, so group taps cannot reach onGroupExpand
        // before data exists.
        expandAdapter = new BillInfoExpandableListViewAdapter(this,expandableListView,dataSource);
        expandableListView.setAdapter(expandAdapter);
        expandAdapter.setOnGroupExpandListener(this);
        expandAdapter.setOnChildItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.change_tv:
                // Until a fetch has filled it (again), there is nothing to edit.
                if (dataSource == null) break;
                Intent intent = new Intent(mContext,ChangeBillingActivity.class);
                intent.putExtra(ChangeBillingActivity.REDEIPTINFO,dataSource);
                intent.putExtra(ChangeBillingActivity.CARNUMBER,dataSource.getPersoninfo().getPlatenumber());
                intent.putExtra(ChangeBillingActivity.BILLID,receiptModel.getId());
                startActivity(intent);
                // Clearing it makes a second tap before the onStart refetch do nothing; the edit
                // screen reads the model from its own intent.
                dataSource=null;
                break;
        }
    }


}
