/*
 * Shows the details of one inspection sheet, fetched by its ID, in an expandable list titled with
 * the plate number. onCreate reads the extras, init uses show_history to decide whether to add a
 * footer linking to the sheet history, and loadData fetches the sheet and binds it through
 * setDataToView. When opened from history, every group is expanded once the data arrives.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.JieCat.fragment.adapter.CGOverHaulDetailAdapter;
import com.fendenex.liuliucheguan.JieCat.fragment.model.CGOverHaulDetailModel;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Me.fragment.activity.OverHaulDanHistoryActivity;
import com.fendenex.liuliucheguan.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OverHaulDetailActivity extends CGBaseActivity {

    private ExpandableListView mExListView;

    private CGOverHaulDetailModel dataModel;

    private CGOverHaulDetailAdapter mAdapter;

    public static final String SHEET_ID = "sheet_id"; // 维修单的ID

    public static final String SHOW_HISTORY = "show_history";  // 点击历史维修单的条目时布尔值为true
    /**
     * The keys sheet_id and code are the same strings OverHaulActivity puts on the intent when it
     * opens the history screen.
     */
    public static final String CODE = "code"; // 车牌号

    private boolean isShowHistory;

    private String plateNum;
    private String sheedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg_activity_overhauldetail);
        sheedId = getIntent().getStringExtra(SHEET_ID);
        plateNum = getIntent().getStringExtra(CODE);
        init();
    }

    private void init() {
        // Read before loadListView, which uses it to decide on the footer.
        isShowHistory = getIntent().getBooleanExtra(SHOW_HISTORY, false);
        loadNavView();
        loadListView();
        navTitle.setText(plateNum);
        loadData();
    }

    private void loadListView() {
        mExListView = (ExpandableListView) findViewById(R.id.ex_list_view);
        // The footer is added here, before the adapter is set once the data arrives; older Android
        // versions reject addFooterView after setAdapter.
        if (isShowHistory) {
            mExListView.addFooterView(getListFooterView());
        }
    }

    private View getListFooterView() {
        View footerView = getLayoutInflater().inflate(R.layout.over_haul_history_footer, null);
        TextView tvOverHistory = (TextView) footerView.findViewById(R.id.tv_over_haul);
        tvOverHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OverHaulDetailActivity.this, OverHaulDanHistoryActivity.class);
                // Any result this screen was asked for is passed on to the history screen, and
                // this screen is closed so that going back skips it.
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            }
        });
        return footerView;
    }


    /**
     * Expands every group from 0 to the adapter's count, doing nothing when there are no groups;
     * it needs mAdapter, so it runs only from setDataToView.
     */
    private void openEx() {
        int groupCount = mAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            mExListView.expandGroup(i);
        }
    }

    private void loadData() {
        showLoading(this);

        RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.SHEET_DESC);
        requestParams.addParameter("id", sheedId);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The data field is read as a string and mapped to a single
                        // CGOverHaulDetailModel with Gson.
                        dataModel = new Gson().fromJson(jsonObject.getString("data"), CGOverHaulDetailModel.class);
                        setDataToView();
                    } else {
                        showAlertDialog(OverHaulDetailActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    showErrorDialog(OverHaulDetailActivity.this);
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                dismissLoading();
                showErrorDialog(OverHaulDetailActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                dismissLoading();
                showErrorDialog(OverHaulDetailActivity.this);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void setDataToView() {
        mAdapter = new CGOverHaulDetailAdapter(this, dataModel);
        mExListView.setAdapter(mAdapter);
        // Groups start collapsed; in history mode all of them are expanded.
        if (isShowHistory) {
            openEx();
        }

    }

}
