/*
 * Lists the history of inspection sheets in a pinned-section list. On create it posts SEARCH_SHEET
 * with an empty date range. The filter icon opens a SelectDatePopupWindow whose confirm posts
 * again with the chosen dates, and pull-down posts again with empty dates. Each successful answer
 * replaces dataSource with the "list" array parsed by Gson, and setDataToView rebuilds the adapter
 * or shows the empty view. Back, from the nav icon or the key, goes through sendMain, which sets
 * RESULT_OK and finishes.
 */
package com.fendenex.liuliucheguan.Me.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.JieCat.fragment.activity.OverHaulDetailActivity;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Me.fragment.adapter.OverHaulDanAdapter;
import com.fendenex.liuliucheguan.Me.fragment.views.SelectDatePopupWindow;
import com.fendenex.liuliucheguan.Model.CGOverHaulDanHistoryModel;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Utils.CGPullToRefreshUtils;
import com.fendenex.liuliucheguan.Views.PinnedSectionListView;
import com.fendenex.liuliucheguan.Views.PullToRefresh.PullToRefreshBase;
import com.fendenex.liuliucheguan.Views.PullToRefresh.PullToRefreshPinnedSectionListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OverHaulDanHistoryActivity extends CGBaseActivity {
    public static final int RESULT_CODE = 1234;

    /**
     * Replaced as a whole by each successful search. If "list" holds JSON null, getString returns
     * the text "null", Gson turns that into null, and setDataToView treats it as empty.
     */
    private List<CGOverHaulDanHistoryModel> dataSource;
    private PinnedSectionListView mListView;
    /**
     * Not changed anywhere in this class, so every request asks for page 1.
     */
    private int pageIndex = 1;
    private PullToRefreshPinnedSectionListView pullToRefreshListView;
    private LinearLayout noDataLl;
    private OverHaulDanAdapter mAdapter;
    private TextView noDataTv;
    /**
     * Made anew on each filter click and null before the first one. loadSearchData(false) reads
     * its dates, and only the confirm listener makes that call, so the window exists by then.
     */
    private SelectDatePopupWindow menuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg_activity_overhauldan);
        init();
    }

    private void init() {
        // Must run first, because the nav title and icons used below are set up by it.
        loadNavView();
        navTitle.setText("车检单历史");
        navLeftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMain();
            }
        });
        navRightIV.setImageResource(R.drawable.ic_nav_filter);
        navRightIV.setOnClickListener(listener);

        noDataLl = (LinearLayout)findViewById(R.id.nodata_ll);
        noDataTv = (TextView)findViewById(R.id.nodata_tv);
        loadListView();

        loadSearchData(true);
    }

    private void loadListView() {
        pullToRefreshListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.catpaizhao_lv);
        // Pull-up and scroll loading are off, so only pull-down refreshes and onPullUpToRefresh
        // stays empty.
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(false);

        // The inner list view gets the adapter and the item clicks; the wrapper only handles the
        // pull gesture.
        mListView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedSectionListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
                loadPullDownSearchData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(OverHaulDanHistoryActivity.this, OverHaulDetailActivity.class);

                // Position i indexes the adapter's own list. Only rows whose isSection is 1 open
                // the detail screen, with the row id as "sheet_id" and the plate number as "code";
                // other rows do nothing.
                List<CGOverHaulDanHistoryModel> adapterDataSource = mAdapter.getDataSource();
                CGOverHaulDanHistoryModel adapterModel = adapterDataSource.get(i);
                if (adapterModel.getIsSection() == 1){
                    intent.putExtra("sheet_id", adapterModel.getId());
                    intent.putExtra("code", adapterModel.getPlatenumber());
                    startActivity(intent);
                }
            }
        });
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_nav_right){

                // Sized to the list's current width and height. Replacing the field drops the
                // dates of any earlier window, so later empty-result text uses the newest window.
                menuWindow = new SelectDatePopupWindow(OverHaulDanHistoryActivity.this, mListView.getWidth(), mListView.getHeight());
                //显示窗口
                menuWindow.showAsDropDown(OverHaulDanHistoryActivity.this.findViewById(R.id.rl_nav_bar)); //设置layout在PopupWindow中显示的位置
                // Confirming reloads with this window's start and end times through the
                // dialog-style load.
                menuWindow.setOnConfirmListener(new SelectDatePopupWindow.OnConfirmListener() {
                    @Override
                    public void onConfirmClick() {
                        loadSearchData(false);
                    }
                });
            }
        }
    };

    private void loadSearchData(boolean isfirst) {
        // The blocking indicator is used for the first load and for filter loads; pull-down shows
        // the refresh header instead.
        showLoading(this);

        RequestParams params = CGXUtils.getRequestParams(CGHttpConstants.SEARCH_SHEET);
        if (isfirst){
            // The first load sends empty strings for both dates, because no popup exists yet to
            // supply them.
            params.addParameter("datestart","");
            params.addParameter("dateend","");
        }else{
            params.addParameter("datestart",menuWindow.getStarTime());
            params.addParameter("dateend",menuWindow.getEndTime());
        }
        // With the page fixed at 1, a page size of 10000 asks for up to 10000 sheets in one
        // response.
        params.addParameter("pagesize",10000);
        params.addParameter("pageindex",pageIndex);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        TypeToken<List<CGOverHaulDanHistoryModel>> typeToken = new TypeToken<List<CGOverHaulDanHistoryModel>>() {};
                        // "data" is read as an object and "list" as a string, which Gson then
                        // parses. A missing "data" or "list" throws JSONException, and the catch
                        // below only logs it: no dialog appears and the list is left unchanged.
                        dataSource = new Gson().fromJson(jsonObject.getJSONObject("data").getString("list"), typeToken.getType());
                        setDataToView();
                    }else{
                        showAlertDialog(OverHaulDanHistoryActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissLoading();
                showErrorDialog(OverHaulDanHistoryActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                dismissLoading();
                showCancelledDialog(OverHaulDanHistoryActivity.this);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The same request as the first load but without the loading dialog. It always sends empty
     * dates, so a pull-down after filtering returns to the unfiltered list.
     */
    private void loadPullDownSearchData() {

        RequestParams params = CGXUtils.getRequestParams(CGHttpConstants.SEARCH_SHEET);
        params.addParameter("datestart","");
        params.addParameter("dateend","");
        params.addParameter("pagesize",10000);
        params.addParameter("pageindex",pageIndex);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Completed before parsing, so the refresh header resets even when the answer
                // fails to parse.
                CGPullToRefreshUtils.complete(pullToRefreshListView);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        TypeToken<List<CGOverHaulDanHistoryModel>> typeToken = new TypeToken<List<CGOverHaulDanHistoryModel>>() {};
                        dataSource = new Gson().fromJson(jsonObject.getJSONObject("data").getString("list"), typeToken.getType());

                        setDataToView();
                    }else{
                        showAlertDialog(OverHaulDanHistoryActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                CGPullToRefreshUtils.complete(pullToRefreshListView);
                showErrorDialog(OverHaulDanHistoryActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                CGPullToRefreshUtils.complete(pullToRefreshListView);
                showCancelledDialog(OverHaulDanHistoryActivity.this);
            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * A new adapter is built on every load rather than updating the old one. When the list is
     * empty, INVISIBLE keeps the list's space in the layout while the no-data panel shows. The
     * range text is written only once a filter window exists, so start S and end E give "S至E无数据";
     * before that the layout's own text stays.
     */
    private void setDataToView() {
        if (dataSource != null && dataSource.size() > 0) {
            pullToRefreshListView.setVisibility(View.VISIBLE);
            noDataLl.setVisibility(View.GONE);
            mAdapter = new OverHaulDanAdapter(this, dataSource);
            mListView.setAdapter(mAdapter);
        }else{
            pullToRefreshListView.setVisibility(View.INVISIBLE);
            noDataLl.setVisibility(View.VISIBLE);
            if (menuWindow != null){
                noDataTv.setText(menuWindow.getStarTime()+"至"+menuWindow.getEndTime()+"无数据");
            }
        }
    }

    /**
     * The back key is consumed and sent through sendMain so the result is set before finishing;
     * every other key goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://捕捉返回事件
                sendMain();
                back = true;
                break;
            default:
                back = super.onKeyDown(keyCode, event);
        }
        return back;
    }

    /**
     * Shared by the nav back icon and the back key. It returns RESULT_OK with the extra "123" set
     * to "123" before finishing.
     */
    private void sendMain() {
        Intent intent=new Intent();
        intent.putExtra("123","123");
        setResult(RESULT_OK,intent);
        finish();
    }
}
